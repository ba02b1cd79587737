// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    public static Vector3 zero() { return new Vector3(); }
    public static Vector3 one() { return new Vector3(1f, 1f, 1f); }
    public static Vector3 up() { return new Vector3(0f, 1f, 0f); }
    public static Vector3 right() { return new Vector3(1f, 0f, 0f); }
    public static Vector3 forward() { return new Vector3(0f, 0f, -1f); }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public Vector3 scaled(float a) {
        return new Vector3(x * a, y * a, z * a);
    }

    public Vector3 normalized() {
        float len = length();
        return len == 0f ? new Vector3() : scaled(1f / len);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static Vector3 lerp(Vector3 a, Vector3 b, float t) {
        return new Vector3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }
}
