/*
 * Loads each of the eighteen holes in turn in one emulator shared by the class, by setting the
 * hole number and jumping the game to mode 4, then waiting for mode 24 before reading tee, cup,
 * bounds and object data. Each hole's tee-to-cup length is checked against the game's own yard
 * table. The ground attribute is probed at the cup, the tee, a bunker point, a water point, and
 * just inside and outside the map's lowest x edge. A tree must stand between tee and cup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The nine course maps, each loaded for its front-nine and its back-nine hole as the game loads them. */
public class MapsTest {

    private static Emulator game;

    @BeforeClass
    public static void start() throws Exception {
        game = new Emulator();
        game.waitMode(1, 30);
    }

    @AfterClass
    public static void stop() throws Exception {
        game.stop();
    }

    @Test
    public void everyHoleHasItsLengthGreenBunkerWaterTreeAndBounds() throws Exception {
        short[] yards = (short[])game.get("_map_yard_tbl");
        for (int hole = 0; hole < 18; hole++) {
            game.set("_hole", hole);
            game.set("_game_mode", 4);
            game.waitMode(24, 30);
            String at = "hole " + (hole + 1);
            int teeX = game.num("_st_x"), teeZ = game.num("_st_z"), cupX = game.num("_ed_x"), cupZ = game.num("_ed_z");
            int length = (Integer)game.call("get_sub_yard", teeX, teeZ, cupX, cupZ);
            // The length from get_sub_yard may differ from the table by up to two yards either
            // way.
            assertTrue(at, Math.abs(length - yards[hole]) <= 2);
            assertEquals(at, 3, game.attribute(cupX, cupZ));
            assertEquals(at, 2, game.attribute(teeX, teeZ));
            // way is the sign of the tee-to-cup direction along z, so offsets below point toward
            // or away from the cup whichever way the hole runs.
            int way = cupZ > teeZ ? 1 : -1;
            short[][] objects = (short[][])game.get("_obj_data_tbl");
            // The front nine looks at object 1 and the back nine at object 0, and only that
            // object's x is used: it picks which side of the cup the pond lies on.
            int otherX = objects[hole < 9 ? 1 : 0][0];
            assertEquals(at, 6, game.attribute(cupX + 700, cupZ - way * 1300));
            // The water point is 1000 across toward that object and 45% of the way from tee to
            // cup. With teeZ 10000, cupZ 0 and way -1, its z is 10000 - 10000 * 45 / 100 = 5500.
            assertEquals(at, 1, game.attribute(cupX + (otherX > cupX ? 1000 : -1000), teeZ + way * Math.abs(cupZ - teeZ) * 45 / 100));
            // 100 inside the lowest x the ground is still out of bounds (7), while 500 outside
            // there is no face at all and get_hi gives -300.
            assertEquals(at, 7, game.attribute(game.num("_map_min_x") + 100, teeZ));
            assertEquals(at, 0xffff, game.call("get_face_num", game.num("_map_min_x") - 500, teeZ));
            assertEquals(at, -300, game.call("get_hi", game.num("_map_min_x") - 500, teeZ));
            boolean tree = false;
            for (int i = 0; i < game.num("_obj_data_cnt"); i++) {
                // A tree is an object of type 2 within 500 in x of the tee whose z lies strictly
                // between tee and cup.
                tree |= objects[i][3] == 2 && Math.abs(objects[i][0] - teeX) < 500
                        && (objects[i][2] - teeZ) * way > 0 && (objects[i][2] - cupZ) * way < 0;
            }
            assertTrue(at, tree);
        }
    }
}
