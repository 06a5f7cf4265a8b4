/*
 * Drives the face delete screen, running face-manager calls off the main thread with RxJava and
 * posting their outcome back to the view on the main thread. onStart reads the manager's
 * face-count code on the shared executor, calls init when the code is 1 and reports the code
 * through onConfirmStateChanged. deleteFeature runs getLastResult on the io scheduler and hands
 * the returned status to onDeleteResult. onStop releases the manager on the shared executor and
 * blocks the calling thread for up to four seconds until that release finishes or fails.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class FaceDeletePresenter extends BasePresenter<FaceDeleteContract.DeleteView> implements FaceDeleteContract.DeletePresenter {

    /**
     * Stays null when the factory throws in the constructor.
     */
    protected BaseFaceManager faceManager;
    private static String tag = "FaceDeleteFeaturePresenter";

    @Override
    public FaceDeleteContract.DeleteView getView() {
        return getDeleteView();
    }

    private CountDownLatch releaseLatch;
    private Context context;


    /**
     * The SDK name passed to the factory is read from FaceUnlockManager once, at construction, so
     * a later change of SDK is not picked up by this presenter.
     */
    public FaceDeletePresenter(Context context) {
        this.context = context;
        try {
            faceManager = FaceManagerFactory.createFaceManager(this.context, FaceUnlockManager
                    .getInstance(context).getCurrentSdkName());
        } catch (RuntimeException e) {
            // No face SDK holds a face ("none"): initManager answers DISABLED.
            Logger.error(tag, "createFaceManager: " + e);
        }
    }

    @Override
    public void onStart() {
        initManager();
    }


    private void initManager() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // A missing manager reports 0, which reaches the view as is; for example, no
                // manager gives onConfirmStateChanged(0).
                int result = faceManager == null ? 0 : faceManager.getFaceCount();
                if (result == 1) {
                    faceManager.init();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.from(ExecutorHolder.getExecutor()))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(tag, "initManager onError: ", e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        handleInitResult(integer);
                    }

                    public void handleInitResult(Integer result) {
                        // getDeleteView can be null by the time the result arrives on the main
                        // thread, and the callback is skipped then.
                        if (getDeleteView() != null) {
                            getDeleteView().onConfirmStateChanged(result);
                        }
                    }
                });
    }

    @Override
    public void deleteFeature() {
        // Runs on the io scheduler rather than on the shared executor that initManager and onStop
        // use.
        Observable.create(new Observable.OnSubscribe<ReturnStatus>() {
            @Override
            public void call(Subscriber<? super ReturnStatus> subscriber) {
                subscriber.onNext(faceManager.getLastResult());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<ReturnStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(tag, "deleteFeature onError: ", e);
                    }

                    @Override
                    public void onNext(ReturnStatus returnStatus) {
                        notifyResult(returnStatus);
                    }

                    public void notifyResult(ReturnStatus result) {
                        if (getDeleteView() != null) {
                            getDeleteView().onDeleteResult(result);
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        Logger.debug(tag, "start releaseManager");
        // A fresh latch per call lets the worker signal completion. Both onNext and onError count
        // it down, so a release that fails also ends the wait.
        releaseLatch = new CountDownLatch(1);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // No onCompleted is sent; the single onNext is what ends the wait.
                faceManager.release();
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.from(ExecutorHolder.getExecutor()))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(tag, "onError", e);
                        releaseLatch.countDown();
                    }

                    @Override
                    public void onNext(Object object) {
                        Logger.debug(tag, "end releaseManager");
                        releaseLatch.countDown();
                    }
                });

        try {
            // The wait is capped at four seconds and its boolean result is ignored, so onStop
            // returns after the timeout even if release is still running.
            releaseLatch.await(4, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.debug(tag, "releaseManager lock.await", e);
        }
    }

    /**
     * getView is overridden to route through this accessor, which calls BasePresenter's getView.
     */
    public FaceDeleteContract.DeleteView getDeleteView() {
        return super.getView();
    }

}
