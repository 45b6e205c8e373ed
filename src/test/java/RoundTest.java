/*
 * Each test starts its own emulator and mostly plays to shot mode with newRound. It then sets the
 * game's static fields directly to place the ball, fix a gauge or jump to a mode, so each shot
 * goes where the test needs. Modes are waited on by number: 7 for shot mode, 14 for a shot's
 * result, 17 for the hole's score dialog, 19 for the card, 24 for a loaded hole and 1 for the
 * title. Saved results are read back from record 1 of the game's store, and @After stops the
 * emulator each test started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The round: new game, a shot, holing out, the end of the round and continuing a saved round. */
public class RoundTest {

    private Emulator game;

    @After
    public void stop() throws Exception {
        game.stop();
    }

    @Test
    public void newRoundStartsOnTheFirstTeeWithTheGolferPicked() throws Exception {
        game = new Emulator();
        game.waitMode(1, 30);
        game.press(Emulator.FIRE);
        game.waitMode(2, 10);
        game.press(Emulator.RIGHT);
        // The golfer carousel turns over time, so the test waits before reading the angle it
        // reached after RIGHT.
        Thread.sleep(1500);
        assertEquals(150, game.num("_char_sel_deg"));
        game.press(Emulator.FIRE);
        // Mode 24 comes first as the hole loads, then 25, where FIRE starts play.
        game.waitMode(24, 60);
        game.waitMode(25, 30);
        game.press(Emulator.FIRE);
        game.waitMode(7, 10);
        assertEquals(1, game.num("_char_num"));
        assertEquals(0, game.num("_hole"));
        assertEquals(game.num("_st_x"), game.num("_ball_x"));
        assertEquals(game.num("_st_z"), game.num("_ball_z"));
        assertEquals(4, game.num("_par"));
        // Hole 1 is a 426-yard par 4, from which golfer 0 starts with club 0, the driver that
        // RulesTest picks at 426 yards.
        assertEquals(426, game.num("_max_yard"));
        assertEquals(0, game.num("_club_num"));
        assertTrue(game.num("_wind_spd") <= 5);
    }

    @Test
    public void aShotFliesTowardTheCupAndTheNextStartsWhereTheBallLies() throws Exception {
        game = new Emulator();
        game.newRound();
        int rest = game.num("_rest_yard");
        // DOWN takes the next club, and LEFT raises _shot_deg.
        game.press(Emulator.DOWN);
        assertEquals(1, game.num("_club_num"));
        int aim = game.num("_shot_deg");
        game.press(Emulator.LEFT);
        assertTrue(game.num("_shot_deg") > aim);
        game.press(Emulator.FIRE);
        game.waitMode(8, 5);
        // SOFT steps back a mode: from 8 to 7 here, and from 9 to 8 below.
        game.press(Emulator.SOFT);
        game.waitMode(7, 5);
        game.press(Emulator.FIRE);
        game.waitMode(8, 5);
        game.press(Emulator.RIGHT);
        // In mode 8, RIGHT moves the point where the club strikes the ball to 1.
        assertEquals(1, game.num("_ball_point_x"));
        game.press(Emulator.FIRE);
        game.waitMode(9, 5);
        game.press(Emulator.SOFT);
        game.waitMode(8, 5);
        game.press(Emulator.FIRE);
        game.waitMode(9, 5);
        game.press(Emulator.FIRE);
        game.waitMode(10, 5);
        // _gage_timer is set just before each FIRE, so the stop values 100 and 238 fix the shot's
        // strength instead of timing.
        game.set("_gage_timer", 100);
        game.press(Emulator.FIRE);
        game.waitMode(11, 5);
        game.set("_gage_timer", 238);
        game.press(Emulator.FIRE);
        game.waitMode(14, 60);
        game.press(Emulator.FIRE);
        game.waitMode(7, 10);
        assertEquals(1, game.num("_shot_cnt"));
        assertEquals(game.num("_ball_x"), game.num("_player_x"));
        // The ball must land more than 100 yards nearer the cup, and the golfer must then stand
        // where it lies.
        assertTrue(game.num("_rest_yard") < rest - 100);
    }

    /** putts at full strength from x, z toward angle and closes the result dialog */
    private void putt(int x, int z, int angle) throws Exception {
        game.putt(x, z, angle, 115);
        game.waitMode(14, 30);
        game.press(Emulator.FIRE);
    }

