package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirevan.i3launcher.IconButtonStyle;

/**
 * 圆形图标按钮：选中为绿色底，未选中为灰色底
 */
public class IconButton extends ImageView {

    private static final int COLOR_CHECKED = 0xFF2EB872;
    private static final int COLOR_UNCHECKED = 0xFF555555;

    private final GradientDrawable background = new GradientDrawable();

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
        setMode(IconButtonStyle.Mode.UNCHECKED);
    }

    public void setMode(IconButtonStyle.Mode mode) {
        boolean checked = mode == IconButtonStyle.Mode.CHECKED;
        setSelected(checked);
        background.setColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
    }
}
