/*
 * Shows a pop-up view when the device enters water and plays its exit animation when it leaves.
 * onInWater calls keepCpuWake2 and asks TimeChecker whether in-water mode applies, starting
 * location if so. It then waits for ShowUiChecker before calling lightScreen2, adding the view and
 * handing a fallback removal to pendingTasks. onOutWater clears that removal, re-adds the view if
 * needed, calls lightScreen2 for OUT_WATER_DELAY_MS and removes the view when the exit animation
 * ends. A tap on the view or onDone removes it at once.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.brirevan.i3launcher.module.inwater.AndroidViewInWaterView;
import com.brirevan.i3launcher.module.inwater.InWaterViewImpl;
import com.brirevan.systemui.pop.PopWindowManager;

public class InWaterPresenter implements DoneCallback, InWaterContract.InWaterCallback {

    private static final String TAG = "InWaterPresenterImpl";

    /**
     * Null until the first event. onInWater acts on null or false and onOutWater only on true, so
     * an out-of-water event before any in-water one is ignored and repeats of either event are
     * dropped.
     */
    private Boolean inWater = null;
    private static final int OUT_WATER_DELAY_MS = 5000;
    /**
     * 最后兜底，在10秒后移除入水界面
     */
    private static final int IN_WATER_TIMEOUT_MS = 10000;
    private final Context context;
    private final AndroidViewInWaterView waterView;
    private final ShowUiChecker inWaterMonitor;
    private final TimeChecker inWaterDetector;
    private final Waker timeoutTimer;
    private final TaskQueue2<Runnable> pendingTasks;

    public InWaterPresenter(Context context) {
        // Only the application context is kept, so the presenter holds no reference to the
        // caller's activity.
        this.context = context.getApplicationContext();

        waterView = new InWaterViewImpl(this.context);

        inWaterMonitor = new ShowUiChecker(this.context);

        inWaterDetector = new TimeChecker(this.context);

        timeoutTimer = new Waker();

        waterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "onClick()");
                removeWaterUi();
            }
        });

        // Holds the fallback removal task queued by onInWater; it is built with
        // IN_WATER_TIMEOUT_MS.
        pendingTasks = new TimeDelayer(IN_WATER_TIMEOUT_MS);
    }

    @Override
    public void onInWater() {
        Logger.debug(TAG, "inWater() called isInWater=" + inWater);
        if (null == inWater || !inWater) {
            inWater = true;
            timeoutTimer.keepCpuWake2(context, 1000);
            inWaterDetector.checkInWater3(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean inWaterMode) {
                    if (inWaterMode) {
                        startLocation();
                    }

                    inWaterMonitor.checkInWater2(new ResultCallback<Void>() {
                        @Override
                        public void onResult(Void result) {
                            // onOutWater may have run while the checks were pending; in that case
                            // inWater is false and the view is not shown.
                            if (!inWater) {
                                return;
                            }
                            timeoutTimer.lightScreen2(context, IN_WATER_TIMEOUT_MS);
                            showWaterUi();
                            pendingTasks.setTask(new Runnable() {
                                @Override
                                public void run() {
                                    removeWaterUi();
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    /**
     * Passes the fixed arguments shown to LocationManager2; it is reached only when checkInWater3
     * reports true.
     */
    private void startLocation() {
        LocationManager2.getInstance(context).startLocationService(42, "");
    }

    /**
     * Adds the view only when it has no parent, so repeated calls never add it twice, but restarts
     * its animation every time.
     */
    private void showWaterUi() {
        if (waterView.getParent() == null) {
            Logger.info(TAG, "showInWaterUi addView");
            PopWindowManager.getInstance(context).addPopView(waterView);
        }
        waterView.startAnimation();
    }

    /**
     * Does nothing when the view is already detached, so the tap, fallback, animation-end and
     * onDone paths can all call it.
     */
    private void removeWaterUi() {
        boolean isAttachedToPop = waterView.getParent() != null;
        Logger.debug(TAG, "removeInWaterUi() called with: "
                + "isViewHasParent=" + isAttachedToPop);
        if (isAttachedToPop) {
            Logger.info(TAG, "removeInWaterUi removeView");
            PopWindowManager.getInstance(context).removePopView(waterView);
        }
    }

    @Override
    public void onOutWater() {
        Logger.debug(TAG, "outWater() called isInWater=" + inWater);
        if (null != inWater && inWater) {
            inWater = false;
            inWaterMonitor.recheckInWater(new ResultCallback<Void>() {
                @Override
                public void onResult(Void result) {
                    // Clearing first stops the fallback removal from cutting the exit animation
                    // short. The view is re-added if a tap or the fallback had already removed it.
                    pendingTasks.clear();
                    if (waterView.getParent() == null) {
                        Logger.info(TAG, "outWater addView");
                        PopWindowManager.getInstance(context).addPopView(waterView);
                    }
                    timeoutTimer.lightScreen2(context, OUT_WATER_DELAY_MS);
                    waterView.playExitAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Logger.info(TAG, "outWater() onAnimationEnd()");
                            removeWaterUi();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        onDone();
    }

    /**
     * Releases timeoutTimer, drops the pending removal, ends inWaterMonitor and removes the view;
     * inWater keeps its last value.
     */
    @Override
    public void onDone() {
        timeoutTimer.onDone();
        pendingTasks.clear();
        inWaterMonitor.onDone();
        removeWaterUi();
    }
}
