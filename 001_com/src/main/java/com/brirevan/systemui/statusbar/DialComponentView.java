/*
 * Compound view that inflates a layout holding a background container, an icon and a text.
 * showPrompt fills all three from resource ids and shows the view. If any of the three ids is 0,
 * showPrompt hides the whole view instead.
 */
package com.brirevan.systemui.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.R;

/**
 * 表盘组件View，显示带图标和文字的提示状态。
 */
public class DialComponentView extends FrameLayout {

    private static final String TAG = "DialComponentView";

    private ImageView clockPromptIcon;

    private TextView clockPromptText;

    private LinearLayout statusBackground;

    public DialComponentView(Context context) {
        this(context, null);
    }

    public DialComponentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the children are looked
     * up once whichever constructor is used.
     */
    public DialComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_prompt_status, this);
        statusBackground = (LinearLayout) findViewById(R.id.ll_status_bg);
        clockPromptIcon = (ImageView) findViewById(R.id.iv_clock_prompt_status);
        clockPromptText = (TextView) findViewById(R.id.tv_clock_prompt_status);
    }
    //显示对应的界面
    public void showPrompt(int iconRes, int bgRes, int stringRes) {
        // 0 is treated as no resource. For example, showPrompt(icon, bg, 0) just sets GONE, and
        // the children keep whatever resources they held before.
        if ((iconRes == 0) || (bgRes == 0) || (stringRes == 0)) {
            setVisibility(GONE);
        } else {
            statusBackground.setBackgroundResource(bgRes);
            // The icon is applied as a background, so it is stretched to the ImageView's bounds
            // rather than scaled as an image source.
            clockPromptIcon.setBackgroundResource(iconRes);
            clockPromptText.setText(stringRes);
            setVisibility(VISIBLE);
        }
    }

}
