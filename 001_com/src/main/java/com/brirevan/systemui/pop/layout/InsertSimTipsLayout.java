/*
 * Black full-screen tip with a single acknowledge button. A tap records a usage event and hides
 * the InsertSimTipWindow singleton.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.InsertSimTipWindow;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ui.widget.button.LongSolidButton;

public class InsertSimTipsLayout extends RelativeLayout {
    private static final String TAG = "InsertSimTipsLayout";
    /**
     * Event key passed to BehaviorUtil.countEvent on every tap. The field is public and static, so
     * all instances share one value.
     */
    public static String knowBehaviorKey = "launcher_insert_sim_konw";
    private LongSolidButton knowButton;

    public InsertSimTipsLayout(Context context) {
        this(context, null);
    }

    public InsertSimTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsertSimTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors lead here, so the layout is inflated and wired the same way
        // whether the view is built in code or from XML.
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sim_tips, this);
        setBackgroundColor(getResources().getColor(R.color.color_black));
        knowButton = (LongSolidButton) findViewById(R.id.btn_i_know);
        knowButton.getTv().setText(R.string.i_know);
        knowButton.getTv().setTextSize(14);
        knowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is counted before the window is hidden, once per tap, so several taps
                // before the window closes are each counted.
                BehaviorUtil.countEvent(context, knowBehaviorKey);
                Logger.debug(TAG, "User clicked InsertSimTips");
                InsertSimTipWindow.getInstance(getContext()).hide();

            }
        });
    }

}
