/*
 * Round button measured at a fixed diameter from resources, whatever size its parent offers. Its
 * background and text colour are each chosen from three drawables or colours by int codes. Those
 * codes come from CircleButtonBgColor and CircleButtonTextColor in XML and can be changed later
 * with setBgColor and setButtonTextColor. Text size and shadow come from fixed resources.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ResourceIds11.ColorResources;
import com.brirevan.i3launcher.ResourceIds11.Dimen;
import com.brirevan.i3launcher.ResourceIds11.Drawable;
import com.brirevan.i3launcher.ResourceIds11.Styleable;

public class CircleButton extends Button {
	public static final int BG_RED = 0;
    public static final int BG_WHITE = 1;
    public static final int BG_GREEN = 2;
    
    public static final int TEXT_WHITE = 0;
    public static final int TEXT_RED = 1;
    public static final int TEXT_BLACK = 2;
    
    /**
     * Defaults kept when the attributes are absent or no attributes are given: red background,
     * white text.
     */
    private int bgColor = BG_RED;
    private int textColor = TEXT_WHITE;

    public CircleButton(Context context){
        this(context, null);
    }
    public CircleButton(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public CircleButton(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.CircleButton, 0, 0);
		if (ta != null) {
			bgColor = ta.getInt(Styleable.CircleButton_CircleButtonBgColor, BG_RED);
			textColor = ta.getInt(Styleable.CircleButton_CircleButtonTextColor, TEXT_WHITE);
			ta.recycle();
		}
		setGravity(Gravity.CENTER);
		
		float size = getResources().getDimension(Dimen.dimen_circle_button_text);
		// TAG is static, so it is already set here although it is declared at the end of the
		// class.
		Logger.debug(TAG, "size:" + size);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		int x = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_x);
		int y = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_y);
		int radius = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_radius);
		setShadowLayer(radius, x, y, getResources().getColor(ColorResources.color_button_text_shadow));

		// Applied last, from the codes read above.
		applyBackground();
		applyTextColor();
    }
	private void applyBackground() {
		// Each code is checked on its own; a number matching no constant sets no background and
		// leaves the current one.
		if (BG_GREEN == bgColor) {
			super.setBackgroundResource(Drawable.bg_circle_button_green);
		}
		if (bgColor == BG_RED) {
			super.setBackgroundResource(Drawable.bg_circle_button_red);
		}
		if (BG_WHITE == bgColor) {
			super.setBackgroundResource(Drawable.bg_circle_button_white);
		}
	}
	private void applyTextColor() {
		// As with the background, a code matching no constant leaves the current text colour.
		if (TEXT_BLACK == textColor) {
			super.setTextColor(getResources().getColor(ColorResources.color_circle_button_text_black));
		}
		if (textColor == TEXT_WHITE) {
			super.setTextColor(getResources().getColor(ColorResources.color_circle_button_text_white));
		}
		if (TEXT_RED == textColor) {
			super.setTextColor(getResources().getColor(ColorResources.color_circle_button_text_red));
		}
	}
	public void setButtonText(String text) {
		setText(text);
	}
	public void setBgColor(int bgColor) {
		// Stores the code and reapplies at once, so a button already on screen changes its
		// background.
		this.bgColor = bgColor;
		applyBackground();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored, so layout_width and layout_height have no effect; a
		// match_parent button still measures dia by dia.
		int dia = getResources().getDimensionPixelSize(Dimen.dimen_circle_button_diameter);
		setMeasuredDimension(dia, dia);
	}
	/**
	 * 设置文字颜色
	 * @param textColor 参数可选：CircleButton.TEXT_WHITE, CircleButton.TEXT_RED, CircleButton.TEXT_BLACK
	 */
	public void setButtonTextColor(int textColor) {
		this.textColor = textColor;
		applyTextColor();
	}
	private static final String TAG = "CircleButton";
	
}
