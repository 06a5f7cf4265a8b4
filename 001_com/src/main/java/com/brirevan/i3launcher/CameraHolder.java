/*
 * Runs every android.hardware.Camera call on one dedicated HandlerThread and exposes the camera
 * through CameraSession. Each session method turns its request into a message for CameraHandler.
 * Some methods then block in waitDone until the queue drains, and setParameters blocks on a
 * ConditionVariable until the parameters are applied. The camera, the cached parameters and the
 * dirty flag are written on the camera thread and read by callers after such a wait. Camera
 * callbacks are wrapped in dispatcher classes that re-post them to a Handler the caller supplies,
 * and they are dropped if the session's camera changed in the meantime.
 */
package com.brirevan.i3launcher;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraHolder {
    private static final String TAG = CameraXLog.tagFor("CameraHolder");

    /**
     * Used only by CameraSession.setParameters, to block the caller until MSG_SET_PARAMETERS has run.
     */
    private ConditionVariable parametersLock = new ConditionVariable();
    /**
     * The single thread that every camera call runs on. The constructor starts it and only release
     * stops it.
     */
    private HandlerThread handlerThread;
    private CameraHandler handler;

    /**
     * Message codes for CameraHandler.handleMessage. A code with no case reaches its default
     * branch and throws.
     */
    private static final int MSG_OPEN_CAMERA = 1;
    private static final int MSG_RELEASE_CAMERA = 2;
    private static final int MSG_UNLOCK = 3;
    private static final int MSG_LOCK = 4;
    private static final int MSG_SET_PREVIEW_TEXTURE = 101;
    private static final int MSG_START_PREVIEW = 102;
    private static final int MSG_STOP_PREVIEW = 103;
    private static final int MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER = 104;
    private static final int MSG_ADD_CALLBACK_BUFFER = 105;
    private static final int MSG_SET_PREVIEW_DISPLAY = 106;
    private static final int MSG_SET_PREVIEW_CALLBACK = 107;
    private static final int MSG_SET_ONE_SHOT_PREVIEW_CALLBACK = 108;
    private static final int MSG_SET_PARAMETERS = 201;
    private static final int MSG_GET_PARAMETERS = 202;
    private static final int MSG_REFRESH_PARAMETERS = 203;
    private static final int MSG_AUTO_FOCUS = 301;
    private static final int MSG_CANCEL_AUTO_FOCUS = 302;
    private static final int MSG_SET_AUTO_FOCUS_MOVE_CALLBACK = 303;
    private static final int MSG_SET_ZOOM_CHANGE_LISTENER = 304;
    private static final int MSG_SET_FACE_DETECTION_LISTENER = 461;
    private static final int MSG_START_FACE_DETECTION = 462;
    private static final int MSG_STOP_FACE_DETECTION = 463;
    private static final int MSG_SET_ERROR_CALLBACK = 464;
    private static final int MSG_ENABLE_SHUTTER_SOUND = 501;
    private static final int MSG_SET_DISPLAY_ORIENTATION = 502;

    /**
     * Written only on the camera thread. It is null until MSG_OPEN_CAMERA succeeds, and becomes
     * null again after MSG_RELEASE_CAMERA or after a message fails while a camera is held.
     */
    private Camera camera;
    /**
     * Cache filled by MSG_GET_PARAMETERS. getParameters returns it without a camera call while
     * parametersDirty is false.
     */
    private Camera.Parameters  cameraParameters;
    /**
     * Set by open, setParameters and refreshParameters so the next getParameters reloads from the
     * camera. Example: after open, the first getParameters reads the camera and a second returns
     * the same cached object. After a setParameters, the third reads the camera again.
     */
    private boolean parametersDirty;

    /**
     * Private, so holders come only from create. Each holder starts its own thread, so two holders
     * run two threads.
     */
    private CameraHolder() {
        handlerThread = new HandlerThread("CameraX-Handler-Thread");
        handlerThread.start();
        handler = new CameraHandler(handlerThread.getLooper());
    }

    /**
     * Each call builds a new holder. The synchronized keyword only serializes construction.
     */
    public synchronized static CameraHolder create() {
        return new CameraHolder();
    }

    /**
     * Drains the queued work, then quits the looper once the remaining messages are handled. This
     * method does not release the Camera; the session's releaseCamera does that.
     */
    public void release() {
        handler.waitDone();
        handlerThread.quitSafely();
    }

    /**
     * Sends the id as arg1 and waits for the queue to drain. If Camera.open throws while no camera
     * is held, handleMessage logs the error and swallows it, so the caller gets null instead of an
     * exception.
     */
    public CameraSession openCamera(int cameraId) {
        handler.obtainMessage(MSG_OPEN_CAMERA, cameraId, 0).sendToTarget();
        handler.waitDone();

        return camera != null?new CameraSession():null;
    }

    public interface ErrorListener {
        void onError(int error, CameraSession session);
    }

    /**
     * Shows the pattern every dispatcher class below follows. create returns null when the
     * handler, session or listener is null, and passing null to a Camera setter clears that
     * callback. On a callback, the dispatcher records the session's current camera and re-posts to
     * the given handler, which delivers only if the session still holds that same Camera. Events
     * that arrive after a release or reopen are therefore dropped.
     */
    static class ErrorDispatcher implements Camera.ErrorCallback {
        private final Handler handler;
        private final CameraSession session;
        private final ErrorListener listener;

        public static CameraHolder.ErrorDispatcher create(Handler handler, CameraSession session, CameraHolder.ErrorListener l) {
            return handler != null && session != null && l != null?new CameraHolder.ErrorDispatcher(handler, session, l):null;
        }

        private ErrorDispatcher(Handler handler, CameraSession session, CameraHolder.ErrorListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        /**
         * The Camera delivers this on the camera thread, because open was called there. The camera
         * argument is ignored in favour of the session's camera.
         */
        public void onError(final int error, Camera camera) {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera.equals(ErrorDispatcher.this.session.getCamera())) {
                        ErrorDispatcher.this.listener.onError(error, ErrorDispatcher.this.session);
                    }

                }
            });
        }
    }

    public interface FaceListener {
        void onFaceDetection(Camera.Face[] faces, CameraSession session);
    }

    static class FaceDispatcher implements Camera.FaceDetectionListener {
        private final Handler handler;
        private final CameraSession session;
        private final CameraHolder.FaceListener listener;

        public static CameraHolder.FaceDispatcher create(Handler handler, CameraSession session, CameraHolder.FaceListener l) {
            return handler != null && session != null && l != null?new CameraHolder.FaceDispatcher(handler, session, l):null;
        }

        private FaceDispatcher(Handler handler, CameraSession session, CameraHolder.FaceListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        /**
         * Same re-post and staleness check as ErrorDispatcher, carrying the detected face array
         * through unchanged.
         */
        public void onFaceDetection(final Camera.Face[] faces, Camera camera) {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera.equals(FaceDispatcher.this.session.getCamera())) {
                        FaceDispatcher.this.listener.onFaceDetection(faces, FaceDispatcher.this.session);
                    }

                }
            });
        }
    }

    public interface PreviewFrameListener {
        void onPreviewFrame(byte[] data, CameraSession session);
    }

    static class PreviewFrameDispatcher implements Camera.PreviewCallback {
        private final Handler handler;
        private final CameraSession session;
        private final CameraHolder.PreviewFrameListener listener;

        public static CameraHolder.PreviewFrameDispatcher create(Handler handler, CameraSession session, CameraHolder.PreviewFrameListener l) {
            return handler != null && session != null && l != null?new CameraHolder.PreviewFrameDispatcher(handler, session, l):null;
        }

        private PreviewFrameDispatcher(Handler handler, CameraSession session, CameraHolder.PreviewFrameListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        /**
         * The data array is passed through as is. With setPreviewCallbackWithBuffer it is one of
         * the arrays supplied through addCallbackBuffer.
         */
        public void onPreviewFrame(final byte[] data, Camera camera) {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera.equals(PreviewFrameDispatcher.this.session.getCamera())) {
                        PreviewFrameDispatcher.this.listener.onPreviewFrame(data, PreviewFrameDispatcher.this.session);
                    }

                }
            });
        }
    }

    public interface PictureListener {
        void onPictureTaken(byte[] data, CameraSession session);
    }

    static class PictureDispatcher implements Camera.PictureCallback {
        private final Handler handler;
        private final CameraSession session;
        private final CameraHolder.PictureListener listener;

        public static CameraHolder.PictureDispatcher create(Handler handler, CameraSession session, CameraHolder.PictureListener l) {
            return handler != null && session != null && l != null?new CameraHolder.PictureDispatcher(handler, session, l):null;
        }

        private PictureDispatcher(Handler handler, CameraSession session, CameraHolder.PictureListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        /**
         * Also requires the recorded camera to be non-null before comparing, so a picture callback
         * that arrives after the camera is cleared is dropped.
         */
        public void onPictureTaken(final byte[] data, Camera camera) {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera != null && currentCamera.equals(PictureDispatcher.this.session.getCamera())) {
                        PictureDispatcher.this.listener.onPictureTaken(data, PictureDispatcher.this.session);
                    }

                }
            });
        }
    }

    public interface ShutterListener {
        void onShutter(CameraSession session);
    }

    static class ShutterDispatcher implements Camera.ShutterCallback {
        private final Handler handler;
        private final CameraSession session;
        private final CameraHolder.ShutterListener listener;

        public static CameraHolder.ShutterDispatcher create(Handler handler, CameraSession session, CameraHolder.ShutterListener l) {
            return handler != null && session != null && l != null?new CameraHolder.ShutterDispatcher(handler, session, l):null;
        }

        private ShutterDispatcher(Handler handler, CameraSession session, CameraHolder.ShutterListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        /**
         * The shutter event has no payload, so only the session is forwarded.
         */
        public void onShutter() {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera.equals(ShutterDispatcher.this.session.getCamera())) {
                        ShutterDispatcher.this.listener.onShutter(ShutterDispatcher.this.session);
                    }

                }
            });
        }
    }

    public interface AutoFocusMoveListener {
        void onAutoFocusMoving(boolean moving, CameraSession session);
    }

    static class AutoFocusMoveDispatcher implements Camera.AutoFocusMoveCallback {
        private final Handler handler;
        private final CameraSession session;
        private final CameraHolder.AutoFocusMoveListener listener;

        public static CameraHolder.AutoFocusMoveDispatcher create(Handler handler, CameraSession session, CameraHolder.AutoFocusMoveListener l) {
            return handler != null && session != null && l != null?new CameraHolder.AutoFocusMoveDispatcher(handler, session, l):null;
        }

        private AutoFocusMoveDispatcher(Handler handler, CameraSession session, CameraHolder.AutoFocusMoveListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        public void onAutoFocusMoving(final boolean moving, Camera camera) {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera.equals(AutoFocusMoveDispatcher.this.session.getCamera())) {
                        AutoFocusMoveDispatcher.this.listener.onAutoFocusMoving(moving, AutoFocusMoveDispatcher.this.session);
                    }

                }
            });
        }
    }

    public interface AutoFocusListener {
        void onAutoFocus(boolean success, CameraSession session);
    }

    static class AutoFocusDispatcher implements Camera.AutoFocusCallback {
        private final Handler handler;
        private final CameraSession session;
        private final CameraHolder.AutoFocusListener listener;

        public static CameraHolder.AutoFocusDispatcher create(Handler handler, CameraSession session, CameraHolder.AutoFocusListener l) {
            return handler != null && session != null && l != null?new CameraHolder.AutoFocusDispatcher(handler, session, l):null;
        }

        private AutoFocusDispatcher(Handler handler, CameraSession session, CameraHolder.AutoFocusListener listener) {
            this.handler = handler;
            this.session = session;
            this.listener = listener;
        }

        /**
         * Carries whether focusing succeeded. An autofocus request removed by cancelAutoFocus
         * before it ran never produces this callback.
         */
        public void onAutoFocus(final boolean success, Camera camera) {
            final Camera currentCamera = this.session.getCamera();
            this.handler.post(new Runnable() {
                public void run() {
                    if(currentCamera.equals(AutoFocusDispatcher.this.session.getCamera())) {
                        AutoFocusDispatcher.this.listener.onAutoFocus(success, AutoFocusDispatcher.this.session);
                    }

                }
            });
        }
    }

    /**
     * Does the camera thread's work. handleMessage runs each request against the camera, and its
     * catch block releases the camera when a request fails.
     */
    class CameraHandler extends Handler {

        CameraHandler(Looper looper) {
            super(looper);
        }

        /**
         * Posted as a Runnable rather than a message, so it bypasses handleMessage and its
         * release-on-failure logic. A RuntimeException is logged and rethrown out of the looper,
         * and this code does not release the camera first.
         */
        void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
            this.post(new Runnable() {
                public void run() {
                    try {
                        CameraHolder.this.camera.takePicture(shutter, raw, postview, jpeg);
                    } catch (RuntimeException e) {
                        Logger.error(CameraHolder.TAG, "take picture failed.");
                        throw e;
                    }

                }
            });
        }

        // Blocks until every message queued before this call has been handled.
        private boolean waitDone() {
            final Object waitDoneLock = new Object();
            final Runnable unlockRunnable = new Runnable() {
                public void run() {
                    synchronized(waitDoneLock) {
                        waitDoneLock.notifyAll();
                    }
                }
            };
            // The lock is taken before posting, so the unlock runnable cannot notify until wait
            // has released the lock. Otherwise the notify could fire first and wait would never
            // return. Because the queue is first-in first-out, the runnable runs only after every
            // earlier message. Calling this on the camera thread itself never returns, since the
            // runnable cannot run while that thread waits.
            synchronized(waitDoneLock) {
                CameraHolder.this.handler.post(unlockRunnable);

                try {
                    waitDoneLock.wait();
                } catch (InterruptedException e) {
                    Logger.verbose(TAG, "waitDone interrupted");
                    // On interrupt it gives up and returns false, before the queued work is known
                    // to be finished.
                    return false;
                }

                return true;
            }
        }

        public void handleMessage(Message msg) {
            Logger.info(TAG, "handleMessage, msg what type = " + msg.what);

            try {
                switch(msg.what) {
                    case MSG_OPEN_CAMERA:
                        Logger.debug(TAG, "open camera: " + msg.arg1);
                        // Camera.open may throw. The field then keeps its previous value and the
                        // catch below decides what happens.
                        CameraHolder.this.camera = Camera.open(msg.arg1);
                        if(CameraHolder.this.camera != null) {
                            // A newly opened camera invalidates any cached parameters.
                            CameraHolder.this.parametersDirty = true;
                        }
                        break;
                    case MSG_RELEASE_CAMERA:
                        // Releasing with no camera does nothing, so repeated releaseCamera calls
                        // do nothing after the first.
                        if(CameraHolder.this.camera == null) {
                            return;
                        }

                        CameraHolder.this.camera.release();
                        CameraHolder.this.camera = null;
                        break;
                    case MSG_UNLOCK:
                        CameraHolder.this.camera.unlock();
                        break;
                    case MSG_LOCK:
                        CameraHolder.this.camera.lock();
                        break;
                    case MSG_ENABLE_SHUTTER_SOUND:
                        // arg1 carries the boolean as 1 or 0, as encoded by enableShutterSound.
                        CameraHolder.this.camera.enableShutterSound(msg.arg1 == 1);
                        break;
                    case MSG_SET_DISPLAY_ORIENTATION:
                        CameraHolder.this.camera.setDisplayOrientation(msg.arg1);
                        break;
                    case MSG_SET_PREVIEW_TEXTURE:
                        // Texture errors are only logged. setPreviewDisplay below wraps its
                        // IOException in a RuntimeException, so that failure reaches the release
                        // logic.
                        try {
                            CameraHolder.this.camera.setPreviewTexture((SurfaceTexture) msg.obj);
                        } catch (IOException e) {
                            Logger.error(TAG, "Could not set preview texture", e);
                        }
                        break;
                    case MSG_START_PREVIEW:
                        CameraHolder.this.camera.startPreview();
                        break;
                    case MSG_STOP_PREVIEW:
                        CameraHolder.this.camera.stopPreview();
                        break;
                    case MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER:
                        CameraHolder.this.camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
                        break;
                    case MSG_ADD_CALLBACK_BUFFER:
                        CameraHolder.this.camera.addCallbackBuffer((byte[]) msg.obj);
                        break;
                    case MSG_SET_PREVIEW_DISPLAY:
                        try {
                            CameraHolder.this.camera.setPreviewDisplay((SurfaceHolder) msg.obj);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                    case MSG_SET_PREVIEW_CALLBACK:
                        CameraHolder.this.camera.setPreviewCallback((Camera.PreviewCallback) msg.obj);
                        break;
                    case MSG_SET_ONE_SHOT_PREVIEW_CALLBACK:
                        CameraHolder.this.camera.setOneShotPreviewCallback((Camera.PreviewCallback) msg.obj);
                        break;
                    case MSG_SET_PARAMETERS:
                        // Marked dirty before the call, so a later getParameters rereads the
                        // camera even if setParameters throws.
                        CameraHolder.this.parametersDirty = true;
                        try {
                            CameraHolder.this.camera.setParameters((Camera.Parameters) msg.obj);
                        } finally {
                            // Wakes CameraSession.setParameters, which is blocked on this lock.
                            CameraHolder.this.parametersLock.open();
                        }
                        break ;
                    case MSG_GET_PARAMETERS:
                        // Reloads only when dirty. Otherwise the cached object stays, and
                        // getParameters returns it after waitDone.
                        if(CameraHolder.this.parametersDirty ) {
                            CameraHolder.this.cameraParameters = CameraHolder.this.camera.getParameters();
                            CameraHolder.this.parametersDirty = false;
                        }
                        break ;
                    case MSG_REFRESH_PARAMETERS:
                        CameraHolder.this.parametersDirty = true;
                        break ;
                    case MSG_AUTO_FOCUS:
                        CameraHolder.this.camera.autoFocus((Camera.AutoFocusCallback) msg.obj);
                        break ;
                    case MSG_CANCEL_AUTO_FOCUS:
                        CameraHolder.this.camera.cancelAutoFocus();
                        break ;
                    case MSG_SET_AUTO_FOCUS_MOVE_CALLBACK:
                        CameraHolder.this.camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) msg.obj);
                        break ;
                    case MSG_SET_ZOOM_CHANGE_LISTENER:
                        CameraHolder.this.camera.setZoomChangeListener((Camera.OnZoomChangeListener) msg.obj);
                        break ;
                    case MSG_SET_FACE_DETECTION_LISTENER:
                        CameraHolder.this.camera.setFaceDetectionListener((Camera.FaceDetectionListener) msg.obj);
                        break ;
                    case MSG_START_FACE_DETECTION:
                        // Face detection failures are caught and logged, so they never reach the
                        // release-on-failure catch.
                        try {
                            CameraHolder.this.camera.startFaceDetection();
                        } catch (Exception e) {
                            Logger.error(TAG, "startFaceDetection fail.");
                        }
                        break ;
                    case MSG_STOP_FACE_DETECTION:
                        try {
                            CameraHolder.this.camera.stopFaceDetection();
                        } catch (Exception e) {
                            Logger.error(TAG, "stopFaceDetection fail.");
                        }
                        break ;
                    case MSG_SET_ERROR_CALLBACK:
                        CameraHolder.this.camera.setErrorCallback((Camera.ErrorCallback) msg.obj);
                        break ;
                    default:
                        // Thrown inside the try block, so an unknown code also releases a held
                        // camera before the exception propagates.
                        throw new RuntimeException("Invalid CameraHolder message=" + msg.what);
                }
            } catch (RuntimeException e) {
                // When a message other than release fails while a camera is held, the camera is
                // released and cleared before the rethrow, so getCamera returns null and
                // dispatchers drop later events. If the camera is already null, the error is
                // logged and swallowed. A failed release with a camera held is rethrown without a
                // second release attempt.
                if(msg.what != MSG_RELEASE_CAMERA && CameraHolder.this.camera != null) {
                    try {
                        CameraHolder.this.camera.release();
                    } catch (Exception releaseError) {
                        Logger.error(CameraHolder.TAG, "Fail to release the camera.");
                    }

                    CameraHolder.this.camera = null;
                } else if(CameraHolder.this.camera == null) {
                    Logger.warning(CameraHolder.TAG, "Cannot handle message, mCamera is null.");
                    return;
                }

                // Rethrowing from handleMessage propagates out of the looper loop on the camera
                // thread.
                throw e;
            }

        }
    }

    /**
     * Handle returned by openCamera. releaseCamera, unlock, stopPreview, getParameters,
     * setParameters and sync wait for the camera thread. The other methods only enqueue and
     * return, and their requests run in queue order.
     */
    public class CameraSession {

        private CameraSession() {
            assert CameraHolder.this.camera != null;
        }

        /**
         * Reads the field directly. It is null once the camera is released or a message has
         * failed.
         */
        public Camera getCamera() {
            return CameraHolder.this.camera;
        }

        public void releaseCamera() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_RELEASE_CAMERA);
            CameraHolder.this.handler.waitDone();
        }

        public void unlock() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_UNLOCK);
            CameraHolder.this.handler.waitDone();
        }

        /**
         * Unlike unlock, this returns without waiting for the camera thread.
         */
        public void lock() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_LOCK);
        }

        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_PREVIEW_TEXTURE, surfaceTexture).sendToTarget();
        }

        public void setPreviewDisplay(SurfaceHolder holder) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_PREVIEW_DISPLAY, holder).sendToTarget();
        }

        public void startPreview() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_START_PREVIEW);
        }

        public void stopPreview() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_STOP_PREVIEW);
            CameraHolder.this.handler.waitDone();
        }

        /**
         * A null handler or listener yields a null dispatcher, which clears the camera's preview
         * callback.
         */
        public void setPreviewCallback(Handler handler, CameraHolder.PreviewFrameListener preivewFrameListener) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_PREVIEW_CALLBACK, CameraHolder.PreviewFrameDispatcher.create(handler, this, preivewFrameListener)).sendToTarget();
        }

        public void setPreviewCallbackWithBuffer(Handler handler, CameraHolder.PreviewFrameListener preivewFrameListener) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER, CameraHolder.PreviewFrameDispatcher.create(handler, this, preivewFrameListener)).sendToTarget();
        }

        public void setOneShotPreviewCallback(Handler handler, CameraHolder.PreviewFrameListener preivewFrameListener) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_ONE_SHOT_PREVIEW_CALLBACK, CameraHolder.PreviewFrameDispatcher.create(handler, this, preivewFrameListener)).sendToTarget();
        }

        /**
         * The array is handed to the camera for reuse by the buffered preview callback. Because it
         * is queued, it arrives after earlier requests.
         */
        public void addCallbackBuffer(byte[] callbackBuffer) {
            CameraHolder.this.handler.obtainMessage(MSG_ADD_CALLBACK_BUFFER, callbackBuffer).sendToTarget();
        }

        public void autoFocus(Handler handler, CameraHolder.AutoFocusListener listener) {
            CameraHolder.this.handler.obtainMessage(MSG_AUTO_FOCUS, CameraHolder.AutoFocusDispatcher.create(handler, this, listener)).sendToTarget();
        }

        public void cancelAutoFocus() {
            // Removes any autofocus requests still queued, so none starts after the cancel. A
            // focus already running is stopped by the camera's cancelAutoFocus.
            CameraHolder.this.handler.removeMessages(MSG_AUTO_FOCUS);
            CameraHolder.this.handler.sendEmptyMessage(MSG_CANCEL_AUTO_FOCUS);
        }

        public void setAutoFocusMoveListener(Handler handler, CameraHolder.AutoFocusMoveListener listener) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_AUTO_FOCUS_MOVE_CALLBACK, CameraHolder.AutoFocusMoveDispatcher.create(handler, this, listener)).sendToTarget();
        }

        /**
         * Each listener gets its own dispatcher. A null listener gives a null callback, so the
         * camera delivers nothing for that stage of the capture.
         */
        public void takePicture(Handler handler, CameraHolder.ShutterListener shutterListener, CameraHolder.PictureListener rawListener, CameraHolder.PictureListener postviewListener, CameraHolder.PictureListener jpegListener) {
            CameraHolder.this.handler.takePicture(CameraHolder.ShutterDispatcher.create(handler, this, shutterListener), CameraHolder.PictureDispatcher.create(handler, this, rawListener), CameraHolder.PictureDispatcher.create(handler, this, postviewListener), CameraHolder.PictureDispatcher.create(handler, this, jpegListener));
        }

        public void setDisplayOrientation(int degree) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_DISPLAY_ORIENTATION, degree, 0).sendToTarget();
        }

        public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
            // This listener goes to the camera unwrapped, so it runs on the camera thread rather
            // than on a chosen handler.
            CameraHolder.this.handler.obtainMessage(MSG_SET_ZOOM_CHANGE_LISTENER, listener).sendToTarget();
        }

        public void setFaceDetectionListener(Handler handler, CameraHolder.FaceListener faceListener) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_FACE_DETECTION_LISTENER, CameraHolder.FaceDispatcher.create(handler, this, faceListener)).sendToTarget();
        }

        public void startFaceDetection() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_START_FACE_DETECTION);
        }

        public void stopFaceDetection() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_STOP_FACE_DETECTION);
        }

        public void setErrorListener(Handler handler, CameraHolder.ErrorListener errorListener) {
            CameraHolder.this.handler.obtainMessage(MSG_SET_ERROR_CALLBACK, CameraHolder.ErrorDispatcher.create(handler, this, errorListener)).sendToTarget();
        }

        /**
         * A null argument is logged and ignored. close runs before the send so that block cannot
         * pass on a signal left open by an earlier call. block returns once the camera thread's
         * finally block opens the lock, even if setParameters threw.
         */
        public void setParameters(Camera.Parameters parameters) {
            if(parameters == null) {
                Logger.verbose(TAG, "null parameters in setParameters()");
            } else {
                CameraHolder.this.parametersLock.close();
                CameraHolder.this.handler.obtainMessage(MSG_SET_PARAMETERS, parameters).sendToTarget();
                CameraHolder.this.parametersLock.block();
            }
        }

        /**
         * Returns the shared cached object, refreshed only when it is marked dirty. See
         * parametersDirty for a trace.
         */
        public Camera.Parameters getParameters(){
            CameraHolder.this.handler.sendEmptyMessage(MSG_GET_PARAMETERS);
            CameraHolder.this.handler.waitDone();
            return CameraHolder.this.cameraParameters;
        }

        /**
         * Only marks the cache stale. The camera is read on the next getParameters.
         */
        public void refreshParameters() {
            CameraHolder.this.handler.sendEmptyMessage(MSG_REFRESH_PARAMETERS);
        }

        public void enableShutterSound(boolean enable) {
            CameraHolder.this.handler.obtainMessage(MSG_ENABLE_SHUTTER_SOUND, enable ? 1 : 0, 0).sendToTarget();
        }

        /**
         * Waits until everything queued so far has run, for example after startPreview, which
         * returns immediately.
         */
        public void sync() {
            CameraHolder.this.handler.waitDone();
        }
    }
}
