/*
 * Pairs the compare screen's callbacks (init result, compare result, timeout) with a presenter
 * that receives each camera preview frame with its size and rotation.
 */
package com.brirevan.i3launcher;

import android.hardware.Camera;

public interface FaceCompareContract {

    interface CompareView extends BaseView {

        void onInitResult(int initResult);

        void onCompareResult(ReturnStatus returnStatus);

        void onTimeout();
    }

    interface ComparePresenter extends FaceStateListener {
        void onFrame(Camera camera, byte[] data, int width, int height, int rotation);
    }
}
