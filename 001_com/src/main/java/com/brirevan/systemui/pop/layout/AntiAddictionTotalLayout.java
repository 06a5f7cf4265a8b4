/*
 * Pop-up telling the user that the total allowed usage time has been reached. initView fills the
 * fixed title, hint and button text. The button or a finished swipe hides it through
 * PopWindowManager. Tapping the hint opens the exit-tip pop-up with the how-to-exit title and
 * branded content. setTotalTime puts the formatted duration in place, and BaseAntiLayout dismisses
 * it on the same events as the other anti-addiction pop-ups.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 反沉迷总时长提示布局
 *
 */

public class AntiAddictionTotalLayout extends BaseAntiLayout {

    private final Context context;

    public AntiAddictionTotalLayout(Context context) {
        this(context, null);
    }

    public AntiAddictionTotalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntiAddictionTotalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * 设置使用时长
     *
     * @param useTime 使用时长
     */
    public void setTotalTime(String useTime) {
        TextView tvTime = (TextView) findViewById(AppResources14.IdRes.tv_time);
        // useTime is passed as the single format argument of the anti_addiction_remind_time
        // string.
        String text = String.format(context.getString(AppResources14.StringRes.anti_addiction_remind_time), useTime);
        tvTime.setText(text);
    }

    private void initView(Context context) {
        // The themed wrapper applies the CustomTitleBar style to the inflated views.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, AppResources14.StyleRes.CustomTitleBar));
        inflater.inflate(AppResources14.LayoutRes.activity_anti_addiction_tip, this);

        // 使用滑动组件实现滑动关闭
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        swipeDismissLayout.setOnFinishScroll(() -> PopWindowManager.getInstance(context).hideAntiAddictionTotal());

        TextView tvTitle = (TextView) this.findViewById(AppResources14.IdRes.tv_title);
        tvTitle.setText(context.getString(AppResources14.StringRes.limit_time));

        LongHollowButton btnConfirm = (LongHollowButton) this.findViewById(AppResources14.IdRes.btn_i_know);
        btnConfirm.getTv().setText(AppResources14.StringRes.i_know);
        btnConfirm.setOnClickListener(v -> {
            Logger.debug("AntiAddictionLayout", "click button i know");
            PopWindowManager.getInstance(context).hideAntiAddictionTotal();
        });
        TextView tvHint = (TextView) findViewById(AppResources14.IdRes.tv_hint);
        tvHint.setText(context.getString(AppResources14.StringRes.how_to_exit_time_duration));
        // Opens the exit tip without hiding this pop-up first; its title is the same how-to-exit
        // string shown in the hint.
        tvHint.setOnClickListener(v -> PopWindowManager.getInstance(context)
                .showAntiAddictionExit(context.getString(AppResources14.StringRes.how_to_exit_time_duration),
                        BrandStringUtils.getBrandedString(context, AppResources14.StringRes.time_durtaion_tip_content)));
    }

    @Override
    protected void dismissLayout() {
        PopWindowManager.getInstance(context).hideAntiAddictionTotal();
    }

    @Override
    protected String getLogTag() {
        return "AntiAddictionTotalLayout";
    }
}
