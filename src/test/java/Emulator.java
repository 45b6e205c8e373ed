import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** golf3d running in MicroEmulator's headless device; reads and sets the game's state by name. */
class Emulator {

    /** key codes of MicroEmulator's default device */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = 9, STAR = 42, POUND = 35;

    final Class<?> game;
    final Object canvas;

    Emulator() throws Exception {
        Headless.main(new String[] {"golf3d"});
        Class<?> midlet = MIDletBridge.getCurrentMIDlet().getClass();
        game = midlet.getClassLoader().loadClass("golf3dCanvas");
        Field f = midlet.getDeclaredField("canvas");
        f.setAccessible(true);
        canvas = f.get(MIDletBridge.getCurrentMIDlet());
    }

    Object get(String name) throws Exception {
        return field(name).get(null);
    }

    int num(String name) throws Exception {
        return ((Number)get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(name).set(null, value);
    }

    Object call(String name, Object... args) throws Exception {
        for (Method m : game.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Field field(String name) throws Exception {
        Field f = game.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** presses and releases a key, each held for a few frames */
    void press(int key) throws Exception {
        call("keyPressed", key);
        Thread.sleep(250);
        call("keyReleased", key);
        Thread.sleep(250);
    }

    /** waits until the game is in mode, or fails after seconds */
    void waitMode(int mode, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (num("_game_mode") == mode) {
                return;
            }
        }
        throw new AssertionError("mode " + num("_game_mode") + " where " + mode + " was awaited");
    }

    /** the record that the game saves */
    byte[] record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("golf3d", false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** ends the game loop, as "Salir" does */
    void stop() throws Exception {
        set("terminate_flg", true);
    }
}
