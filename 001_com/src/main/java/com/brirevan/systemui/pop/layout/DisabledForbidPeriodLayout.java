package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class DisabledForbidPeriodLayout extends BaseAntiLayout {

    /**
     * This public tag is used for every Logger call here and is also what getLogTag returns.
     */
    public static final String TAG = "DisabledForbidPeriodLayout";

    private final Context context;

    public DisabledForbidPeriodLayout(Context context) {
        this(context, null);
    }

    public DisabledForbidPeriodLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisabledForbidPeriodLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar))
                .inflate(AppResources14.LayoutRes.view_disabled_forbid_period, this);
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        swipeDismissLayout.setOnFinishScroll(() -> dismiss());

        LongHollowButton longHollowButton = (LongHollowButton) findViewById(AppResources14.IdRes.btn_i_know);
        longHollowButton.getTv().setText(AppResources14.StringRes.i_know);
        longHollowButton.setOnClickListener(view -> onKnowClick(view));

        findViewById(AppResources14.IdRes.tv_hint).setOnClickListener(view -> onHintClick(view));
        FeatureSwitch.getInstance().setEnabled(true);
    }

    private void dismiss() {
        PopWindowManager.getInstance(context).hideDisabledForbidPeriod();
    }

    private void onKnowClick(View view) {
        // The tap is logged under TAG before the manager hides the tip.
        Logger.debug(TAG, "click button i know");
        PopWindowManager.getInstance(context).hideDisabledForbidPeriod();
    }

    private void onHintClick(View view) {
        // Uses the exit_disable_tip title and a branded content string. This layout stays as it is
        // while the exit popup is requested.
        PopWindowManager.getInstance(context).showAntiAddictionExit(context.getString(AppResources14.StringRes.exit_disable_tip_title),
                BrandStringUtils.getBrandedString(context, AppResources14.StringRes.exit_disable_tip_content));
    }

    public void setNameAndTime(String appName, String packageName, String disableTime) {
        Logger.debug(TAG, "setNameAndTime name = " + appName + "---disableTime = " + disableTime);
        // Returns before touching any view when the app name is null or empty, so the period line
        // is not filled in either.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appName)) {
            return;
        }
        TextView textView = (TextView) findViewById(AppResources14.IdRes.tv_time);
        // getString with a format argument puts appName into the forbid_title text.
        textView.setText(getResources().getString(AppResources14.StringRes.forbid_title, appName));
        // A null or empty period is shown as the whole day. For example, setNameAndTime("Clock",
        // pkg, null) displays "00:00-24:00".
        if (TextUtils.isEmpty(disableTime)) {
            disableTime = "00:00-24:00";
        }
        TextView disableTimeTv = (TextView) findViewById(AppResources14.IdRes.tv_disable_time);
        disableTimeTv.setText(disableTime);
    }

    /**
     * Replaces the given name with a localized resource name when packageName matches one of the
     * two listed packages. Any other package returns appName unchanged, even when appName is null.
     * A null packageName makes the String switch throw NullPointerException.
     */
    protected String resolveAppName(String packageName, String appName) {
        switch (packageName) {
            case "com.brirevan.cardpack":// 卡包
                appName = context.getString(AppResources14.StringRes.app_name_com_brirevan_card_pack);
                break;
            case "com.eg.android.AlipayGphone":// 支付宝
                appName = context.getString(AppResources14.StringRes.app_name_com_eg_android_AlipayGphone);
                break;
            default:
                break;
        }
        return appName;
    }

    @Override
    protected void dismissLayout() {
        PopWindowManager.getInstance(context).hideDisabledForbidPeriod();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
