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

public class DisabledForbidLayout extends BaseAntiLayout {

    private final Context context;

    public DisabledForbidLayout(Context context) {
        this(context, null);
    }

    public DisabledForbidLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisabledForbidLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar))
                .inflate(AppResources14.LayoutRes.view_disabled_forbid_tip, this);
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        swipeDismissLayout.setOnFinishScroll(() -> dismiss());

        LongHollowButton longHollowButton = (LongHollowButton) findViewById(AppResources14.IdRes.btn_i_know);
        longHollowButton.getTv().setText(AppResources14.StringRes.i_know);
        // The click is logged before hiding, and it goes through the same manager call as a
        // finished swipe.
        longHollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(tag, "click button i know");
                PopWindowManager.getInstance(context).hideDisabledForbid();
            }
        });

        findViewById(AppResources14.IdRes.tv_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup title is a plain resource string, while the body passes through
                // BrandStringUtils.getBrandedString. This handler does not hide the tip itself.
                PopWindowManager.getInstance(context).showAntiAddictionExit(context.getString(AppResources14.StringRes.how_to_exit_app_forbid),
                        BrandStringUtils.getBrandedString(context, AppResources14.StringRes.how_to_exit_app_forbid_content));
            }
        });
        FeatureSwitch.getInstance().setEnabled(true);
    }

    private void dismiss() {
        PopWindowManager.getInstance(context).hideDisabledForbid();
    }

    public void setAppName(String appName) {
        // With a null or empty name the reminder line keeps its inflated text, rather than showing
        // the format with an empty name.
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        TextView textView = (TextView) findViewById(AppResources14.IdRes.tv_time);
        // The name fills the app_forbid_remind format string. For example, a format of "%s is
        // disabled" with appName "Clock" shows "Clock is disabled".
        textView.setText(String.format(getResources().getString(AppResources14.StringRes.app_forbid_remind), appName));
    }

    @Override
    protected void dismissLayout() {
        PopWindowManager.getInstance(context).hideDisabledForbid();
    }

    @Override
    protected String getLogTag() {
        return "DisabledForbidLayout";
    }
}
