// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Rotation of the given degrees about the axis. */
    public Quaternion(Vector3 axis, float degrees) {
        Vector3 n = axis.normalized();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        x = n.x * s;
        y = n.y * s;
        z = n.z * s;
        w = (float) Math.cos(half);
    }

    public static Quaternion identity() {
        return new Quaternion();
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    /** Euler angles in degrees, applied z, then x, then y. */
    public static Quaternion eulerAngles(Vector3 eulerAngles) {
        Quaternion qx = new Quaternion(Vector3.right(), eulerAngles.x);
        Quaternion qy = new Quaternion(Vector3.up(), eulerAngles.y);
        Quaternion qz = new Quaternion(new Vector3(0f, 0f, 1f), eulerAngles.z);
        return multiply(multiply(qy, qx), qz);
    }

    /** Normalised linear blend, enough for the small steps the callers take. */
    public static Quaternion slerp(Quaternion a, Quaternion b, float t) {
        float dot = a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
        float sign = dot < 0 ? -1f : 1f;
        Quaternion q = new Quaternion(
                a.x + (sign * b.x - a.x) * t, a.y + (sign * b.y - a.y) * t,
                a.z + (sign * b.z - a.z) * t, a.w + (sign * b.w - a.w) * t);
        float len = (float) Math.sqrt(q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);
        return len == 0f ? identity() : new Quaternion(q.x / len, q.y / len, q.z / len, q.w / len);
    }

    public Quaternion inverted() {
        return new Quaternion(-x, -y, -z, w);
    }

    /** Rotates a vector by this quaternion. */
    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        Quaternion p = multiply(multiply(q, new Quaternion(v.x, v.y, v.z, 0f)), q.inverted());
        return new Vector3(p.x, p.y, p.z);
    }
}
