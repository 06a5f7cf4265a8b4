/*
 * A no-SIM notice that hides itself through PopWindowManager on a swipe, a tap on the button, or a
 * tap on its text.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class NoSimCardLayout extends RelativeLayout {

    private static final String TAG = "NoSimCardLayout";

    public NoSimCardLayout(Context context) {
        this(context, null);
    }

    public NoSimCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoSimCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // The wrapper applies the CustomTitleBar style to the inflated layout.
        Context contextThemeWrapper = new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar);
        View view = LayoutInflater.from(contextThemeWrapper).inflate(AppResources14.LayoutRes.layout_no_sim_card_tip, this);
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        // The swipe path hides the pop without logging, unlike the two click handlers.
        swipeDismissLayout.setOnFinishScroll(()-> {
            PopWindowManager.getInstance(context).hideNoSimCard();
        });
        LongHollowButton button = (LongHollowButton) view.findViewById(AppResources14.IdRes.btn_i_know_no_sim_card);
        button.getTv().setText(AppResources14.StringRes.i_know);
        button.getTv().setBackgroundColor(getResources().getColor(AppResources14.ColorRes.transparent));
        // The inner text view and the outer button each get their own listener, because both can
        // receive taps.
        button.getTv().setOnClickListener(v ->onKnowTextClick( v ));
        button.setOnClickListener(v->onKnowButtonClick( v ));
    }

    /**
     * The text and button handlers differ only in their log message.
     */
    private void onKnowTextClick(View view) {
        Logger.info(TAG, "click tv i know");
        PopWindowManager.getInstance(getContext()).hideNoSimCard();
    }

    private void onKnowButtonClick( View view) {
        Logger.info(TAG, "click i know");
        PopWindowManager.getInstance(getContext()).hideNoSimCard();
    }
}
