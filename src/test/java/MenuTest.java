/*
 * Each test starts its own emulator, drives the game by key presses and checks menu and mode
 * fields after each. The @After step stops whichever emulator the field holds, so a test that
 * fails midway still shuts its game down. The sound test uses file-backed record stores under the
 * user's home directory and deletes that directory before and after, so the second start reads
 * only what the first one saved. The exit test keeps its emulator in a local variable, so the
 * field stays null and @After skips it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.After;
import org.junit.Test;

/** Menus, help, best round, sound, views and exit, used through the keys. */
public class MenuTest {

    private Emulator game;

    @After
    public void stop() throws Exception {
        // JUnit makes a new instance for each test, so the field is null when a test never
        // assigned it.
        if (game != null) {
            game.stop();
        }
    }

    @Test
    public void theTitleMenuMovesAndOptionsGoBackLevelByLevel() throws Exception {
        game = new Emulator();
        game.waitMode(1, 30);
        game.press(Emulator.DOWN);
        assertEquals(1, game.num("_menu_cur"));
        game.press(Emulator.UP);
        // Two UP presses from 1 give 3, so the cursor wraps from 0 to the last of the title menu's
        // four entries.
        game.press(Emulator.UP);
        assertEquals(3, game.num("_menu_cur"));
        // A third UP lands on entry 2, which openOptions also reaches as 0, 3, 2. FIRE opens
        // options (menu 1).
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        assertEquals(1, game.num("_menu_num"));
        game.press(Emulator.FIRE);
        assertEquals(2, game.num("_menu_num"));
        // Each SOFT goes back exactly one level, and the title cursor is still on 2 when menu 0
        // returns.
        game.press(Emulator.SOFT);
        assertEquals(1, game.num("_menu_num"));
        game.press(Emulator.SOFT);
        assertEquals(0, game.num("_menu_num"));
        assertEquals(2, game.num("_menu_cur"));
    }

    @Test
    public void theSoundChoiceIsSavedAndReadOnTheNextStart() throws Exception {
        // MicroEmulator's file record store lives in this directory, and deleting it gives the
        // first start an empty store.
        File home = new File(System.getProperty("user.home"), ".microemulator");
        delete(home);
        game = new Emulator("--rms", "file");
        openOptions();
        // FIRE opens the sound setting (menu 2), and RIGHT turns sound off.
        game.press(Emulator.FIRE);
        game.press(Emulator.RIGHT);
        assertFalse((Boolean)game.get("_sound_flg"));
        game.press(Emulator.SOFT);
        // Leaving with SOFT writes the record. Byte 4 holds the sound flag: 0 here, and 1 in a
        // first-run record.
        assertEquals(0, game.record()[4]);
        game.stop();
        // The same directory is used again, so the restarted game must read sound off from the
        // saved record.
        game = new Emulator("--rms", "file");
        game.waitMode(1, 30);
        assertFalse((Boolean)game.get("_sound_flg"));
        delete(home);
    }

