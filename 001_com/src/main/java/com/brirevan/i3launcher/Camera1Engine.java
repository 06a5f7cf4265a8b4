package com.brirevan.i3launcher;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 默认相机引擎：基于 android.hardware.Camera，相机操作都经 CameraHolder 的相机线程执行。
 * 设置打开监听时打开相机（回调 onResult），设置状态监听时关闭相机（回调 onProgress）。
 */
public class Camera1Engine extends BaseCameraManager<Integer> {

    private static final String TAG = CameraXLog.tagFor("Camera1Engine");

    private static final String[] FOCUS_MODES = {
            Camera.Parameters.FOCUS_MODE_FIXED, Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_INFINITY, Camera.Parameters.FOCUS_MODE_MACRO,
            Camera.Parameters.FOCUS_MODE_EDOF, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO};

    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private CameraHolder cameraHolder;
    private volatile CameraHolder.CameraSession session;
    private volatile boolean previewing;

    private boolean shutterSoundEnabled = true;
    private boolean autoFocusEnabled = true;
    private int focusMode = 1;
    private int displayOrientation = -1;
    private List<Float> zoomRatios;

    private Camera.OnZoomChangeListener zoomChangeListener;
    private CameraHolder.FaceListener faceListener;
    private CameraHolder.PreviewFrameListener previewFrameListener;
    private CameraHolder.PreviewFrameListener previewCallback;
    private CameraHolder.PreviewFrameListener oneShotPreviewCallback;
    private CameraHolder.AutoFocusListener autoFocusListener;
    private CameraHolder.AutoFocusMoveListener autoFocusMoveListener;
    private CameraHolder.ErrorListener errorListener;

    public Camera1Engine(VideoRenderer videoRenderer) {
        super(videoRenderer);
    }

    /**
     * 调用方以设置打开监听来打开相机，已打开时不重复打开
     */
    @Override
    public void setOpenListener(CaptureListener openListener) {
        super.setOpenListener(openListener);
        if (openListener != null && session == null) {
            openCamera();
        }
    }

    /**
     * 调用方以设置状态监听来关闭相机，关闭后回调状态监听
     */
    @Override
    public void setStateListener(ProgressListener progressListener) {
        super.setStateListener(progressListener);
        if (progressListener != null && session != null) {
            closeCamera();
            notifyStateChanged();
        }
    }

    private synchronized void openCamera() {
        released = false;
        findCameraIds();
        if (currentCameraId == null) {
            notifyError(new IllegalStateException("no camera"));
            return;
        }
        if (cameraHolder == null) {
            cameraHolder = CameraHolder.create();
        }
        CameraHolder.CameraSession opened = cameraHolder.openCamera(currentCameraId);
        if (opened == null) {
            notifyError(new IllegalStateException("open camera " + currentCameraId + " failed"));
            return;
        }
        session = opened;
        try {
            configure(opened);
        } catch (RuntimeException e) {
            Logger.error(TAG, "configure camera failed", e);
            closeCamera();
            notifyError(e);
            return;
        }
        notifyOpened();
        // The surface turns ready on the main thread: with the listener set before the check, a
        // surface that turns ready in between is attached by the listener, once (attachSurface).
        settings.setListener(renderer -> attachSurface());
        if (settings.isReady()) {
            attachSurface();
        }
    }

