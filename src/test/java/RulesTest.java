/*
 * One emulator for the class loads hole 1 by jumping to mode 4 and waiting for 24, then goes back
 * to the title (mode 1). The tests then call the game's rule methods by reflection and read the
 * fields those methods set. The tests share this state, so each sets every field it depends on
 * before calling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules that the shots rest on, called on the game as it runs, with the first hole loaded. */
public class RulesTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = new Emulator();
        game.waitMode(1, 30);
        game.set("_game_mode", 4);
        game.waitMode(24, 30);
        game.set("_game_mode", 1);
        game.waitMode(1, 5);
    }

    @AfterClass
    public static void stop() throws Exception {
        game.stop();
    }

    /**
     * Fixes golfer, ground attribute and remaining yards, then lets set_player_data choose the
     * club, which it leaves in _club_num.
     */
    private int club(int golfer, int attribute, int yards) throws Exception {
        game.set("_char_num", golfer);
        game.set("_ball_hit_atr", attribute);
        game.set("_rest_yard", yards);
        game.call("set_player_data");
        return game.num("_club_num");
    }

    @Test
    public void theClubPickedIsTheShortestThatReaches() throws Exception {
        // On attribute 2 golfer 0 goes from club 0 at 426 yards to 4 at 150 and 7 at 20. Golfer 1
        // gets club 1 at 200.
        assertEquals(0, club(0, 2, 426));
        assertEquals(4, club(0, 2, 150));
        assertEquals(7, club(0, 2, 20));
        assertEquals(1, club(1, 2, 200));
    }

    @Test
    public void aBunkerLimitsTheClubsAndTheGreenGivesThePutters() throws Exception {
        // In a bunker (6), club 2 is the longest allowed even at 426 yards. On the green (3),
        // clubs 8 and 9 are the putters, and 9 is given at 5 yards.
        assertEquals(2, club(0, 6, 426));
        assertEquals(7, club(0, 6, 20));
        assertEquals(8, club(0, 3, 20));
        assertEquals(9, club(0, 3, 5));
        game.set("_club_num", 0);
        game.set("_ball_hit_atr", 6);
        // With zero arguments, club_ctrl only brings the current club 0 into the attribute's
        // range: 2 in a bunker, 8 on the green.
        game.call("club_ctrl", 0, 0, 0, 0);
        assertEquals(2, game.num("_club_num"));
        game.set("_ball_hit_atr", 3);
        game.call("club_ctrl", 0, 0, 0, 0);
        assertEquals(8, game.num("_club_num"));
    }

    @Test
    public void theShotStrengthFoundForARangeFliesThatRange() throws Exception {
        for (int angle : new int[] {0, 19, 45}) {
            // get_r_pow inverts get_shot_r, so a strength of 40 must come back at each of the
            // angles 0, 19 and 45.
            int range = (Integer)game.call("get_shot_r", 40, angle);
            assertEquals(40, game.call("get_r_pow", range, angle));
        }
    }

    @Test
    public void eachNineHasItsOwnGreenOnItsSideOfTheLine() throws Exception {
        game.set("_hole", 0);
        // On the front nine, x 2000 lies on green 3 and x 2500 on green 4. On the back nine, x
        // 2500 gives green 3, so each nine draws its own line.
        assertEquals(3, game.call("get_green_pos", game.vector(2000, 0, 0)));
        assertEquals(4, game.call("get_green_pos", game.vector(2500, 0, 0)));
        game.set("_hole", 9);
        assertEquals(3, game.call("get_green_pos", game.vector(2500, 0, 0)));
        game.set("_hole", 3);
        // On holes 3 and 12 only the sign of z decides, and the two nines pick opposite sides.
        assertEquals(3, game.call("get_green_pos", game.vector(0, 0, -1)));
        game.set("_hole", 12);
        assertEquals(3, game.call("get_green_pos", game.vector(0, 0, 1)));
        assertEquals(4, game.call("get_green_pos", game.vector(0, 0, -1)));
    }

    @Test
    public void theCameraPutsItsLineOfSightAtTheScreenCentreAndWhatIsAboveItHigher() throws Exception {
        Object camera = game.get("_mCamera");
        game.call("set_lookAt", camera, game.vector(300, 1000, 5000), game.vector(300, 0, 0), game.vector(0, 4096, 0));
        game.call("i3d_setCamera", camera);
        Object sight = game.vector(300, -1000, -5000);
        game.call("chg_3Dvector_2Dxy", sight);
        // (120, 113) is where the sight vector projects with this camera, and the point 500 higher
        // keeps x 120 but gets a smaller y, higher on the screen.
        assertEquals(120, sight.getClass().getField("x").get(sight));
        assertEquals(113, sight.getClass().getField("y").get(sight));
        Object above = game.vector(300, 500, 0);
        game.call("chg_3Dvector_2Dxy", above);
        assertEquals(120, above.getClass().getField("x").get(above));
        assertTrue((Integer)above.getClass().getField("y").get(above) < 113);
    }
}
