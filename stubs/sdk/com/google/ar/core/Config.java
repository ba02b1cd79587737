// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.core;

public class Config {

    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }

    public enum FocusMode { FIXED, AUTO }

    private UpdateMode updateMode = UpdateMode.BLOCKING;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    private FocusMode focusMode = FocusMode.FIXED;

    public Config(Session session) {
    }

    public UpdateMode getUpdateMode() { return updateMode; }
    public void setUpdateMode(UpdateMode mode) { updateMode = mode; }
    public PlaneFindingMode getPlaneFindingMode() { return planeFindingMode; }
    public void setPlaneFindingMode(PlaneFindingMode mode) { planeFindingMode = mode; }
    public FocusMode getFocusMode() { return focusMode; }
    public void setFocusMode(FocusMode mode) { focusMode = mode; }
}
