// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here, so availability checks
// answer "unsupported", sessions cannot be created and models/textures/materials never load.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

public class ArSceneView extends SceneView {
    private Session session;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /** There is no AR camera here. */
    @Override
    public void resume() throws CameraNotAvailableException {
        if (session != null) {
            throw new CameraNotAvailableException();
        }
    }
}
