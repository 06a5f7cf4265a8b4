/*
 * Tip shown after unbinding or after device migration. The constructor picks the layout from its
 * int flag and sets the single button's text. Tapping the button reboots the device.
 * startAnimation plays the success animation only when it is not already running.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ultraframework.os.PowerManagerEx;

/**
 * 解绑提示
 */
public class UnBundlingTipLayout extends RelativeLayout {

    private static final String TAG = "UnBundlingTipLayout";
    private LottieAnimationView mAnimationView;

    private LongHollowButton mJumpButton;
    /**
     * @param isMigrate 是否是换机
     */
    public UnBundlingTipLayout(Context context, int isMigrate) {
        super(context);
        Logger.debug(TAG, "UnBundlingTipLayout  isMigrate" + isMigrate);
        // A flag of 0 inflates the unbinding layout; any other value inflates the migration
        // layout. Both layouts must contain tv_jump_over, because the button is used without a
        // null check. The animation view is null-checked before it is played.
        if (isMigrate == 0)
            LayoutInflater.from(context).inflate(R.layout.layout_un_bundling, this);
        else
            LayoutInflater.from(context).inflate(R.layout.layout_migrate_save_data, this);
        mAnimationView = findViewById(R.id.lottie_unBundling_success);
        mJumpButton = findViewById(R.id.tv_jump_over);
        mJumpButton.getTv().setText(R.string.i_know);


        mJumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no power manager is returned, the button does nothing. Otherwise the reboot
                // is requested with "unbundling success" as its reason.
                PowerManagerEx pm = PowerManagerEx.getInstance(getContext().getApplicationContext());
                if (pm != null) {
                    pm.reboot("unbundling success");
                }
            }
        });
    }



    public void startAnimation(){
        playAnimationIfIdle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }

    private void playAnimationIfIdle(){
        // Skips the call while the animation is running, so repeated calls do not restart it.
        if(mAnimationView != null && !mAnimationView.isAnimating()){
            mAnimationView.playAnimation();
        }
    }
}
