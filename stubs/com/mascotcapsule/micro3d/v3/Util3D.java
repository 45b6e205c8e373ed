// Stand-in for the phone's MascotCapsule Micro3D v3 engine: the fixed point math that golf3d calls.
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    /** sin of an angle where 4096 is a full turn, scaled by 4096 */
    public static int sin(int angle) {
        return (int)Math.round(Math.sin(angle * Math.PI / 2048) * 4096);
    }

    /** cos of an angle where 4096 is a full turn, scaled by 4096 */
    public static int cos(int angle) {
        return (int)Math.round(Math.cos(angle * Math.PI / 2048) * 4096);
    }

    /** integer square root */
    public static int sqrt(int x) {
        return (int)Math.sqrt(x);
    }
}
