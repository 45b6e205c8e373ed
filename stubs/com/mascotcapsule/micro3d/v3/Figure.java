// Stand-in for the phone's MascotCapsule Micro3D v3 engine: a model. It keeps its data and posture; it draws nothing.
package com.mascotcapsule.micro3d.v3;

public class Figure {
    byte[] data;
    Texture texture;
    ActionTable action;
    int actionNo, frame;

    public Figure(byte[] b) {
        data = b;
    }

    public void setPosture(ActionTable act, int action, int frame) {
        this.action = act;
        this.actionNo = action;
        this.frame = frame;
    }

    public void setTexture(Texture t) {
        texture = t;
    }
}
