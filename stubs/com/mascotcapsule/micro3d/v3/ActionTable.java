// Stand-in for the phone's MascotCapsule Micro3D v3 engine: a model's motions. It keeps its data.
package com.mascotcapsule.micro3d.v3;

public class ActionTable {
    byte[] data;

    public ActionTable(byte[] b) {
        data = b;
    }
}
