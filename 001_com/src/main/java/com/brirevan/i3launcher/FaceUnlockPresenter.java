/*
 * Connects a face-unlock view to an adapter built by FaceManagerFactory. The constructor creates
 * the adapter and caches its name; onStart registers the callback and starts the adapter; onFrame
 * hands each camera preview frame to it; onStop stops and releases it. Adapter callbacks are
 * forwarded to the view: compare codes go to onInitResult, results go to onCompareResult, and a
 * finished comparison is reported as onTimeout.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;

/**
 * 人脸解锁的Presenter，将解锁适配器的回调转发给界面
 */
public class FaceUnlockPresenter implements FaceCompareContract.ComparePresenter{
    private static String TAG = "FaceUnlockPresenter";
    private FaceUnlockAdapter releaseManager;
    private Context context;
    private FaceCompareContract.CompareView callback;
    private String name;

    /**
     * With a null view, every forward does nothing, and onReleaseFinish only logs.
     */
    private FaceUnlockAdapter.Callback releaseCallback = new FaceUnlockAdapter.Callback() {

        @Override
        public void onCompareCode(int code) {
            if (callback!=null){
                callback.onInitResult(code);
            }
        }

        @Override
        public void onReleaseFinish() {
            Logger.info(TAG,"onReleaseFinishAsync.");
        }

        @Override
        public void onCompareResult(ReturnStatus returnStatus) {
            if (callback!=null){
                callback.onCompareResult(returnStatus);
            }
        }

        @Override
        public void onCompareFinished() {
            // The view learns that a comparison has ended only through onTimeout.
            if (callback!=null){
                callback.onTimeout();
            }
        }
    };

    public String getName() {
        return name;
    }

    public FaceUnlockPresenter(Context context, FaceCompareContract.CompareView callback) {
        this.context = context;
        this.callback = callback;
        // The adapter is created here, so getName works before onStart. Nothing recreates it after
        // onStop sets it to null.
        releaseManager = FaceManagerFactory.createUnlockAdapter(this.context);
        name = releaseManager.getName();
    }

    @Override
    public void onStart() {
        // The callback is attached before start, so any result the adapter produces once started
        // has a receiver.
        releaseManager.setCallback(releaseCallback);
        releaseManager.start();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "releaseManager: start.");
        releaseManager.stop();
        releaseManager.release();
        // Once the adapter is nulled, later preview frames are dropped. release() is one-shot:
        // onStart() or onStop() must not follow it.
        releaseManager = null;
        Logger.debug(TAG, "releaseManager: finish.");
    }

    @Override
    public void onFrame(Camera camera, byte[] bytes, int width, int height, int pHighTemp) {
        // The field is read once into a local so an onStop() on another thread cannot null it
        // between the check and the call.
        FaceUnlockAdapter manager = this.releaseManager;
        if (manager==null){
            return;
        }
        manager.onPreviewFrame(bytes, width, height, pHighTemp, camera);
    }

}
