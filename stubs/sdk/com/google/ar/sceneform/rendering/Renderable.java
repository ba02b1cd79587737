// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

public abstract class Renderable {
    private CollisionShape collisionShape;

    public CollisionShape getCollisionShape() { return collisionShape; }
    public void setCollisionShape(CollisionShape shape) { collisionShape = shape; }
    public int getSubmeshCount() { return 0; }
    public String getSubmeshName(int index) { throw new IndexOutOfBoundsException("no submesh " + index); }
    public Material getMaterial(int index) { throw new IndexOutOfBoundsException("no submesh " + index); }
    public void setMaterial(int index, Material material) { throw new IndexOutOfBoundsException("no submesh " + index); }
}
