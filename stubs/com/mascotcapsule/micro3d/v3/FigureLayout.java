// Stand-in for the phone's MascotCapsule Micro3D v3 engine: where figures go on screen. It keeps what it is given.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    AffineTrans trans;
    int scaleX, scaleY, centerX, centerY;
    int near, far, angle;

    public FigureLayout(AffineTrans trans, int scaleX, int scaleY, int centerX, int centerY) {
        this.trans = trans;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        setCenter(centerX, centerY);
    }

    public void setAffineTrans(AffineTrans trans) {
        this.trans = trans;
    }

    public void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }
}
