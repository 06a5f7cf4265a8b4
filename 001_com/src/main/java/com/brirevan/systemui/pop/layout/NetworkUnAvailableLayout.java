/*
 * A no-network notice that offers to open Wi-Fi settings. Swiping the layout away hides the pop
 * directly. Tapping the button or its text opens the settings activity, then hides the pop after a
 * 500 ms delay.
 */
package com.brirevan.systemui.pop.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class NetworkUnAvailableLayout extends RelativeLayout {
    private static final String TAG = "NetworkUnAvailableLayout";
    /**
     * Kept so updateHint can change the message after inflation.
     */
    private TextView notConnectText;

    public NetworkUnAvailableLayout(Context context) {
        this(context, null);
    }

    public NetworkUnAvailableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkUnAvailableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // Inflating through the wrapper applies the CustomTitleBar style to the inflated views.
        Context contextThemeWrapper = new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar);
        View view = LayoutInflater.from(contextThemeWrapper).inflate(AppResources14.LayoutRes.layout_network_un_available, this);
        notConnectText = (TextView) view.findViewById(AppResources14.IdRes.tv_not_connect_wifi);
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        // A swipe dismiss only hides the pop and does not open settings.
        swipeDismissLayout.setOnFinishScroll(()-> {
            PopWindowManager.getInstance(context).hideNetworkUnAvailable();
        });
        LongHollowButton button = (LongHollowButton) view.findViewById(AppResources14.IdRes.btn_i_know_un_available);
        button.getTv().setText(AppResources14.StringRes.i_know);
        // The text view is made transparent so the button's own background shows through.
        button.getTv().setBackgroundColor(getResources().getColor(AppResources14.ColorRes.transparent));

        // Both the inner text and the outer button are clickable, so each gets a listener and both
        // lead to onKnowClick.
        button.getTv().setOnClickListener(v->onKnowTextClick( context, v ));
        button.setOnClickListener(v->onKnowButtonClick( context, v ));
    }

    private void onKnowTextClick(final Context context, View view) {
        onKnowClick(context);
    }

    private void onKnowButtonClick(final Context context, View view) {
        onKnowClick(context);
    }

    public void updateHint(){
        // Guards calls made before the text view was found.
        if (notConnectText == null) return;
        notConnectText.setText(getContext().getString(AppResources14.StringRes.not_wifi_connect));
    }

    private void onKnowClick(final Context context) {
        Logger.info(TAG, "click");
        jumpToWifiSettings(context);
        // Settings are requested first; the pop is hidden 500 ms later on the main thread
        // through the background helper.
        RxUtils.runAfterBackground(()-> {
            PopWindowManager.getInstance(context).hideNetworkUnAvailable();
        },500);
    }

    /**
     * Targets an explicit activity in a separate settings app, with extras that ask it to start
     * Wi-Fi connection. There is no catch here, so a failed launch propagates to the click
     * handler.
     */
    private void jumpToWifiSettings(final Context context) {
        Intent intent = new Intent();
        intent.putExtra("jump_connect_wifi", true);
        ComponentName componentName = new ComponentName("com.brirevan.setting", "com.brirevan.setting.module.wifi.view.WifiSettingActivity");
        intent.putExtra("binding_watch", "binding_watch");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }
}
