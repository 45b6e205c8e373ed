import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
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
        assertEquals(216, saved[8] & 0xff);
        game.stop();
    }

    @Test
    public void aWriteTheStoreCannotHoldLeavesTheStoreClosed() throws Exception {
        Emulator game = new Emulator("--rms", "file");
        game.waitMode(1, 30);
        game.call("setRecord", 1, new byte[(1 << 20) + 1], (1 << 20) + 1);
        assertEquals(2, game.num("err_flg"));
        RecordStore.deleteRecordStore("golf3d");
        game.stop();
    }
}
