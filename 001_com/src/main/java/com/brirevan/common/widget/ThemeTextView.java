/*
 * Keeps its text color in step with the launcher theme. It registers with LauncherThemeManager
 * while attached and recolors on each theme change, adding an alpha prefix from the transparent
 * attribute to plain #RRGGBB colors.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brirevan.i3launcher.AnimationResources;
import com.brirevan.i3launcher.LauncherThemeManager;

public class ThemeTextView extends AppCompatTextView implements LauncherThemeManager.LauncherThemeListener {

    private static final String TAG = "ThemeTextView";

    private static final String DEFAULT_COLOR = "#ffFFFFFF";
    private static final String DEFAULT_TRANSPARENT = "FF";

    private String mTransparent = DEFAULT_TRANSPARENT;

    public ThemeTextView(Context context) {
        this(context, null);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AnimationResources.styleable.ThemeTextView);
        // Two hex digits of alpha are expected; a missing or empty value falls back to fully
        // opaque FF, as it also does when attrs is null.
        mTransparent = typedArray.getString(AnimationResources.styleable.ThemeTextView_transparent);
        if (TextUtils.isEmpty(mTransparent)) {
            mTransparent = DEFAULT_TRANSPARENT;
        }
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LauncherThemeManager.getInstance(getContext()).addListener(this);
        // Applies the current theme at once, since changes made while detached were not delivered
        // to this view.
        onLauncherThemeChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LauncherThemeManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    public void onLauncherThemeChange() {
        String textColor = LauncherThemeManager.getInstance(getContext()).getTextColor();
        if (TextUtils.isEmpty(textColor))
            textColor = DEFAULT_COLOR;
        // 只有 #RRGGBB 形式的颜色才补上透明度
        if (textColor.length() == 7)
            textColor = "#" + mTransparent + textColor.replace("#", "");
        setTextColor(Color.parseColor(textColor));
    }

}
