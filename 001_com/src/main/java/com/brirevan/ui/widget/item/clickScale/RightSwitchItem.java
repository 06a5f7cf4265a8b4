/*
 * A frame view that inflates a row holding a label and a switch, and makes a tap on the row's
 * click area flip the switch. The constructor finds the inner root, label, switch and click area
 * by id, wires the click listener, then hands the click area to the root's setForbidView. Callers
 * reach the label and switch through getters and can pick one of two minimum heights from
 * dimension resources.
 */
package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

/**
 * 可缩放带开关item
 *
 */
public class RightSwitchItem extends FrameLayout {
    private static final String TAG = "RightSwitchItem";
    private Context context;
    private TextView textView;
    private SwitchButton switchButton;
    private AppLinearLayout rootLayout;
    private View clickView;

    public RightSwitchItem(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0, so no default style attribute is looked up for this view.
        this(context, attrs, 0);
    }

    public RightSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attaching to this view (true) makes the inflated layout its child, which is why the
        // findViewById calls below can resolve these ids.
        LayoutInflater.from(context)
                .inflate(ResourceIds11.Layout2.item_right_switch, RightSwitchItem.this, true);
        rootLayout = (AppLinearLayout) findViewById(ResourceIds11.Id.all_root_click_scale_right_switch);
        textView = (TextView) findViewById(ResourceIds11.Id.tv_click_scale_right_switch);
        switchButton = (SwitchButton) findViewById(ResourceIds11.Id.sb_click_scale_right_switch);
        clickView = findViewById(ResourceIds11.Id.rl_click_scale_right_switch);

        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "rlHolder onClick");
                // Flips the switch from a tap anywhere on the click area, so the user need not hit
                // the switch itself.
                switchButton.toggle();
            }
        });
        rootLayout.setForbidView(clickView);
    }

    public TextView getTextView() {
        return textView;
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    @Override
    public AppLinearLayout getRootView() {
        return rootLayout;
    }

    /**
     * 设置最小高度为item_click_scale_min_height_1
     */
    public void applyMinHeightOne() {
        // getDimension returns pixels as a float, and the cast truncates toward zero, so 56.7
        // becomes 56.
        rootLayout.setMinimumHeight((int) getResources().getDimension(ResourceIds11.Dimen.item_click_scale_min_height_1));
    }

    /**
     * 设置最小高度为item_click_scale_min_height_2
     */
    public void applyMinHeightTwo() {
        rootLayout.setMinimumHeight((int) getResources().getDimension(ResourceIds11.Dimen.item_click_scale_min_height_2));
    }
}
