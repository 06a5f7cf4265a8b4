/*
 * Pairs the enrollment screen's callbacks for enroll results, the manager init code and timeout
 * with a presenter that takes each preview frame.
 */
package com.brirevan.i3launcher;

import android.hardware.Camera;

public interface FaceSaveContract {

    interface SaveFeatureView extends BaseView {

        void onEnrollResult(ReturnStatus returnStatus);

        void onInitManagerResult(int codeState);

        void onEnrollTimeout();

    }

    interface SaveFeaturePresenter extends FaceStateListener {
        void saveFeature(Camera camera, byte[] data, int width, int height, int rotation);
    }

}
