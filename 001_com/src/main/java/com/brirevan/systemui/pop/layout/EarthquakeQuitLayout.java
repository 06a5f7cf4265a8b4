/*
 * Shows a confirmation popup for quitting earthquake mode. The confirm button releases the
 * MomentRouter service if one is registered, then stops and resets the shared WatchLossTracker,
 * and finally hides the popup through hideEarthquakeQuit. A finished swipe, or any loss of window
 * focus, hides the popup without doing those release steps.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.WatchLossTracker;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * <br/>explain :地震退出
 */
public class EarthquakeQuitLayout extends RelativeLayout {

    private static final String TAG = "EarthquakeQuitLayout";

    /**
     * The construction context, used to reach the PopWindowManager singleton from the callbacks.
     */
    private Context context;

    public EarthquakeQuitLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_earthquake_quit, this);
        // Listeners are wired only after inflation because they look up child views that exist
        // only once the layout is inflated.
        initListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void initListeners() {
        LongHollowButton longHollowButton = (LongHollowButton) findViewById(AppResources14.IdRes.btn_i_know);
        longHollowButton.getTv().setText(AppResources14.StringRes.earthquake_confirm_quit);
        longHollowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // RouterFactory may return null when no MomentRouter is registered, so release is
                // called only when a service was found.
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                if (null != momentRouter) {
                    momentRouter.release();
                }

                WatchLossTracker watchLossTracker = WatchLossTracker.INSTANCE;
                // The tracker is stopped before its state is reset, and the popup is hidden only
                // after both steps.
                watchLossTracker.stop();
                watchLossTracker.reset();
                PopWindowManager.getInstance(context).hideEarthquakeQuit();
            }
        });

        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        // A swipe only closes the popup; the router and tracker are left untouched.
        swipeDismissLayout.setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
            @Override
            public void onFinish() {
                PopWindowManager.getInstance(context).hideEarthquakeQuit();
            }
        });

    }

    /**
     * 失去焦点时关闭弹窗
     **/
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(TAG, "onWindowFocusChanged , focus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Any loss of focus, such as another window coming to the front, hides the popup.
        // Regaining focus does nothing.
        if (!hasFocus) {
            PopWindowManager.getInstance(context).hideEarthquakeQuit();
        }
    }
}
