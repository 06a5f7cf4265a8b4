/*
 * Wraps the MNN Kit face detector behind FaceDetectorSdk. init creates the detector asynchronously
 * and blocks until its callback fires; after that, detectBitmap and detectPixels run inference and
 * convert each report to a FaceBean. Readiness means only that the detector instance is set, so
 * detection before a successful init or after release returns an empty list. Instances come from
 * Builder, which fixes the context and the image or video mode before init.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.actor.MNNKitBaseActor;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;
import com.alibaba.android.mnnkit.monitor.MNNMonitor;
import com.brirevan.face.detection.basic.bean.FaceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 人脸检测
 *
 * @noinspection ALL
 */
public class FaceDetectorImpl implements FaceDetectorSdk {

    private static final String TAG = "FaceDetector";

    private FaceDetector faceDetector;
    private Context context;
    private int detectMode;
    private int inferDevice;

    private FaceDetectorImpl(FaceDetectorOptions options) {
        initOptions(options);
    }

    @Override
    public int getStatus() {
        // Returns 2 when the detector exists and 1 otherwise.
        return isReady() ? 2 : 1;
    }

    @Override
    public int init() {
        int result = createDetector();
        Logger.info(TAG, "initSdk: result: " + result);
        return result;
    }

    @Override
    public List<FaceBean> detectBitmap(Bitmap bitmap) {
        if (!isReady()) {
            Logger.warning(TAG, "recognize: sdk has not init!");
            return new ArrayList<>();
        }
        FaceDetectionReport[] reports =
                faceDetector.inference(bitmap, 0, 0, 0, MNNFlipType.FLIP_NONE);
        return convertReports(reports);
    }

    @Override
    public List<FaceBean> detectPixels(int[] buff, int w, int h, int type) {
        if (!isReady()) {
            Logger.warning(TAG, "recognize: sdk has not init!");
            return new ArrayList<>();
        }
        // The pixel buffer is converted to bytes before inference, one byte per int element.
        byte[] data = toBytes(buff);

        MNNCVImageFormat format;
        // Format code 1 maps to RGBA and 2 to RGB; any other code throws RuntimeException.
        switch (type) {
            case 1:
                format = MNNCVImageFormat.RGBA;
                break;

            case 2:
                format = MNNCVImageFormat.RGB;
                break;

            default:
                throw new RuntimeException("Not support color format: " + type);
        }

        FaceDetectionReport[] faceDetectionReports =
                faceDetector.inference(data, w, h, format, 0, 0, 0, MNNFlipType.FLIP_NONE);

        return convertReports(faceDetectionReports);
    }

    /**
     * Casts each element to byte, keeping its low 8 bits, so the result has the same length as
     * buff.
     */
    private byte[] toBytes(int[] buff) {
        byte[] res = new byte[buff.length];
        for (int i = 0; i < buff.length; i++) {
            res[i] = (byte) buff[i];
        }
        return res;
    }

    /**
     * A null report array yields an empty list, so callers always receive a non-null list.
     */
    private List<FaceBean> convertReports(FaceDetectionReport[] reports) {
        if (reports == null) {
            return new ArrayList<>();
        }
        List<FaceBean> list = new ArrayList<>();
        for (FaceDetectionReport report : reports) {
            list.add(FaceBean.convertMNNFaceResult(report));
        }
        return list;
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        // A second call finds faceDetector null and only logs.
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }
        Logger.info(TAG, "release sdk.");
    }

    /**
     * Only the inference device is read from the options; null options fall back to the defaults.
     */
    private void initOptions(FaceDetectorOptions options) {
        Logger.info(TAG, "initOptions: " + options);
        options = options == null ? new FaceDetectorOptions() : options;
        inferDevice = options.getInferDevice();
    }

    /**
     * Returns 1 at once if a detector already exists. Otherwise it starts asynchronous creation
     * and blocks the calling thread on a one-count latch that either callback releases. Success is
     * then judged by whether onSucceeded stored an instance: 1 if it did, else 0. If the wait is
     * interrupted, the interrupt flag is restored and the result reflects whatever was set by
     * then.
     */
    private int createDetector() {

        if (isReady()) {
            return 1;
        }
        long start = System.currentTimeMillis();

        final CountDownLatch latch = new CountDownLatch(1);

        MNNMonitor.setMonitorEnable(false);
        FaceDetector.FaceDetectorCreateConfig config =
                new FaceDetector.FaceDetectorCreateConfig();
        config.mode = toMnnMode();
        FaceDetector.createInstanceAsync(context, config,
                new InstanceCreatedListener() {
                    @Override
                    public void onSucceeded(MNNKitBaseActor kitBaseActor) {
                        setDetector((FaceDetector) kitBaseActor);
                    }

                    @Override
                    public void onFailed(int i, Error error) {
                        Logger.error(TAG, "create face detector failed: i: " + i, error);
                        latch.countDown();
                    }

                    public void setDetector(FaceDetector detector) {
                        faceDetector = detector;
                        latch.countDown();
                    }
                });

        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger.error(TAG, "dealDisplay: ", e);
            Thread.currentThread().interrupt();
        }
        Logger.info(TAG,
                "initModel: init finish, spend time: " + (System.currentTimeMillis() - start) + " ms");
        return isReady() ? 1 : 0;
    }

    /**
     * Mode 1 selects image detection and 2 video; any other mode throws while creating the
     * detector.
     */
    private FaceDetector.FaceDetectMode toMnnMode() {
        switch (detectMode) {
            case 1:
                return FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;

            case 2:
                return FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;

            default:
                throw new RuntimeException("Unknown detect mode: " + detectMode);
        }
    }

    /**
     * @return true, if sdk has already init.
     */
    private boolean isReady() {
        return faceDetector != null;
    }

    public static final class Builder {

        private Context context;
        private FaceDetectorOptions options;
        private Integer mode;

        public Builder setContext(Context context) {
            this.context = context;

            return this;
        }

        public Builder setLabel(String label) {

            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setOptions(FaceDetectorOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Context and mode are required; the application context is stored so the detector does
         * not hold on to a shorter-lived context.
         */
        public FaceDetectorImpl build() {

            checkNotNull(context, "Context should not be null!");
            checkNotNull(mode, "Detect mode should not be null!");

            FaceDetectorImpl detector = new FaceDetectorImpl(options);

            detector.context = context.getApplicationContext();
            detector.detectMode = mode;

            return detector;
        }

        private void checkNotNull(Object o, String msg) throws RuntimeException {
            if (o == null) {
                throw new RuntimeException(msg);
            }
        }
    }

    public static class FaceDetectorOptions extends BaseOptions {

        public FaceDetectorOptions() {
        }

        public FaceDetectorOptions(BaseOptions options) {
            super(options);
        }

        @Override
        public FaceDetectorOptions setInferDevice(int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }
    }
}
