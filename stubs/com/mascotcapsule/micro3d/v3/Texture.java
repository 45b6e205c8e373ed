// Stand-in for the phone's MascotCapsule Micro3D v3 engine: a texture. It keeps its data; it draws nothing.
package com.mascotcapsule.micro3d.v3;

public class Texture {
    byte[] data;
    boolean isForModel;

    public Texture(byte[] b, boolean isForModel) {
        data = b;
        this.isForModel = isForModel;
    }
}
