package com.brirevan.i3launcher;

import android.hardware.Camera;

public interface FaceCompareContract {

    interface CompareView extends BaseView {

        void showResult(ReturnStatus returnStatus);

        void showInitResult(int result);

        void onEnrollStart();
    }

    interface ComparePresenter extends FaceStateListener {
        void onFrame(Camera camera, byte[] data, int width, int height, int rotation);
    }
}
