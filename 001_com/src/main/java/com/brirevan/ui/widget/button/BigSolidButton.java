/*
 * Button with a solid background, green or yellow, plus centred text, a fixed text colour and the
 * shared text shadow. In XML, BigSolidButtonBgColor picks the background and bsb_textSize
 * overrides the default text size. The int constructor picks the style in code instead.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.brirevan.i3launcher.ResourceIds11.ColorResources;
import com.brirevan.i3launcher.ResourceIds11.Dimen;
import com.brirevan.i3launcher.ResourceIds11.Drawable;
import com.brirevan.i3launcher.ResourceIds11.Styleable;

/**
 * 有背景色的按钮, 提供绿色和黄色两种选择
 * 可在 xml 中设置 BigSolidButtonBgColor = 1 为黄色背景
 */
public class BigSolidButton extends Button {
	public static final int STYLE_GREEN = 0;
	public static final int STYLE_YELLOW = 1;
	/** 表示背景颜色的属性，1 为黄色，其他为绿色 */
	private int bgStyle = BigSolidButton.STYLE_GREEN;
	public BigSolidButton(Context context){
		this(context, null);
	}
	public BigSolidButton(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public BigSolidButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.BigSolidButton, 0, 0);
		float textSize = getResources().getDimension(Dimen.dimen_big_button_text);
		if (ta != null) {
			bgStyle = ta.getInt(Styleable.BigSolidButton_BigSolidButtonBgColor, STYLE_GREEN);
			textSize = ta.getDimension(Styleable.BigSolidButton_bsb_textSize, textSize);
			ta.recycle();
		}
		
		if (bgStyle == STYLE_YELLOW) {
			applyYellowBackground();
		} else {
			applyGreenBackground();
		}
		// Pixel unit because getDimension already returns px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	/**
	 * Delegates to the XML constructor, which has already applied green, so only the yellow style
	 * needs a second pass. Any other value keeps the green background while bgStyle holds the
	 * number passed in.
	 */
	public BigSolidButton(Context context, int style) {
		this(context, null);
		this.bgStyle = style;
		if (bgStyle == STYLE_YELLOW) {
			applyYellowBackground();
		}
	}
	private void applyGreenBackground() {
		setBackgroundResource(Drawable.bg_big_button_solid_green);
		applyCommonStyle();
	}
	private void applyYellowBackground() {
		setBackgroundResource(Drawable.bg_big_button_solid_yellow);
		applyCommonStyle();
	}
	/**
	 * Shared by both backgrounds, so text colour and shadow match whichever background is used;
	 * running it twice, as the yellow path of the int constructor does, sets the same values
	 * again.
	 */
	private void applyCommonStyle() {
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(ColorResources.text_color_big_solid_button));
		
		int x = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_x);
		int y = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_y);
		int radius = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_radius);
		
		setShadowLayer(radius, x, y, getResources().getColor(ColorResources.color_button_text_shadow));
	}
}
