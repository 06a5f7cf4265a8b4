/*
 * A notice for an unsupported SIM or carrier card. It is built with a type constant that selects
 * the message and what happens when the user taps to skip. setShowType sets the label text.
 * onClick reads showType to decide whether to show another pop before hiding this one.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.DelayedTask;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;

public class NotSupportSimCard extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "NotSupportSimCard";
    public static boolean isShowing;
    /**
     * TYPE_UNSUPPORTED_TELE and TYPE_UNSUPPORTED_TELE_ALT show the same text but differ in
     * onClick.
     */
    public static final int TYPE_UNSUPPORTED_TELE = 2;
    public static final int TYPE_UNSUPPORTED_TELE_ALT = 3;
    public static final int TYPE_UNSUPPORTED_SIM = 1;
    private TextView typeText;
    private int showType;

    /**
     * showType is assigned only after the chained constructor has run initView, and the label is
     * not set here. The text comes from setShowType.
     */
    public NotSupportSimCard(Context context,int showType) {
        this(context, null);
        this.showType = showType;
    }

    public NotSupportSimCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotSupportSimCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_not_support_sim_card, this);
        // The blurred background is set in code rather than by the inflated layout.
        setBackgroundResource(AppResources14.DrawableIds.bg_common_blur);
        findViewById(AppResources14.IdRes.tv_jump_over).setOnClickListener(this);
        typeText = findViewById(AppResources14.IdRes.tv_not_support_card_type);
    }

    @Override
    public void onClick(View v) {
        // Type 2 shows pop type 1 immediately and hides this notice after the DelayedTask delay,
        // so the next pop appears before this one goes. Types 1 and 3 hide at once. Any other
        // value does nothing.
        if (v.getId() == AppResources14.IdRes.tv_jump_over) {
            Logger.debug(TAG,"setShowType ==== onClick " + showType);
            if (showType == TYPE_UNSUPPORTED_TELE){
                DelayedTask.runAfterDelay(new DelayedTask.Callback2() {
                    @Override
                    public void onDone() {
                       PopWindowManager.getInstance(getContext()).hideNotSupportTelecom();
                    }
                });
                PopWindowManager.getInstance(getContext()).showPopByType(1);
            }else if (showType == TYPE_UNSUPPORTED_SIM){
                PopWindowManager.getInstance(getContext()).hideNotSupportTelecom();
            }else if (showType == TYPE_UNSUPPORTED_TELE_ALT){
                PopWindowManager.getInstance(getContext()).hideNotSupportTelecom();
            }
        }
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Updates both the stored type and the label. A value outside the three constants keeps the
     * previous text.
     */
    public void setShowType(int showType) {
        Logger.debug(TAG,"setShowType ====" +showType);
        this.showType = showType;
        if (showType == TYPE_UNSUPPORTED_SIM){
            typeText.setText(AppResources14.StringRes.not_support_sim_card);
        }else if(showType == TYPE_UNSUPPORTED_TELE || showType == TYPE_UNSUPPORTED_TELE_ALT){
            typeText.setText(AppResources14.StringRes.not_support_tele_card);
        }
    }

}
