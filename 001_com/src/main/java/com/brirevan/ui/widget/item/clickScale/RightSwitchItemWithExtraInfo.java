package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

/**
 * 带附加信息的开关item：标题和附加信息在左，开关在右；点整行切换开关
 */
public class RightSwitchItemWithExtraInfo extends FrameLayout {

    private final TextView tvTitle;
    private final TextView tvExtra;
    private final SwitchButton switchButton;

    public RightSwitchItemWithExtraInfo(Context context) {
        this(context, null);
    }

    public RightSwitchItemWithExtraInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightSwitchItemWithExtraInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setMinimumHeight((int) getResources().getDimension(ResourceIds11.Dimen.item_click_scale_min_height_1));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(context);
        tvExtra = new TextView(context);
        tvExtra.setTextColor(0xFF999999);
        textLayout.addView(tvTitle);
        textLayout.addView(tvExtra);
        rowLayout.addView(textLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchButton = new SwitchButton(context);
        rowLayout.addView(switchButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton.toggle();
            }
        });
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvExtra() {
        return tvExtra;
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    /**
     * 设置开关状态；开关本身没有动画，animate 只是调用方的意愿
     */
    public void setSwitchState(boolean checked, boolean animate) {
        switchButton.setChecked(checked);
    }
}
