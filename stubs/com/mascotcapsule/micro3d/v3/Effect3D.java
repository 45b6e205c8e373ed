// Stand-in for the phone's MascotCapsule Micro3D v3 engine: render effects. It keeps what it is given.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    Light light;
    int shading;
    boolean transparency;
    Texture sphereMap;

    public Effect3D(Light light, int shading, boolean transparency, Texture sphereMap) {
        this.light = light;
        this.shading = shading;
        this.transparency = transparency;
        this.sphereMap = sphereMap;
    }

    public void setLight(Light light) {
        this.light = light;
    }
}
