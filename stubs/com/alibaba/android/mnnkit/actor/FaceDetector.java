// Stand-in for MNNKit's face detector (com.alibaba.android.mnnkit, not served by any registry): no
// detection engine is bundled, so every inference reports no face.
package com.alibaba.android.mnnkit.actor;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

public class FaceDetector extends MNNKitBaseActor {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE,
        MOBILE_DETECT_MODE_VIDEO
    }

    public static class FaceDetectorCreateConfig {
        public FaceDetectMode mode = FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
    }

    private final FaceDetectorCreateConfig config;

    private FaceDetector(FaceDetectorCreateConfig config) {
        this.config = config;
    }

    /**
     * Creates the detector on a worker thread and hands it to the listener from there.
     */
    public static void createInstanceAsync(Context context, final FaceDetectorCreateConfig config,
            final InstanceCreatedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSucceeded(new FaceDetector(config));
            }
        }, "MNNFaceDetectorCreate").start();
    }

    public FaceDetectionReport[] inference(Bitmap bitmap, int inAngle, int outAngle,
            long detectConfig, MNNFlipType flipType) {
        return new FaceDetectionReport[0];
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height,
            MNNCVImageFormat format, int inAngle, int outAngle, long detectConfig,
            MNNFlipType flipType) {
        return new FaceDetectionReport[0];
    }
}
