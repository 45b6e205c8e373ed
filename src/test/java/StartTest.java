import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: golf3d loads its packs and shows the title menu, with the first-run record saved. */
public class StartTest {

    @Test
    public void loadsToTheTitleMenuAndSavesTheFirstRunRecord() throws Exception {
        Emulator game = new Emulator();
        game.waitMode(1, 30);
        assertEquals(0, game.num("_menu_num"));
        assertEquals(0, game.num("err_flg"));
        byte[] saved = game.record();
        assertTrue(saved[0] != 0);
        assertEquals(1, saved[4]);
        // The byte is signed, so 216 reads as -40 without the mask.
        assertEquals(216, saved[8] & 0xff);
        game.stop();
    }
}
