package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 文件说明：单个应用防沉迷弹窗布局
 */
public class SingleAntiAddictionLayout extends BaseAntiLayout {

    /**
     * Kept because setRemindTime and dismissLayout run after construction and still need string
     * resources and the manager singleton.
     */
    private final Context mContext;

    public SingleAntiAddictionLayout(Context context) {
        this(context, null);
    }

    public SingleAntiAddictionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleAntiAddictionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    @Override
    protected String getLogTag() {
        return "SingleAntiAddictionLayout";
    }

    /**
     * 设置限制时间显示内容
     *
     * @param startTimeStr 开始时间
     * @param endTimeStr   结束时间
     */
    public void setRemindTime(String startTimeStr, String endTimeStr) {
        TextView tvTime = findViewById(R.id.tv_time);
        // The two strings become the first and second format arguments of the resource pattern, so
        // where each one appears depends on that pattern.
        String timeRange = String.format(mContext.getString(R.string.anti_single_addiction_remind_time), startTimeStr, endTimeStr);
        tvTime.setText(timeRange);
    }

    private void initView(Context context) {
        // The CustomTitleBar style applies only to views inflated through this wrapper; the host
        // context's theme is unchanged.
        Context wrapperContext = new ContextThemeWrapper(context, R.style.CustomTitleBar);
        LayoutInflater.from(wrapperContext).inflate(R.layout.activity_anti_addiction_tip, this);
        SwipeDismissLayout swipeDismissLayout = findViewById(R.id.swipe_layout);
        // A completed swipe closes the pop-up exactly as the button does. This includes the finish
        // that SwipeDismissLayout raises when the screen turns off.
        swipeDismissLayout.setOnFinishScroll(() -> PopWindowManager.getInstance(context).hideSingleAntiAddiction());
        TextView tvTitle = this.findViewById(R.id.tv_title);
        tvTitle.setText(context.getString(R.string.app_limit));
        LongHollowButton btn = this.findViewById(R.id.btn_i_know);
        btn.getTv().setText(R.string.i_know);
        btn.setOnClickListener(v -> {
            Logger.debug(getLogTag(), "click button i know");
            PopWindowManager.getInstance(context).hideSingleAntiAddiction();
        });
        TextView tvHint = this.findViewById(R.id.tv_hint);
        tvHint.setText(context.getString(R.string.single_anti_addiction_remind_hint));
        tvHint.setOnClickListener(v -> {
            // Only the exit explanation is shown here; this pop-up is not hidden by the tap.
            PopWindowManager.getInstance(context).showAntiAddictionExit(
                    context.getString(R.string.how_to_exit_duration),
                    BrandStringUtils.getBrandedString(context, R.string.app_durtaion_tip_content));
        });
    }

    @Override
    protected void dismissLayout() {
        PopWindowManager.getInstance(mContext).hideSingleAntiAddiction();
    }
}
