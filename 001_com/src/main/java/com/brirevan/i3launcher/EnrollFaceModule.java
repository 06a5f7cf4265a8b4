/*
 * Feeds camera frames to a BaseFaceManager for face enrollment, one frame at a time. saveFeature
 * raises processingState to 1 around the detectFace call and lowers it afterwards, so a frame that
 * arrives while another is in flight is answered at once with codeState 0. release lowers the flag
 * and frees the manager's resources. paused and timeout are plain flags that the presenter sets.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Enroll face feature
 *
 */

public class EnrollFaceModule {

    private static final String TAG = "EnrollFaceModule";
    /**
     * 0: 空闲，1：正在处理
     */
    private AtomicInteger processingState = new AtomicInteger(0);
    private boolean timeout = false;
    private boolean paused = false;
    private BaseFaceManager faceManager;
    protected Context context;

    public EnrollFaceModule(Context context, BaseFaceManager faceManager) {
        this.context = context;
        this.faceManager = faceManager;
    }

    /**
     * Returns the manager's getFaceCount code unchanged; FaceEnrollPresenter calls stop when it is
     * 1.
     */
    public int getState() {
        return faceManager.getFaceCount();
    }

    public void stop() {
        faceManager.init();
    }

    public ReturnStatus deleteFeature() {
        return faceManager.getLastResult();
    }

    public ReturnStatus saveFeature(byte[] data, int width, int height, int rotation, Camera camera) {
        // A busy module drops the frame without touching the manager, and the reply carries
        // codeState 0 and no message.
        if (processingState.get() == 1) {
            ReturnStatus returnStatus = new ReturnStatus();
            returnStatus.codeState = 0;
            return returnStatus;
        }

        setState(1);
        ReturnStatus returnStatus = faceManager.detectFace(data, width, height, rotation, camera);

        // A success is rewritten only while timeout is set: codeState 1 becomes 2 with a null
        // message, and getLastResult is called with its result ignored. Other codes pass through
        // as detectFace returned them.
        if (returnStatus.codeState == 1 && isTimeout()) {
            Logger.debug(TAG, "saveFeature: save feature is success but time out");
            faceManager.getLastResult();
            returnStatus.codeState = 2;
            returnStatus.message = null;
        }

        setState(0);
        return returnStatus;
    }

    public void release() {
        Logger.info(TAG, "releaseManager.");
        setState(0);
        faceManager.releaseResources();
    }


    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    protected Context getContext() {
        return context;
    }

    protected boolean isTimeout() {
        return timeout;
    }

/*---------------------private method start-----------------------*/


    private void setState(int state) {
        processingState.set(state);
    }

/*---------------------private method end-----------------------*/

}
