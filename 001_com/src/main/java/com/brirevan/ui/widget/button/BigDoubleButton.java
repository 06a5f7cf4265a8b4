/*
 * Inflates a two-button layout into this LinearLayout and sends clicks on either button to one
 * DoubleButtonListener. Both buttons get the same text shadow from dimension and colour resources,
 * and their text is set through the two setters.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirevan.i3launcher.ResourceIds11.ColorResources;
import com.brirevan.i3launcher.ResourceIds11.Dimen;
import com.brirevan.i3launcher.ResourceIds11.Id;
import com.brirevan.i3launcher.ResourceIds11.Layout2;

/**
 * 左右两个按钮的布局
 * 通过 {@linkplain #setClickListener(DoubleButtonListener)} 把监听设置给外部
 */
public class BigDoubleButton extends LinearLayout implements View.OnClickListener {
	private Button leftButton;
	private Button rightButton;
	private DoubleButtonListener clickListener;
	public BigDoubleButton(Context context){
		this(context, null);
	}
	public BigDoubleButton(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public BigDoubleButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}
	private void initViews(Context context) {
		// With this view as root, the inflated layout is attached and inflate returns this view,
		// so findViewById searches its children.
		View layout = inflate(context, Layout2.layout_double_button_big, this);
		leftButton = (Button) layout.findViewById(Id.double_button_big_left_btn);
		rightButton = (Button) layout.findViewById(Id.double_button_big_right_btn);
		// The view itself handles both clicks; onClick tells the buttons apart by id.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		int x = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_x);
		int y = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_y);
		int radius = getResources().getDimensionPixelSize(Dimen.dimen_button_text_shadow_radius);
		
		// setShadowLayer takes the blur radius first, then the x and y offsets.
		leftButton.setShadowLayer(radius, x, y, getResources().getColor(ColorResources.color_button_text_shadow));
		rightButton.setShadowLayer(radius, x, y, getResources().getColor(ColorResources.color_button_text_shadow));
	}
	public void setClickListener(DoubleButtonListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}
	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}
	/**
	 * Callback pair, each method called on a click of the matching button.
	 */
	public interface DoubleButtonListener {
		void onLeftClick();
		void onRightClick();
	}
	@Override
	public void onClick(View v) {
		// Clicks before a listener is set, or after it is set to null, are ignored.
		if (clickListener == null) {
			return;
		}
		// Each id is checked on its own; a view with neither id triggers no callback.
		if (v.getId() == Id.double_button_big_left_btn) {
			clickListener.onLeftClick();
		}
		if (v.getId() == Id.double_button_big_right_btn) {
			clickListener.onRightClick();
		}
	}
}
