/*
 * Builds the game once: the first startApp points golf3dCanvas._parent at this MIDlet, creates the
 * canvas and makes it the current display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows golf3dCanvas, whose thread runs the game. */
public class golf3d extends MIDlet {

    private golf3dCanvas canvas;

    protected void startApp() {
        // The null check makes later startApp calls, such as after pauseApp, keep the existing
        // canvas instead of building another.
        if (canvas == null) {
            golf3dCanvas._parent = this;
            canvas = new golf3dCanvas();
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
