// Stand-in for the phone's MascotCapsule Micro3D v3 engine: the renderer. It takes the calls and draws nothing.
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    Graphics target;

    public void bind(Graphics g) {
        target = g;
    }

    public void release(Graphics g) {
        target = null;
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command,
            int numPrimitives, int[] vertexCoords, int[] normals, int[] textureCoords, int[] colors) {
    }

    public void flush() {
    }
}
