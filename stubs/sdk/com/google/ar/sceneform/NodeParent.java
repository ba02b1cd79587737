// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here, so availability checks
// answer "unsupported", sessions cannot be created and models/textures/materials never load.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeParent {
    private final List<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return children;
    }

    public void addChild(Node child) {
        child.setParent(this);
    }

    public void removeChild(Node child) {
        if (children.contains(child)) {
            child.setParent(null);
        }
    }

    void attach(Node child) {
        children.add(child);
    }

    void detach(Node child) {
        children.remove(child);
    }
}
