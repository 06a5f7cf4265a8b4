/*
 * Button with a fixed hollow green background, centred text, a fixed text colour and the shared
 * text shadow. Only its text size can be set from XML, through bhb_textSize, which falls back to
 * the default big-button dimension.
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

public class BigHollowButton extends Button {
	public BigHollowButton(Context context){
		this(context, null);
	}
	public BigHollowButton(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public BigHollowButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.BigHollowButton, 0, 0);
		float textSize = getResources().getDimension(Dimen.dimen_big_button_text);
		// The attribute is read before the TypedArray is recycled, since a recycled array must not
		// be read.
		if (ta != null) {
			textSize = ta.getDimension(Styleable.BigHollowButton_bhb_textSize, textSize);
			ta.recycle();
		}
		applyStyle();
		// Pixel unit because getDimension already returns px; passing it as sp would scale it a
		// second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	/**
	 * Runs after the superclass constructor, so a background or text colour given in XML is
	 * overwritten by these fixed values.
	 */
	private void applyStyle() {
		setBackgroundResource(Drawable.bg_big_button_hollow_green);
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(ColorResources.color_big_hollow_button_text));
		
		int x = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_x);
		int y = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_y);
		int radius = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_radius);
		
		setShadowLayer(radius, x, y, getResources().getColor(ColorResources.color_button_text_shadow));
	}
}
