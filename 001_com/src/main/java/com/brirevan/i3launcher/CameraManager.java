/*
 * Declares the camera operations and listener hooks that a camera manager offers to the rest of
 * the app. BaseCameraManager supplies the shared state and the posting of callbacks to the main
 * thread. The listener types come from CameraHolder, so those callbacks receive a
 * CameraHolder.CameraSession along with their data.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public interface CameraManager {
  boolean isOpened();

  boolean isPreviewing();

  boolean isZoomSupported();

  void setContext(Context context);

  void setOpenListener(CaptureListener listener);

  void setFrameCallback(PictureCallback callback);

  /**
   * In BaseCameraManager, a value of 1 selects the front camera id and any other value selects the
   * back id. Setting the current value again changes nothing.
   */
  void setFacing(int facing);

  void setPictureFormat(int format);

  void setPreviewSize(CameraSize size);

  void setPictureSize(CameraSize size);

  void setJpegQuality(int jpegQuality);

  void setDisplayOrientation(int displayOrientation);

  void setFlashMode(int flashMode);

  void setAutoFocusEnabled(boolean autoFocusEnabled);

  void setZoom(float zoom);

  void setShutterSoundEnabled(boolean shutterSoundEnabled);

  boolean isShutterSoundEnabled();

  /**
   * 0 fixed, 1 auto, 2 infinity, 3 macro, 4 edof, 5 continuous picture, 6 continuous video.
   */
  void setFocusMode(int focusMode);

  int getFocusMode();

  void cancelFocus();

  /**
   * Closes the camera and ends the camera thread.
   */
  void release();

  void setFaceDetectionEnabled(boolean faceDetectionEnabled);

  void setFocusAreas(List<Camera.Area> focusAreas);

  void addCallbackBuffer(byte[] callbackBuffer);

  void startPreview();

  void stopPreview();

  void addSizeListener(SizeListener listener);

  void setFocusListener(ParametersListener listener);

  void setZoomChangeListener(Camera.OnZoomChangeListener listener);

  void setFaceDetectionListener(CameraHolder.FaceListener listener);

  void setPreviewFrameListener(CameraHolder.PreviewFrameListener listener);

  void setPreviewCallback(CameraHolder.PreviewFrameListener listener);

  void setOneShotPreviewCallback(CameraHolder.PreviewFrameListener listener);

  void setAutoFocusListener(CameraHolder.AutoFocusListener listener);

  void setAutoFocusMoveListener(CameraHolder.AutoFocusMoveListener listener);

  void setErrorListener(CameraHolder.ErrorListener listener);

  void takePicture();

  void stopSmoothZoom();

  void setStateListener(ProgressListener progressListener);

  CameraSize getSize(int id);

  /**
   * BaseCameraManager returns its current camera id unboxed from Integer.
   */
  int getCameraId();

  int getFacing();

  int getMaxZoom();

  float getZoom();

  float getZoomRatio();

  int getPreviewWidth();
}
