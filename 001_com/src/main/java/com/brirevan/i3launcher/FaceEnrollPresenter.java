/*
 * Drives face enrollment, moving work off the main thread with RxJava and returning results to the
 * SaveFeatureView on the main thread. The constructor builds a face manager from the factory and
 * wraps it in an EnrollFaceModule, and every later call goes through that module. onStart reads
 * the face-count code on the shared executor and calls stop when the code is 1. It then runs a
 * getLastResult pass on the io scheduler and reports the code through onInitManagerResult only
 * after that pass. saveFeature sends each preview frame to the module and forwards its status to
 * onEnrollResult. onStop releases the module and blocks for up to four seconds.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class FaceEnrollPresenter extends BasePresenter<FaceSaveContract.SaveFeatureView> implements FaceSaveContract.SaveFeaturePresenter {

    private static final String TAG = "FaceEnrollPresenter";
    private EnrollFaceModule enrollModule;
    /**
     * Mirrors the value last given to setEnrolling; the same value also drives the module's
     * timeout flag.
     */
    private boolean enrolling = false;
    private CountDownLatch releaseLatch;
    /**
     * SDK name captured once from the manager in the constructor.
     */
    private String vendor;

    public FaceEnrollPresenter(Context context) {
        BaseFaceManager baseFaceManager = FaceManagerFactory.createFaceManager(context);
        enrollModule = new EnrollFaceModule(context, baseFaceManager);
        vendor = baseFaceManager.getSdkName();
    }


    /**
     * Each call starts its own io task. Overlapping calls are turned away inside EnrollFaceModule
     * with codeState 0 rather than queued here.
     */
    @Override
    public void saveFeature(final Camera camera, final byte[] data, final int width, final int height,
                            final int rotation) {
        Observable.create(new Observable.OnSubscribe<ReturnStatus>() {
            @Override
            public void call(Subscriber<? super ReturnStatus> subscriber) {
                subscriber.onNext(enrollModule.saveFeature(data, width, height, rotation, camera));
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
                        Logger.debug(TAG, "saveFeature onError: ", e);
                    }

                    @Override
                    public void onNext(ReturnStatus returnStatus) {
                        dispatchResult(returnStatus);
                    }

                    public void dispatchResult(ReturnStatus result) {
                        // Results can arrive after the view is gone, and a null view drops them.
                        if (getView() != null) {
                            getView().onEnrollResult(result);
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        initManager();
    }


    private void initManager() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The getFaceCount code is kept unchanged and handed on, so the view later
                // receives it; for example, a code of 2 skips stop and reaches
                // onInitManagerResult(2).
                int result = enrollModule.getState();
                if (result == 1) {
                    enrollModule.stop();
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
                        Logger.debug(TAG, "initManager onError: ", e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        handleInitResult(integer);
                    }
                    // Chains into the private deleteFeature step, so the init code is reported
                    // only after that step finishes.
                    public void handleInitResult(Integer result) {
                        deleteFeature(result);
                    }
                });
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "start releaseManager");
        // Both onNext and onError count the latch down, so a failing release also ends the wait,
        // and the four-second cap keeps onStop from blocking longer.
        releaseLatch = new CountDownLatch(1);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                enrollModule.release();
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.from(ExecutorHolder.getExecutor()))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "onError", e);
                        releaseLatch.countDown();
                    }

                    @Override
                    public void onNext(Object object) {
                        Logger.debug(TAG, "end releaseManager");
                        releaseLatch.countDown();
                    }
                });

        try {
            releaseLatch.await(4, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "releaseManager lock.await", e);
        }
    }

    /**
     * Has no observeOn, so the result is only logged on the io thread and nothing reaches the
     * view.
     */
    public void deleteAllFeature() {
        Observable.create(new Observable.OnSubscribe<ReturnStatus>() {
            @Override
            public void call(Subscriber<? super ReturnStatus> subscriber) {
                subscriber.onNext(enrollModule.deleteFeature());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ReturnStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "deleteFeature onError: ", e);
                    }

                    @Override
                    public void onNext(ReturnStatus returnStatus) {
                        logResult(returnStatus);
                    }

                    public void logResult(ReturnStatus result) {
                        Logger.debug(TAG, "deleteAllFeature returnStatus : " + result);
                    }
                });
    }

    /**
     * Setting this to true also sets the module's timeout flag, which makes saveFeature turn every
     * success (codeState 1) into codeState 2.
     */
    public void setEnrolling(boolean enrolling) {
        if (enrollModule != null) {
            enrollModule.setTimeout(enrolling);
        }
        this.enrolling = enrolling;
    }

    public boolean isEnrolling() {
        return enrolling;
    }

    /**
     * Reports false when no module exists; otherwise returns the module's paused flag as set
     * through setPaused.
     */
    public boolean isPaused() {
        if (enrollModule != null) {
            return enrollModule.isPaused();
        }
        return false;
    }


/*---------------------private method start-----------------------*/

    private void deleteFeature(final Integer result) {
        // Calls EnrollFaceModule.deleteFeature, which returns the manager's getLastResult. The
        // result parameter is the init code passed through, not the status returned here.
        Logger.info(TAG, "deleteFeature...");
        Observable.create(new Observable.OnSubscribe<ReturnStatus>() {
            @Override
            public void call(Subscriber<? super ReturnStatus> subscriber) {
                subscriber.onNext(enrollModule.deleteFeature());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<ReturnStatus>() {
                    // onInitManagerResult is sent from both onCompleted and onError, so the view
                    // gets the init code whether this step succeeds or fails.
                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            getView().onInitManagerResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "deleteFeature onError: ", e);
                        if (getView() != null) {
                            getView().onInitManagerResult(result);
                        }
                    }

                    @Override
                    public void onNext(ReturnStatus returnStatus) {
                        logResult(returnStatus);
                    }
                    public void logResult(ReturnStatus result) {
                        Logger.info(TAG, "delete result: " + result.toString());
                    }
                });
    }
/*---------------------private method end-----------------------*/


    public void setPaused(boolean paused) {
        // Without a module the flag is dropped, and isPaused then stays false.
        if (enrollModule != null) {
            enrollModule.setPaused(paused);
        }
    }

    public String getVendor() {
        return vendor;
    }
}
