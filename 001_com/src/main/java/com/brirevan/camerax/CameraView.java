/*
 * A FrameLayout that asks the CameraConfig singleton's factories for a preview holder and a camera
 * engine, then applies the view's XML attributes to that engine. The preview holder is built first
 * because the engine factory takes it as input. Both fields are set in the constructor before any
 * other method can run. After that, nearly every public method passes its argument straight to the
 * engine. The exception is getPreviewView, which asks the preview holder instead. Callers drive
 * the camera through start, stop and release.
 */
package com.brirevan.camerax;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brirevan.camerax.widget.FocusMarkerLayout;
import com.brirevan.i3launcher.CameraConfig;
import com.brirevan.i3launcher.CameraHolder;
import com.brirevan.i3launcher.CameraManager;
import com.brirevan.i3launcher.CameraSize;
import com.brirevan.i3launcher.CameraXLog;
import com.brirevan.i3launcher.CaptureListener;
import com.brirevan.i3launcher.ParametersListener;
import com.brirevan.i3launcher.PictureCallback;
import com.brirevan.i3launcher.ProgressListener;
import com.brirevan.i3launcher.R2;
import com.brirevan.i3launcher.VideoRenderer;

import java.util.List;

/**
 * 相机View
 *
 */
public class CameraView extends FrameLayout {
    private static final String TAG = CameraXLog.tagFor("CameraView");

    /**
     * Receives every setting and callback this view exposes; assigned once in initAttributes and
     * never replaced in the code here.
     */
    private CameraManager cameraController;
    /**
     * Kept so getPreviewView can return the holder's view; the engine was created with this same
     * holder.
     */
    private VideoRenderer previewViewHolder;

