// Stand-in for the phone's MascotCapsule Micro3D v3 engine: a vector in 4096 fixed point.
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x, y, z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** scales this vector to length 4096 */
    public void unit() {
        long len = (long)Math.sqrt((double)x * x + (double)y * y + (double)z * z);
        x = (int)(x * 4096L / len);
        y = (int)(y * 4096L / len);
        z = (int)(z * 4096L / len);
    }

    /** this = this x v */
    public void outerProduct(Vector3D v) {
        int nx = y * v.z - z * v.y;
        int ny = z * v.x - x * v.z;
        int nz = x * v.y - y * v.x;
        x = nx;
        y = ny;
        z = nz;
    }

    public int innerProduct(Vector3D v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public static int innerProduct(Vector3D a, Vector3D b) {
        return a.innerProduct(b);
    }
}
