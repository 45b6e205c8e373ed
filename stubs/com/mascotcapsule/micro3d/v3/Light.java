// Stand-in for the phone's MascotCapsule Micro3D v3 engine: a light. It keeps what it is given.
package com.mascotcapsule.micro3d.v3;

public class Light {
    Vector3D direction;
    int directionIntensity, ambientIntensity;

    public Light(Vector3D direction, int directionIntensity, int ambientIntensity) {
        this.direction = direction;
        this.directionIntensity = directionIntensity;
        this.ambientIntensity = ambientIntensity;
    }
}
