/*
 * Holds the state and listener plumbing that camera manager implementations share, leaving the
 * device work to subclasses. The constructor seeds facing and several other fields from the
 * CameraConfig singleton and creates an empty size-listener list. The setters only store values.
 * setFacing also switches currentCameraId between frontCameraId and backCameraId, and this class
 * never assigns those two ids itself. The notify and dispatch helpers post every callback to the
 * main looper, so listeners run on the UI thread whichever thread reports the event.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseCameraManager<CameraId> implements CameraManager {

  private static final String TAG = CameraXLog.tagFor("BaseCameraManager");

  protected Context context;

  /**
   * Bound to the main looper in the constructor. Every notify and dispatch helper posts through
   * it.
   */
  Handler mainHandler;

  VideoRenderer settings;

  int facing;
  int pictureFormat;
  CameraSize previewSize;
  CameraSize pictureSize;
  int jpegQuality;
  int sensorOrientation;
  int flashMode;
  boolean faceDetectionEnabled;
  float zoomRatio;
  int previewWidth;
  int previewHeight;
  int pictureWidth;

  CameraId currentCameraId;
  CameraId frontCameraId;
  CameraId backCameraId;
  volatile boolean released;

  CaptureListener openListener;

  private PictureCallback frameCallback;

  /**
   * Filled by addSizeListener and iterated on the main thread by the two picture-size helpers. The
   * LinkedList keeps listeners in the order they were added.
   */
  private List<SizeListener> sizeListeners;

  ProgressListener stateListener;

  ParametersListener focusListener;

  float currentZoom = 1;

  boolean meteringEnabled;

  /**
   * Can be built on any thread, because the handler is tied to the main looper explicitly rather
   * than to the caller's looper.
   */
  BaseCameraManager(VideoRenderer settings) {
    mainHandler = new Handler(Looper.getMainLooper());
    this.settings = settings;

      facing = CameraConfig.getInstance().getMode();

      faceDetectionEnabled = CameraConfig.getInstance().isFocusOnTouch();

      previewWidth = CameraConfig.getInstance().getFrameRate();

      meteringEnabled = CameraConfig.getInstance().isMirrorEnabled();

      pictureWidth = CameraConfig.getInstance().getDisplayOrientation();

      sizeListeners = new LinkedList<>();
  }

  @Override
  public void setContext(Context context){
    this.context = context;
  }

  @Override
  public void setOpenListener(CaptureListener openListener) {
    this.openListener = openListener;
  }

  @Override
  public int getFacing() {
    return facing;
  }

  @Override
  public void setFacing(int facing) {
    // Returns early when the value is unchanged, so currentCameraId is recomputed only on a real
    // switch.
    if (facing == this.facing) {
      return;
    }

    this.facing = facing;
    // A facing of 1 picks frontCameraId, and any other value, such as 0, picks backCameraId. The
    // chosen id is null if it was never assigned.
    this.currentCameraId = this.facing == 1
        ? frontCameraId
        : backCameraId;
  }

  @Override
  public void setPreviewSize(CameraSize previewSize) {
    this.previewSize = previewSize;
  }

  @Override
  public void setPictureSize(CameraSize pictureSize) {
    this.pictureSize = pictureSize;
  }

  @Override
  public void setFocusListener(ParametersListener listener) {
    focusListener = listener;
  }

  @Override
  public void addSizeListener(SizeListener listener) {
    sizeListeners.add(listener);
  }

  @Override
  public void setFrameCallback(PictureCallback listener) {
    frameCallback = listener;
  }

  @Override
  public void stopSmoothZoom(){}

  @Override
  public int getCameraId() {
    // Unboxes the current id, so at runtime CameraId must be an Integer and the id must be
    // non-null, or the cast or the unboxing throws.
    return (Integer)currentCameraId;
  }

  /**
   * Reports the facing value, not a camera id, to the open listener. Nothing is posted when no
   * listener is set at call time.
   */
  void notifyOpened() {
    if (openListener != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          openListener.onResult(facing);
        }
      });
    }
  }

  void notifyError(final Throwable error) {
    if (openListener != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          openListener.onFailure(error);
        }
      });
    }
  }

  /**
   * The same array reference reaches the callback later, on the main thread. Nothing here copies
   * it.
   */
  void dispatchFrame(final byte[] frame) {
    if (frameCallback != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          frameCallback.onPictureData(frame);
        }
      });
    }
  }

  void dispatchFrameError(final Throwable error) {
    if (frameCallback != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          frameCallback.onFailure(error);
        }
      });
    }
  }

  /**
   * Calls onPreviewSize on every listener in the order they were added. The loop runs on the main
   * thread after the post.
   */
  void notifyPictureSizeChanged(final CameraSize size) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Iterator<SizeListener> i = sizeListeners.iterator();
        while (i.hasNext()) {
          SizeListener l = i.next();
          l.onPreviewSize(size);
        }
      }
    });
  }

  void notifyPictureSizeSelected(final CameraSize size) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Iterator<SizeListener> i = sizeListeners.iterator();
        while (i.hasNext()) {
          SizeListener l = i.next();
          l.onPictureSize(size);
        }
      }
    });
  }

  /**
   * Unlike the open and frame helpers, this one checks for null inside the posted task. A listener
   * set after posting but before the task runs still receives the facing.
   */
  void notifyStateChanged() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (stateListener != null) {
          stateListener.onProgress(facing);
        }
      }
    });
  }

  @Override
  public void setShutterSoundEnabled(boolean shutterSoundEnabled) {
    // Does nothing by default.
  }

  @Override
  public void setStateListener(ProgressListener progressListener) {
    this.stateListener = progressListener;
  }
}
