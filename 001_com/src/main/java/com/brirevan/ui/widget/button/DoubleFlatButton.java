package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * 底部并排的两个扁平按钮：左边取消，右边确认；右边按钮外面包一层可点区域
 */
public class DoubleFlatButton extends LinearLayout {

    private final TextView leftButton;
    private final TextView rightButton;
    private final FrameLayout rightArea;

    public DoubleFlatButton(Context context) {
        this(context, null);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        leftButton = createButton(context, Color.parseColor("#3A3A3A"));
        leftButton.setId(ResourceIds11.Id.btn_left);
        addView(leftButton, new LayoutParams(0, height, 1));
        rightArea = new FrameLayout(context);
        rightArea.setId(ResourceIds11.Id.ll_right);
        rightArea.setClickable(true);
        rightButton = createButton(context, Color.parseColor("#2DC36A"));
        rightArea.addView(rightButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(rightArea, new LayoutParams(0, height, 1));
    }

    private static TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setBackgroundColor(color);
        return button;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public FrameLayout getRightArea() {
        return rightArea;
    }

    /**
     * 左按钮背景色：一个颜色资源为纯色，多个为从左到右的渐变
     */
    public void setLeftBgColorIdArray(int[] colorIds) {
        setBgColors(leftButton, colorIds);
    }

    public void setRightBgColorIdArray(int[] colorIds) {
        setBgColors(rightButton, colorIds);
    }

    private void setBgColors(TextView button, int[] colorIds) {
        if (colorIds == null || colorIds.length == 0) {
            return;
        }
        if (colorIds.length == 1) {
            button.setBackgroundColor(getResources().getColor(colorIds[0]));
            return;
        }
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getResources().getColor(colorIds[i]);
        }
        button.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }
}