    @Test
    public void waterAndOutOfBoundsCostAStrokeAndATreeTurnsTheBallBack() throws Exception {
        game = new Emulator();
        game.newRound();
        short[][] objects = (short[][])game.get("_obj_data_tbl");
        int teeX = game.num("_st_x"), teeZ = game.num("_st_z"), length = teeZ - game.num("_ed_z");
        // This is the same pond point MapsTest checks for the front nine, using object 1. With
        // teeZ 10000 and the cup at z 0, length is 10000 and pondZ is 5500. Angle 90 sends the
        // ball toward lower z, as holeOut aims it.
        int pondX = teeX + (objects[1][0] > teeX ? 1000 : -1000), pondZ = teeZ - length * 45 / 100;
        putt(pondX, pondZ + 700, 90);
        game.waitMode(7, 10);
        // One putt plus one penalty stroke. The ball is dropped nearer the cup than it started, on
        // ground of attribute 2, like the tee.
        assertEquals(2, game.num("_shot_cnt"));
        assertEquals(2, game.attribute(game.num("_ball_x"), game.num("_ball_z")));
        assertTrue(game.num("_ball_z") < pondZ + 700);
        int edgeX = game.num("_map_min_x") + 550;
        // Angle 180 rolls the ball off the map's lowest x edge. This again costs two strokes, and
        // the ball goes back to edgeX.
        putt(edgeX, teeZ, 180);
        game.waitMode(7, 10);
        assertEquals(4, game.num("_shot_cnt"));
        assertEquals(edgeX, game.num("_ball_x"));
        // The test relies on object 6 being a tree on hole 1, and the putt starts 200 behind it.
        // Only one stroke is added, and the ball ends farther back than it started.
        int treeX = objects[6][0], treeZ = objects[6][2];
        putt(treeX, treeZ + 200, 90);
        game.waitMode(7, 10);
        assertEquals(5, game.num("_shot_cnt"));
        assertTrue(game.num("_ball_z") > treeZ + 200);
    }

    @Test
    public void theHoleEndsAfterParTimesThreeStrokes() throws Exception {
        game = new Emulator();
        game.newRound();
        // With 11 strokes on a par 4, the next makes 12 = 4 × 3, which ends the hole (mode 17)
        // though the ball is not holed.
        game.set("_shot_cnt", 11);
        putt(game.num("_st_x"), game.num("_st_z"), 90);
        game.waitMode(17, 30);
        assertEquals(12, game.num("_shot_cnt"));
    }

    @Test
    public void holingOutSavesTheHoleAndShowsTheCard() throws Exception {
        game = new Emulator();
        game.newRound();
        game.holeOut();
        game.press(Emulator.FIRE);
        game.waitMode(19, 10);
        byte[] saved = game.record();
        // Byte 10 holds hole 1's strokes (1). Bytes 28, 5 and 6 become 1, and byte 3 stays 0.
        assertEquals(1, saved[10]);
        assertEquals(1, saved[28]);
        assertEquals(1, saved[5]);
        assertEquals(1, saved[6]);
        assertEquals(0, saved[3]);
        game.press(Emulator.FIRE);
        game.waitMode(24, 60);
        assertEquals(1, game.num("_hole"));
        assertEquals(3, game.num("_par"));
    }

    @Test
    public void aRoundBetterThanTheBestIsSavedAsTheNewBest() throws Exception {
        game = new Emulator();
        game.newRound();
        byte[] work = (byte[])game.get("data_work");
        for (int hole = 0; hole < 17; hole++) {
            // Holes 1 to 17 are given 4 strokes each (68), so holing out the 18th in one makes 69.
            work[10 + hole] = 4;
        }
        game.set("_hole", 17);
        game.set("_game_mode", 4);
        game.waitMode(24, 60);
        game.press(Emulator.FIRE);
        game.waitMode(7, 10);
        game.holeOut();
        game.press(Emulator.FIRE);
        game.waitMode(19, 10);
        game.press(Emulator.FIRE);
        game.waitMode(20, 10);
        // The old best is 216, the value of a first-run record.
        assertEquals(216, game.num("_s_oldscr"));
        assertEquals(69, game.num("_s_gscr"));
        Thread.sleep(3000);
        game.press(Emulator.FIRE);
        game.waitMode(19, 10);
        game.press(Emulator.FIRE);
        game.waitMode(1, 10);
        byte[] saved = game.record();
        // The best card starts at byte 240: hole 1's 4 there, and hole 18's 1 at 240 + 17 = 257.
        assertEquals(69, saved[8]);
        assertEquals(4, saved[240]);
        assertEquals(1, saved[257]);
    }

    @Test
    public void continueResumesTheSavedRound() throws Exception {
        game = new Emulator();
        game.newRound();
        game.holeOut();
        game.press(Emulator.FIRE);
        game.waitMode(19, 10);
        // Mode 21 from the card returns to the title.
        game.set("_game_mode", 21);
        game.waitMode(1, 10);
        // The golfer is changed after saving, so restoring golfer 0 proves it came from the
        // record, along with hole 2 and hole 1's score.
        game.set("_char_num", 1);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitMode(24, 60);
        assertEquals(1, game.num("_hole"));
        assertEquals(0, game.num("_char_num"));
        assertEquals(1, ((byte[])game.get("data_work"))[10]);
    }

    @Test
    public void continueWithNoSavedRoundStartsANewOne() throws Exception {
        game = new Emulator();
        game.waitMode(1, 30);
        // DOWN selects continue. Without a saved round it leads to golfer select (mode 2), as a
        // new game does.
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitMode(2, 10);
    }
}