    /** from the title menu, opens "Opción" */
    private void openOptions() throws Exception {
        game.waitMode(1, 30);
        game.press(Emulator.UP);
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // delete on a missing file just returns false.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    @Test
    public void bestRoundShowsTheSavedCardOrAnEmptyOne() throws Exception {
        game = new Emulator();
        openOptions();
        // DOWN moves from the options' first entry to the best round, which opens as menu 3. With
        // nothing saved, _hole stays 0.
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        assertEquals(3, game.num("_menu_num"));
        assertEquals(0, game.num("_hole"));
        game.press(Emulator.SOFT);
        // data_work is the game's own array, so writes through it change the game's state: byte 8
        // gets a best score of 72 and byte 240 a first-hole score of 3.
        byte[] work = (byte[])game.get("data_work");
        work[8] = 72;
        work[240] = 3;
        game.press(Emulator.FIRE);
        // With a best score present, the card now covers all 18 holes, and the first hole's 3 is
        // copied from byte 240 into byte 10.
        assertEquals(18, game.num("_hole"));
        assertEquals(3, work[10]);
    }

    @Test
    public void helpTurnsItsNinePages() throws Exception {
        game = new Emulator();
        openOptions();
        // UP from the options' first entry wraps to help, menu 4.
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        assertEquals(4, game.num("_menu_num"));
        // Ten DOWN presses stop at page 8, the last of nine pages, with no wrap. UP then goes back
        // one page.
        for (int page = 0; page < 10; page++) {
            game.press(Emulator.DOWN);
        }
        assertEquals(8, game.num("_help_page"));
        game.press(Emulator.UP);
        assertEquals(7, game.num("_help_page"));
    }

    @Test
    public void theInGameMenuSwitchesSoundAndGoesBackToTheTitle() throws Exception {
        game = new Emulator();
        game.newRound();
        // SOFT in shot mode opens the in-game menu overlay (_option_in) at menu 5.
        game.press(Emulator.SOFT);
        assertTrue((Boolean)game.get("_option_in"));
        game.press(Emulator.FIRE);
        assertEquals(6, game.num("_menu_num"));
        // LEFT turns sound off in menu 6, and going back with SOFT already saves 0 in byte 4 of
        // the record.
        game.press(Emulator.LEFT);
        game.press(Emulator.SOFT);
        assertEquals(5, game.num("_menu_num"));
        assertEquals(0, game.record()[4]);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        assertEquals(7, game.num("_menu_num"));
        game.press(Emulator.SOFT);
        assertEquals(5, game.num("_menu_num"));
        // SOFT from menu 5 closes the overlay, and the next SOFT reopens it.
        game.press(Emulator.SOFT);
        assertFalse((Boolean)game.get("_option_in"));
        game.press(Emulator.SOFT);
        // UP wraps to the last entry, whose FIRE opens menu 9. FIRE on its first choice returns to
        // menu 5. After UP changes the choice, FIRE leaves the round for the title with the
        // overlay cleared.
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        assertEquals(9, game.num("_menu_num"));
        game.press(Emulator.FIRE);
        assertEquals(5, game.num("_menu_num"));
        game.press(Emulator.FIRE);
        game.press(Emulator.UP);
        game.press(Emulator.FIRE);
        game.waitMode(1, 10);
        assertFalse((Boolean)game.get("_option_in"));
    }

    @Test
    public void theAerialViewAndTheFreeCameraLeaveAndComeBackToTheShot() throws Exception {
        game = new Emulator();
        game.newRound();
        // STAR switches to the aerial view (mode 22), where UP sets the view's x rotation to 55.
        game.press(Emulator.STAR);
        game.waitMode(22, 5);
        game.press(Emulator.UP);
        assertEquals(55, game.num("_all_view_rx"));
        // A digit key sends its character code, here 51 for '3', and in the aerial view it changes
        // the club to 1.
        game.press('3');
        assertEquals(1, game.num("_club_num"));
        game.press(Emulator.STAR);
        game.waitMode(7, 5);
        // Both STAR and FIRE leave the aerial view back to shot mode.
        game.press(Emulator.STAR);
        game.waitMode(22, 5);
        game.press(Emulator.FIRE);
        game.waitMode(7, 5);
        game.press(Emulator.POUND);
        game.waitMode(23, 5);
        // The free camera (mode 23) keeps its position in the Vector3D _vCamera, whose public y is
        // read by reflection to compare heights before and after '7'.
        int height = ((Integer)game.get("_vCamera").getClass().getField("y").get(game.get("_vCamera")));
        game.press('2');
        assertTrue(game.num("_view_cam_r") > 0);
        game.press('7');
        assertTrue((Integer)game.get("_vCamera").getClass().getField("y").get(game.get("_vCamera")) > height);
        game.press(Emulator.POUND);
        game.waitMode(7, 5);
        // '0' is held 500 ms, far longer than press holds a key, and after it _prim_tbl's third
        // slot is filled.
        game.call("keyPressed", (int)'0');
        Thread.sleep(500);
        game.call("keyReleased", (int)'0');
        assertNotNull(((Object[])game.get("_prim_tbl"))[2]);
        boolean shown = (Boolean)game.get("_green_chara_disp");
        // '9' flips _green_chara_disp whichever value it had.
        game.press('9');
        assertEquals(!shown, game.get("_green_chara_disp"));
    }

    @Test
    public void exitEndsTheGameAndMicroEmulatorClosesIt() throws Exception {
        Emulator exiting = new Emulator();
        exiting.waitMode(1, 30);
        // UP from entry 0 wraps to entry 3, the exit. waitClosed then allows MicroEmulator about
        // ten seconds (200 waits of 50 ms) to drop the MIDlet.
        exiting.press(Emulator.UP);
        exiting.press(Emulator.FIRE);
        exiting.waitClosed();
    }
}
