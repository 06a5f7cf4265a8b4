package com.brirevan.i3launcher;

import android.hardware.Camera;

public interface FaceSaveContract {

    interface SaveFeatureView extends BaseView {

        void showResult(ReturnStatus returnStatus);

        void showInitResult(int result);

        void onEnrollStart();

    }

    interface SaveFeaturePresenter extends FaceStateListener {
        void saveFeature(Camera camera, byte[] data, int width, int height, int rotation);
    }

}
