import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.rms.RecordStore;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** golf3d running in MicroEmulator's headless device; reads and sets the game's state by name. */
class Emulator {

    /** key codes of MicroEmulator's default device */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = 9, STAR = 42, POUND = 35;

    /**
     * The MIDlet that MicroEmulator started; waitClosed compares it by identity with the current
     * one.
     */
    final MIDlet midlet;
    final Class<?> game;
    final Object canvas;

    Emulator(String... options) throws Exception {
        String[] args = new String[options.length + 1];
        System.arraycopy(options, 0, args, 0, options.length);
        // The MIDlet name goes last, after any options such as "--rms file".
        args[options.length] = "golf3d";
        Headless.main(args);
        midlet = MIDletBridge.getCurrentMIDlet();
        // Loaded through the MIDlet's own class loader so the static fields read and set here are
        // the ones the running game uses.
        game = midlet.getClass().getClassLoader().loadClass("golf3dCanvas");
        Field f = midlet.getClass().getDeclaredField("canvas");
        f.setAccessible(true);
        canvas = f.get(midlet);
    }

    Object get(String name) throws Exception {
        // The null receiver works only for static fields; get, num and set cannot reach instance
        // fields.
        return field(name).get(null);
    }

    int num(String name) throws Exception {
        return ((Number)get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(name).set(null, value);
    }

    /**
     * Takes the first declared method with this name and number of arguments, so overloads of
     * equal length are not told apart; inherited methods are not found.
     */
    Object call(String name, Object... args) throws Exception {
        for (Method m : game.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // Runs on the canvas. The boxed arguments are unboxed by invoke, so an int key
                // code fits an int parameter.
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** a Vector3D of the engine that the game runs on */
    Object vector(int x, int y, int z) throws Exception {
        return game.getClassLoader().loadClass("com.mascotcapsule.micro3d.v3.Vector3D")
                .getConstructor(int.class, int.class, int.class).newInstance(x, y, z);
    }

    /** the ground's attribute at x, z as set_ball_data finds it: 7 off the map */
    int attribute(int x, int z) throws Exception {
        // A face number of 0xffff means no face under x, z; MapsTest finds it just off the map.
        int face = (Integer)call("get_face_num", x, z);
        return face == 0xffff ? 7 : (Integer)call("get_hit_atr", vector(x, 10000, z), face);
    }

    private Field field(String name) throws Exception {
        Field f = game.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** presses a key for a frame or two, short of its repeat, and releases it */
    void press(int key) throws Exception {
        call("keyPressed", key);
        Thread.sleep(120);
        call("keyReleased", key);
        Thread.sleep(250);
    }

    /** waits until the game is in mode, or fails after seconds */
    void waitMode(int mode, int seconds) throws Exception {
        // The seconds are widened to long before the product. The mode is polled every 50 ms.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (num("_game_mode") == mode) {
                // Gives the new mode 300 ms before returning, so the caller's next key or write
                // lands after it has begun.
                Thread.sleep(300);
                return;
            }
        }
        // The mode is read again for the message, so it may differ from the last value polled.
        throw new AssertionError("mode " + num("_game_mode") + " where " + mode + " was awaited");
    }

    /** waits for the title menu, then starts a round with the golfer in front and plays to shot mode */
    void newRound() throws Exception {
        waitMode(1, 30);
        press(FIRE);
        waitMode(2, 10);
        press(FIRE);
        // Loading the hole goes through mode 24 to mode 25, so this wait is the longest.
        waitMode(25, 60);
        press(FIRE);
        waitMode(7, 10);
    }

    /** puts the ball just short of the cup and putts it in: the hole ends in its score dialog */
    void holeOut() throws Exception {
        // Front nine: the ball goes 20 past the cup on +z and is putted at 90. Back nine: 20 on
        // -z, putted at 270. Hole 0 with _ed_z 500 gives z 520.
        int side = num("_hole") < 9 ? 1 : -1;
        putt(num("_ed_x"), num("_ed_z") + 20 * side, side > 0 ? 90 : 270, 30);
        waitMode(17, 30);
    }

    /** puts the ball at x, z and putts it toward angle with the gauge stopped at gauge */
    void putt(int x, int z, int angle, int gauge) throws Exception {
        set("_ball_x", x);
        set("_ball_z", z);
        set("_ball_y", call("get_hi", x, z));
        set("_game_mode", 5);
        // Club 9 and the angle are written only after shot mode 7 is reached, once the shot has
        // been set up.
        waitMode(7, 5);
        set("_club_num", 9);
        set("_shot_deg", angle);
        press(FIRE);
        waitMode(9, 5);
        press(FIRE);
        waitMode(10, 5);
        set("_gage_timer", gauge);
        // _gage_timer was written in mode 10, just before this press stops the gauge.
        press(FIRE);
    }

    /** the record that the game saves */
    byte[] record() throws Exception {
        // false: the store is not created, so this throws if the game has saved nothing yet.
        RecordStore rs = RecordStore.openRecordStore("golf3d", false);
        try {
            return rs.getRecord(1);
        } finally {
            // Closed even when getRecord throws.
            rs.closeRecordStore();
        }
    }

    /** ends the game loop, as "Salir" does, and waits until MicroEmulator has closed the MIDlet */
    void stop() throws Exception {
        set("terminate_flg", true);
        waitClosed();
    }

    void waitClosed() throws Exception {
        // Up to 200 polls of 50 ms, so golf3d gets 10 s to close.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            throw new AssertionError("golf3d is still running");
        }
    }
}