    /**
     * 按朝向找前后摄像头，没有所要朝向的摄像头时用第一个
     */
    private void findCameraIds() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        frontCameraId = null;
        backCameraId = null;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId == null) {
                frontCameraId = i;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId == null) {
                backCameraId = i;
            }
        }
        currentCameraId = facing == 1 ? frontCameraId : backCameraId;
        if (currentCameraId == null) {
            currentCameraId = frontCameraId != null ? frontCameraId : backCameraId;
        }
    }

    private void configure(CameraHolder.CameraSession opened) {
        Camera.Parameters parameters = opened.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (pictureFormat != 0) {
            parameters.setPictureFormat(pictureFormat);
        }
        if (jpegQuality > 0) {
            parameters.setJpegQuality(jpegQuality);
        }
        applyFlashMode(parameters);
        applyFocusMode(parameters);
        zoomRatios = parameters.isZoomSupported()
                ? CameraConfig.getInstance().getZoomRatios(opened.getCamera(), facing) : null;
        zoomRatio = zoomRatios == null || zoomRatios.isEmpty() ? 1f : zoomRatios.get(zoomRatios.size() - 1);
        applyZoom(parameters);
        if (focusListener != null) {
            focusListener.onParametersConfigured(opened, parameters);
        }
        opened.setParameters(parameters);
        Camera.Size size = opened.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        notifyPictureSizeChanged(CameraSize.of(size.width, size.height));
        Camera.Size picture = opened.getParameters().getPictureSize();
        notifyPictureSizeSelected(CameraSize.of(picture.width, picture.height));

        opened.enableShutterSound(shutterSoundEnabled);
        opened.setDisplayOrientation(displayOrientation >= 0 ? displayOrientation : defaultOrientation());
        if (zoomChangeListener != null) {
            opened.setZoomChangeListener(zoomChangeListener);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (faceListener != null) {
            opened.setFaceDetectionListener(handler, faceListener);
        }
        if (previewFrameListener != null) {
            opened.setPreviewCallbackWithBuffer(handler, previewFrameListener);
        }
        if (previewCallback != null) {
            opened.setPreviewCallback(handler, previewCallback);
        }
        if (autoFocusMoveListener != null) {
            opened.setAutoFocusMoveListener(handler, autoFocusMoveListener);
        }
        if (errorListener != null) {
            opened.setErrorListener(handler, errorListener);
        }
    }

    /**
     * 预览方向按摄像头的安装角度，前置摄像头做镜像补偿
     */
    private int defaultOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation % 360) % 360 : info.orientation;
    }

    private synchronized void attachSurface() {
        CameraHolder.CameraSession current = session;
        if (current == null || previewing || !settings.isReady()) {
            return;
        }
        if (settings.getType() == 1) {
            current.setPreviewTexture(settings.getSurfaceTexture());
        } else {
            current.setPreviewDisplay(settings.getSurfaceHolder());
        }
        startPreview();
    }

    private synchronized void closeCamera() {
        CameraHolder.CameraSession current = session;
        if (current == null) {
            return;
        }
        if (previewing) {
            stopPreview();
        }
        session = null;
        current.releaseCamera();
    }

    @Override
    public void release() {
        closeCamera();
        released = true;
        if (cameraHolder != null) {
            cameraHolder.release();
            cameraHolder = null;
        }
    }

    @Override
    public boolean isOpened() {
        return session != null;
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomRatios != null && zoomRatios.size() > 1;
    }

    @Override
    public void setPictureFormat(int format) {
        pictureFormat = format;
    }

    @Override
    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setDisplayOrientation(displayOrientation);
        }
    }

    @Override
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        updateParameters(this::applyFlashMode);
    }

    private void applyFlashMode(Camera.Parameters parameters) {
        if (flashMode < 0 || flashMode >= FLASH_MODES.length) {
            return;
        }
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && supported.contains(FLASH_MODES[flashMode])) {
            parameters.setFlashMode(FLASH_MODES[flashMode]);
        }
    }

    @Override
    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
        updateParameters(this::applyFocusMode);
    }

    @Override
    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
        updateParameters(this::applyFocusMode);
    }

    @Override
    public int getFocusMode() {
        return focusMode;
    }

    /**
     * 关闭自动对焦时用固定焦距
     */
    private void applyFocusMode(Camera.Parameters parameters) {
        int mode = autoFocusEnabled ? focusMode : 0;
        if (mode < 0 || mode >= FOCUS_MODES.length) {
            return;
        }
        List<String> supported = parameters.getSupportedFocusModes();
        if (supported != null && supported.contains(FOCUS_MODES[mode])) {
            parameters.setFocusMode(FOCUS_MODES[mode]);
        }
    }

    /**
     * @param zoom 变焦倍数，如 1.0、2.5
     */
    @Override
    public void setZoom(float zoom) {
        currentZoom = zoom;
        updateParameters(this::applyZoom);
    }

    private void applyZoom(Camera.Parameters parameters) {
        if (!isZoomSupported()) {
            return;
        }
        // 取倍数不超过 currentZoom 的最大一档
        int index = 0;
        for (int i = 0; i < zoomRatios.size(); i++) {
            if (zoomRatios.get(i) <= currentZoom) {
                index = i;
            }
        }
        parameters.setZoom(index);
    }

    @Override
    public float getZoom() {
        return currentZoom;
    }

    @Override
    public int getMaxZoom() {
        return (int) zoomRatio;
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public void setShutterSoundEnabled(boolean shutterSoundEnabled) {
        this.shutterSoundEnabled = shutterSoundEnabled;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.enableShutterSound(shutterSoundEnabled);
        }
    }

    @Override
    public boolean isShutterSoundEnabled() {
        return shutterSoundEnabled;
    }

    @Override
    public void setFaceDetectionEnabled(boolean faceDetectionEnabled) {
        this.faceDetectionEnabled = faceDetectionEnabled;
        CameraHolder.CameraSession current = session;
        if (current != null && previewing) {
            if (faceDetectionEnabled) {
                current.startFaceDetection();
            } else {
                current.stopFaceDetection();
            }
        }
    }

    @Override
    public void setFocusAreas(List<Camera.Area> focusAreas) {
        updateParameters(parameters -> {
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(focusAreas);
            }
        });
        CameraHolder.CameraSession current = session;
        if (current != null && previewing) {
            current.autoFocus(mainHandler, (success, cameraSession) -> {
                if (autoFocusListener != null) {
                    autoFocusListener.onAutoFocus(success, cameraSession);
                }
            });
        }
    }

    @Override
    public void cancelFocus() {
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.cancelAutoFocus();
        }
    }

    @Override
    public void addCallbackBuffer(byte[] callbackBuffer) {
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.addCallbackBuffer(callbackBuffer);
        }
    }

    @Override
    public void startPreview() {
        CameraHolder.CameraSession current = session;
        if (current == null || previewing) {
            return;
        }
        current.startPreview();
        previewing = true;
        if (faceDetectionEnabled && faceListener != null) {
            current.startFaceDetection();
        }
        if (oneShotPreviewCallback != null) {
            current.setOneShotPreviewCallback(mainHandler, oneShotPreviewCallback);
        }
    }

    @Override
    public void stopPreview() {
        CameraHolder.CameraSession current = session;
        if (current == null || !previewing) {
            return;
        }
        previewing = false;
        current.stopPreview();
    }

    @Override
    public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
        zoomChangeListener = listener;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setZoomChangeListener(listener);
        }
    }

    @Override
    public void setFaceDetectionListener(CameraHolder.FaceListener listener) {
        faceListener = listener;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setFaceDetectionListener(mainHandler, listener);
        }
    }

    @Override
    public void setPreviewFrameListener(CameraHolder.PreviewFrameListener listener) {
        previewFrameListener = listener;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setPreviewCallbackWithBuffer(mainHandler, listener);
        }
    }

    @Override
    public void setPreviewCallback(CameraHolder.PreviewFrameListener listener) {
        previewCallback = listener;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setPreviewCallback(mainHandler, listener);
        }
    }

    @Override
    public void setOneShotPreviewCallback(CameraHolder.PreviewFrameListener listener) {
        oneShotPreviewCallback = listener;
        CameraHolder.CameraSession current = session;
        if (current != null && previewing) {
            current.setOneShotPreviewCallback(mainHandler, listener);
        }
    }

    @Override
    public void setAutoFocusListener(CameraHolder.AutoFocusListener listener) {
        autoFocusListener = listener;
    }

    @Override
    public void setAutoFocusMoveListener(CameraHolder.AutoFocusMoveListener listener) {
        autoFocusMoveListener = listener;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setAutoFocusMoveListener(mainHandler, listener);
        }
    }

    @Override
    public void setErrorListener(CameraHolder.ErrorListener listener) {
        errorListener = listener;
        CameraHolder.CameraSession current = session;
        if (current != null) {
            current.setErrorListener(mainHandler, listener);
        }
    }

    /**
     * 拍照：JPEG 数据交给帧回调，拍完恢复预览
     */
    @Override
    public void takePicture() {
        CameraHolder.CameraSession current = session;
        if (current == null || !previewing) {
            dispatchFrameError(new IllegalStateException("camera not previewing"));
            return;
        }
        previewing = false;
        current.takePicture(mainHandler, null, null, null, (data, cameraSession) -> {
            dispatchFrame(data);
            startPreview();
        });
    }

    /**
     * @param id 16 预览尺寸，32 照片尺寸
     */
    @Override
    public CameraSize getSize(int id) {
        CameraHolder.CameraSession current = session;
        if (current == null) {
            return id == 16 ? previewSize : pictureSize;
        }
        Camera.Size size = id == 16 ? current.getParameters().getPreviewSize()
                : current.getParameters().getPictureSize();
        return CameraSize.of(size.width, size.height);
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    private interface ParametersChange {
        void apply(Camera.Parameters parameters);
    }

    /**
     * 相机已打开时立即改参数，否则打开时再应用
     */
    private void updateParameters(ParametersChange change) {
        CameraHolder.CameraSession current = session;
        if (current == null) {
            return;
        }
        Camera.Parameters parameters = current.getParameters();
        change.apply(parameters);
        current.setParameters(parameters);
    }
}
