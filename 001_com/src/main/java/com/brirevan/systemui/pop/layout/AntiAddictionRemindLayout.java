/*
 * Pop-up reminding the user of how long the watch has been used. setRemindDuration fills the
 * formatted duration into the text and records a behavior event with that duration. Either a
 * finished swipe or the "know" button asks PopWindowManager to hide it. It extends RelativeLayout
 * directly, so it registers none of BaseAntiLayout's automatic dismissal callbacks.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.systemui.pop.PopWindowManager;

import java.util.HashMap;

/**
 * 提醒玩手表时间过长的布局
 *
 */

public class AntiAddictionRemindLayout extends RelativeLayout {

    private final Context context;

    public AntiAddictionRemindLayout(Context context) {
        this(context, null);
    }

    public AntiAddictionRemindLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntiAddictionRemindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * 设置使用时长
     *
     * @param useTime 时长
     */
    public void setRemindDuration(String useTime) {
        // useTime is inserted as-is into the formatted resource string, and the same raw value is
        // the one recorded below.
        String strUseTime = String.format(getResources().
                getString(AppResources14.StringRes.anti_addition_remind_use_time_text), useTime);
        TextView textView = (TextView) findViewById(AppResources14.IdRes.tv_time);
        textView.setText(strUseTime);
        HashMap<String, String> map = new HashMap<>();
        map.put("set_remind_time", useTime);
        // Each call records one "launcher_used_remind" event whose set_remind_time entry is the
        // raw duration string.
        BehaviorUtil.recordEvent(context, "launcher_used_remind", map);
    }

    private void initView(Context context) {
        // Inflated through a themed wrapper so the layout picks up the CustomTitleBar style.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context,
                AppResources14.StyleRes.CustomTitleBar));
        inflater.inflate(AppResources14.LayoutRes.anti_addition_remind, this);

        // 使用滑动组件实现滑动关闭
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(AppResources14.IdRes.swipe_layout);
        swipeDismissLayout.setOnFinishScroll(() -> PopWindowManager.getInstance(context).hideAntiAddictionRemind());

        // 直接点击退出
        findViewById(AppResources14.IdRes.tv_know).setOnClickListener(v -> PopWindowManager.getInstance(context).hideAntiAddictionRemind());
    }

}