    /**
     * Delegates with null attributes, so values come from the default style Widget_CameraView or
     * from the fallback literals in initAttributes.
     */
    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the preview must exist before the engine, and the engine must exist before
     * any attribute is applied, because each setter below writes straight to it.
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        previewViewHolder = CameraConfig.getInstance().getViewFactory().createPreview(context, this);
        cameraController = CameraConfig.getInstance().getEngineFactory().createEngine(context, previewViewHolder);
        cameraController.setContext(context);
        // Even with null attrs, values still resolve through defStyleAttr and the default style;
        // each getter's second argument is used only when neither supplies the attribute.
        @SuppressLint("CustomViewStyleable")
        TypedArray array = context.obtainStyledAttributes(attrs, R2.Styleable.CameraView, defStyleAttr, R2.Style.Widget_CameraView);
        // Fallbacks are facing 0, shutter sound on, focus 1 and flash 2; these ints reach the
        // engine unchanged.
        cameraController.setFacing(array.getInt(R2.Styleable.CameraView_cameraFace, 0));
        cameraController.setShutterSoundEnabled(array.getBoolean(R2.Styleable.CameraView_voiceEnable, true));
        cameraController.setFocusMode(array.getInt(R2.Styleable.CameraView_focus, 1));
        cameraController.setFlashMode(array.getInt(R2.Styleable.CameraView_flash, 2));
        // Zoom is read as text and parsed: "2.5" gives setZoom(2.5f), while a missing, empty or
        // unparseable value such as "x" falls back to 1f.
        String zoom = array.getString(R2.Styleable.CameraView_zoom);
        if (!TextUtils.isEmpty(zoom)) {
            try {
                this.setZoom(Float.valueOf(zoom));
            } catch (NumberFormatException e) {
                this.setZoom(1f);
            }
        } else {
            this.setZoom(1f);
        }
        // The focus overlay is created only when at least one touch feature is on; with both false
        // no child is added.
        boolean touchZoom = array.getBoolean(R2.Styleable.CameraView_touchZoom, false);
        boolean touchFocus = array.getBoolean(R2.Styleable.CameraView_touchFocus, false);
        if (touchZoom || touchFocus) {
            FocusMarkerLayout focus = new FocusMarkerLayout(context);
            focus.setCameraView(this);
            // Fills the whole view, and as the latest FrameLayout child added here it is drawn
            // above earlier children and sees touches first.
            focus.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(focus);
            // Scale rate falls back to 10 when the attribute is absent.
            focus.setScaleRate(array.getInt(R2.Styleable.CameraView_scaleRate, 10));
            focus.setTouchZoomEnable(touchZoom);
            focus.setUseTouchFocus(touchFocus);
        }
        // Recycled only after the last read, since a TypedArray must not be used once recycled.
        array.recycle();
    }


    /**
     * Stored as the engine's open listener.
     */
    public void setPictureCallback(CaptureListener callback) {
        cameraController.setOpenListener(callback);
    }

    public boolean isOpened() {
        return cameraController.isOpened();
    }

    public int getCameraFace() {
        return cameraController.getFacing();
    }

    public void setCameraFace(int cameraFace) {
        cameraController.setFacing(cameraFace);
    }

    public void setVoiceEnable(boolean on) {
        cameraController.setShutterSoundEnabled(on);
    }

    public boolean isVoiceEnabled() {
        return cameraController.isShutterSoundEnabled();
    }

    public void setFocusMode(int focusMode) {
        cameraController.setFocusMode(focusMode);
    }

    public int getFocusMode() {
        return cameraController.getFocusMode();
    }

    public void setZoom(float ratio) {
        cameraController.setZoom(ratio);
    }

    public float getZoom() {
        return cameraController.getZoom();
    }

    public float getMaxZoom() {
        return cameraController.getMaxZoom();
    }

    /**
     * 设置预览尺寸
     *
     * @param size 要设置的 Size 对象
     */
    public void setPreviewSize(@NonNull CameraSize size) {
        cameraController.setPreviewSize(size);
    }

    /**
     * 设置图片尺寸
     *
     * @param size 要设置的 Size 对象
     */
    public void setPictureSize(@NonNull CameraSize size) {
        cameraController.setPictureSize(size);
    }

    /**
     * Stored as the engine's focus listener.
     */
    public void setExtraParamSetter(ParametersListener callback) {
        cameraController.setFocusListener(callback);
    }

    /**
     * Stored as the engine's frame callback.
     */
    public void setShutterCallback(PictureCallback shutter) {
        cameraController.setFrameCallback(shutter);
    }

    /**
     * Stored as the engine's state listener.
     */
    public void setErrorListener(ProgressListener listener) {
        cameraController.setStateListener(listener);
    }

    public void start(){
        cameraController.startPreview();
    }

    public void stop(){
        cameraController.stopPreview();
    }

    public void release(){
        cameraController.release();
    }

    public void setFocusAreas(List<Camera.Area> focusAreas) {
        cameraController.setFocusAreas(focusAreas);
    }

    public void setAutoFocusListener(CameraHolder.AutoFocusListener autoFocusListener) {
        cameraController.setAutoFocusListener(autoFocusListener);
    }

    public void cancelFocus() {
        cameraController.cancelFocus();
    }

    public void setFaceDetection(boolean on) {
        cameraController.setFaceDetectionEnabled(on);
    }

    public void setFaceDetectionListener(CameraHolder.FaceListener listener) {
        cameraController.setFaceDetectionListener(listener);
    }

    public void setPreviewCallback(CameraHolder.PreviewFrameListener cb) {
        cameraController.setPreviewCallback(cb);
    }

    /**
     * Registered as the engine's preview frame listener; byte arrays for it are handed over
     * through addCallbackBuffer.
     */
    public void setPreviewCallbackWithBuffer(CameraHolder.PreviewFrameListener cb) {
        cameraController.setPreviewFrameListener(cb);
    }

    public void setOneShotPreviewCallback(CameraHolder.PreviewFrameListener cb) {
        cameraController.setOneShotPreviewCallback(cb);
    }

    public void addCallbackBuffer(byte[] bytes) {
        cameraController.addCallbackBuffer(bytes);
    }

    public void setAutoFocusMoveCallback(CameraHolder.AutoFocusMoveListener autoFocusMoveListener) {
        cameraController.setAutoFocusMoveListener(autoFocusMoveListener);
    }

    /**
     * The only accessor here served by the preview holder rather than the engine.
     */
    public View getPreviewView() {
        return previewViewHolder.getView();
    }

    public int getCurrentCameraId() {
        return cameraController.getCameraId();
    }
}
