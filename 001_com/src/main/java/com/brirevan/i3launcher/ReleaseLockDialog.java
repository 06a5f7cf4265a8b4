/*
 * Shows a full-screen dialog with two panes, one at a time: the resolve-lock pane, shown first,
 * and the recover-system pane with a success animation. One instance is shared through getInstance
 * until dismiss clears it. After the animation started by showRecoverSuccess ends, the dialog
 * waits 1.5 s, dismisses itself and calls show on the MomentRouter service, if one was found.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.atomic.AtomicReference;

public class ReleaseLockDialog extends Dialog {
    private static final String TAG = "ReleaseLockDialog";
    private static final AtomicReference<ReleaseLockDialog> instance = new AtomicReference<>();

    private final Context context;
    private RelativeLayout resolveLockLayout;
    private RelativeLayout recoverSystemLayout;
    private LottieAnimationView successAnim;
    /**
     * Looked up once in the constructor and may be null, which the delayed step checks before it
     * calls show.
     */
    private MomentRouter callback;

    private ReleaseLockDialog(Context context) {
        super(context, R.style.base_popup_style);
        this.context = context;
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        callback=RouterFactory.getService(MomentRouter.class);
        initViews();
        adjustWindowSize();
    }

    public static ReleaseLockDialog getInstance(Context context) {
        // If another thread stores an instance first, the one built here is dropped and the loop
        // returns the stored instance.
        for (; ; ) {
            ReleaseLockDialog current = instance.get();
            if (current != null) {
                return current;
            }
            current = new ReleaseLockDialog(context);
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_release_lock);
        resolveLockLayout = findViewById(R.id.rl_resolve_lock);
        recoverSystemLayout = findViewById(R.id.rl_recover_system);
        // Sets the starting pane, so a new instance always opens on the resolve-lock view.
        showResolveLock();

    }

    private void adjustWindowSize() {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            win.setAttributes(lp);

        } catch (Exception ex) {
            Logger.error(TAG, "get parameter error = " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    public void showResolveLock() {
        recoverSystemLayout.setVisibility(View.GONE);
        resolveLockLayout.setVisibility(View.VISIBLE);
    }

    public void showRecoverSuccess() {
        resolveLockLayout.setVisibility(View.GONE);
        recoverSystemLayout.setVisibility(View.VISIBLE);
        successAnim = (LottieAnimationView) findViewById(R.id.success_anim);
        successAnim.playAnimation();
        successAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.debug(TAG, "onAnimationEnd end");
                // new Handler() binds to the calling thread's Looper, so the delayed step runs on
                // the thread that delivered the animation end.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing first also clears the shared instance, so a later getInstance
                        // returns a fresh dialog on the resolve-lock pane.
                        dismiss();
                        if(callback!=null) {
                            callback.show();
                        }
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The instance is cleared after super.dismiss, so the next getInstance builds a new dialog
        // instead of returning this dismissed one.
        instance.set(null);
    }
}
