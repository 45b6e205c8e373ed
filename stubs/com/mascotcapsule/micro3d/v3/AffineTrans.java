// Stand-in for the phone's MascotCapsule Micro3D v3 engine: a 3x4 affine matrix, 3x3 part scaled by 4096.
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    /** this = this * a */
    public void mul(AffineTrans a) {
        int[] r = new int[12];
        int[] t = get();
        int[] b = a.get();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                long s = 0;
                for (int k = 0; k < 3; k++) {
                    s += (long)t[i * 4 + k] * b[k * 4 + j];
                }
                r[i * 4 + j] = (int)(s / 4096) + (j == 3 ? t[i * 4 + 3] : 0);
            }
        }
        set(r);
    }

    public void rotationX(int angle) {
        int c = Util3D.cos(angle), s = Util3D.sin(angle);
        set3(4096, 0, 0, 0, c, -s, 0, s, c);
    }

    public void rotationY(int angle) {
        int c = Util3D.cos(angle), s = Util3D.sin(angle);
        set3(c, 0, s, 0, 4096, 0, -s, 0, c);
    }

    public void rotationZ(int angle) {
        int c = Util3D.cos(angle), s = Util3D.sin(angle);
        set3(c, -s, 0, s, c, 0, 0, 0, 4096);
    }

    /** rotation by angle about axis */
    public void setRotation(Vector3D axis, int angle) {
        double len = Math.sqrt((double)axis.x * axis.x + (double)axis.y * axis.y + (double)axis.z * axis.z);
        double x = axis.x / len, y = axis.y / len, z = axis.z / len;
        double a = angle * Math.PI / 2048, c = Math.cos(a), s = Math.sin(a), t = 1 - c;
        set3(f(t * x * x + c), f(t * x * y - s * z), f(t * x * z + s * y),
             f(t * x * y + s * z), f(t * y * y + c), f(t * y * z - s * x),
             f(t * x * z - s * y), f(t * y * z + s * x), f(t * z * z + c));
    }

    public Vector3D transform(Vector3D v) {
        return new Vector3D(row(m00, m01, m02, v) + m03, row(m10, m11, m12, v) + m13, row(m20, m21, m22, v) + m23);
    }

    /** view transform: lookDirection becomes +z, up becomes -y */
    public void lookAt(Vector3D position, Vector3D lookDirection, Vector3D up) {
        double[] z = norm(lookDirection.x, lookDirection.y, lookDirection.z);
        double d = up.x * z[0] + up.y * z[1] + up.z * z[2];
        double[] y = norm(-(up.x - d * z[0]), -(up.y - d * z[1]), -(up.z - d * z[2]));
        double[] x = {y[1] * z[2] - y[2] * z[1], y[2] * z[0] - y[0] * z[2], y[0] * z[1] - y[1] * z[0]};
        set3(f(x[0]), f(x[1]), f(x[2]), f(y[0]), f(y[1]), f(y[2]), f(z[0]), f(z[1]), f(z[2]));
        m03 = -row(m00, m01, m02, position);
        m13 = -row(m10, m11, m12, position);
        m23 = -row(m20, m21, m22, position);
    }

    private static int row(int a, int b, int c, Vector3D v) {
        return (int)(((long)a * v.x + (long)b * v.y + (long)c * v.z) / 4096);
    }

    private static double[] norm(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        return new double[] {x / len, y / len, z / len};
    }

    private static int f(double v) {
        return (int)Math.round(v * 4096);
    }

    private void set3(int a00, int a01, int a02, int a10, int a11, int a12, int a20, int a21, int a22) {
        m00 = a00; m01 = a01; m02 = a02;
        m10 = a10; m11 = a11; m12 = a12;
        m20 = a20; m21 = a21; m22 = a22;
    }

    private int[] get() {
        return new int[] {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23};
    }

    private void set(int[] r) {
        m00 = r[0]; m01 = r[1]; m02 = r[2]; m03 = r[3];
        m10 = r[4]; m11 = r[5]; m12 = r[6]; m13 = r[7];
        m20 = r[8]; m21 = r[9]; m22 = r[10]; m23 = r[11];
    }
}
