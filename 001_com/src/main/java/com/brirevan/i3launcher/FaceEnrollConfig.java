/*
 * Mutable enrollment options: a liveness (FAS) flag that FaceEnrollClient checks on the
 * cached-result path, a face-angle flag, and debug drawing. Defaults are liveness off, angle on
 * and debug off, with no view set.
 */
package com.brirevan.i3launcher;

import com.brirevan.face.unlock.basic.widget.EnrollDebugView;

public class FaceEnrollConfig {

    private boolean mCheckFAS = false;
    private boolean mCheckFaceAngle = true;
    private boolean mDebugVisible = false;
    /**
     * Used by renderDebugData only when debug visibility is on; if it is null there, only a
     * warning is logged.
     */
    private EnrollDebugView mEnrollDebugView;

    public boolean isCheckFas() {
        return mCheckFAS;
    }

    public void setCheckFas(boolean isCheckFAS) {
        this.mCheckFAS = isCheckFAS;
    }

    public boolean isCheckFaceAngle() {
        return mCheckFaceAngle;
    }

    public void setCheckFaceAngle(boolean checkFaceAngle) {
        this.mCheckFaceAngle = checkFaceAngle;
    }

    public boolean isDebugVisible() {
        return mDebugVisible;
    }

    public void setDebugVisible(boolean debugVisible) {
        this.mDebugVisible = debugVisible;
    }

    public EnrollDebugView getDebugView() {
        return mEnrollDebugView;
    }

    public void setDebugView(EnrollDebugView debugView) {
        this.mEnrollDebugView = debugView;
    }

    @Override
    public String toString() {
        return "FaceEnrollConfig{" +
            "mCheckFAS=" + mCheckFAS +
            ", mCheckFaceAngle=" + mCheckFaceAngle +
            ", mDebugVisible=" + mDebugVisible +
            ", mEnrollDebugView=" + mEnrollDebugView +
            '}';
    }
}
