/*
 * Error page shown inside InputPasswordLayout after wrong password entries. It offers a way back
 * to the keyboard, a jump to the verification-code screen in the settings app, and, on bound
 * devices, a contact tip that opens quick dial. The persist.sys.bindstatus property is read once
 * at construction and decides which controls are visible: bound devices get the contact tip and
 * the cancel/retrieve button pair, unbound ones get the reset entry and a single acknowledge
 * button. InputPasswordLayout sets the message and reset visibility through setContentString and
 * setResetVisible, and the buttons act on MomentRouter or call back into the parent's switchView.
 */
package com.brirevan.systemui.lockscreen.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14.ColorRes;
import com.brirevan.i3launcher.AppResources14.IdRes;
import com.brirevan.i3launcher.AppResources14.LayoutRes;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.BehaviorTracker2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LockPasswordAttempts;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ultraframework.os.SystemProperties;

public class PasswordErrorLayout extends RelativeLayout {
    private Context context;
    /**
     * 防抖动时间差
     */
    private long lastClickTime;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView tipView;
    private TextView resetView;
    private DoubleFlatButton bottomButtons;
    private LongHollowButton knowButton;
    /**
     * Cached at construction; setResetVisible uses this copy, while InputPasswordLayout reads the
     * property again when it picks the text.
     */
    private boolean bindStatus;


    public PasswordErrorLayout(Context context) {
        super(context);
        init(context);
    }

    public PasswordErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PasswordErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Must be read first, because each of the four visibility settings below depends on it.
        bindStatus = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        setBackgroundColor(ContextCompat.getColor(this.context, ColorRes.color_black));
        LayoutInflater.from(context).inflate(LayoutRes.layout_password_error, this);
        rootLayout = findViewById(IdRes.rl_root_normal_dialog_with_title);
        titleView = findViewById(IdRes.tv_title_normal_dialog_with_title);
        contentView = findViewById(IdRes.tv_content_normal_dialog_with_title);
        tipView = findViewById(IdRes.tv_tip);
        bottomButtons = findViewById(IdRes.btn_bottom_with_title);
        knowButton = findViewById(IdRes.btn_i_know);
        resetView = findViewById(IdRes.tv_goto_reset);
        titleView.setText(context.getString(StringRes.password_error));
        tipView.setText(context.getString(StringRes.contact_administrator));
        bottomButtons.getLeftButton().setText(context.getString(StringRes.cancel));
        bottomButtons.getRightButton().setText(context.getString(StringRes.retrieve));
        knowButton.getTv().setText(StringRes.string_i_know);
        contentView.setText(context.getString(StringRes.password_error_tip));
        tipView.setVisibility(bindStatus ? VISIBLE : GONE);
        resetView.setVisibility(bindStatus ? GONE : VISIBLE);
        // INVISIBLE rather than GONE keeps the space of the button pair in the layout when the
        // device is unbound.
        bottomButtons.setVisibility(bindStatus ? VISIBLE : INVISIBLE);
        knowButton.setVisibility(bindStatus ? GONE : VISIBLE);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastClickTime is written only by the retrieve button, so this click is ignored
                // for 1000 ms after that press; for example, a tap 400 ms after retrieve does
                // nothing.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // In a restricted mode the quick dial is not shown and no event is logged.
                if(isCallForbidden()) return;
                PopWindowManager.getInstance(context).showQuickDial(true, false);
                BehaviorTracker2.logPasswordError(getContext(), 2);
            }
        });
        bottomButtons.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                // Lock state 2 closes the lock screen through the router; any other state returns
                // the parent to the keyboard. The cast requires the direct parent to be an
                // InputPasswordLayout, and without a router nothing happens.
                if(LockPasswordAttempts.getLockState(context) == 2){
                    if (momentRouter != null) {
                        momentRouter.hide();
                    }
                }else {
                    if (momentRouter != null) {
                        ((InputPasswordLayout) PasswordErrorLayout.this.getParent()).switchView(InputPasswordLayout.VIEW_KEYBOARD);
                    }
                }
                // Logged as action 0 whichever branch ran.
                BehaviorTracker2.logPasswordError(getContext(), 0);
            }
        });
        bottomButtons.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //防抖动
                lastClickTime = SystemClock.elapsedRealtime();
                // The timestamp is taken before the launch attempt, so a failed launch also starts
                // the debounce window; event 1 is logged only when the activity started.
                if (!startVerificationCodeActivity()) return;
                BehaviorTracker2.logPasswordError(getContext(), 1);


            }
        });
        knowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                // Same routing as the cancel button, but no event is logged.
                if(LockPasswordAttempts.getLockState(context) == 2){
                    if (momentRouter != null) {
                        momentRouter.hide();
                    }
                }else {
                    if (momentRouter != null) {
                        ((InputPasswordLayout) PasswordErrorLayout.this.getParent()).switchView(InputPasswordLayout.VIEW_KEYBOARD);
                    }
                }
            }
        });
    }

    private boolean startVerificationCodeActivity() {
        boolean canJump = false;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.putExtra("startFromSystemUI", true);
        intent.setComponent(new ComponentName("com.brirevan.setting", "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeActivity"));
        // resolveActivity checks that the settings component exists before launching, so a missing
        // app gives a toast and false instead of an ActivityNotFoundException.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            canJump = true;
        }
        if (!canJump) {
            ToastUtil.show(context, "未找到对应设置应用");
            return false;
        }

        context.startActivity(intent);
        return true;
    }

    public void setContentString(CharSequence charSequence) {
        Logger.debug("DoubleFlatBtnWithTitleDialog", "setContentString = " + charSequence);
        // Null or empty text hides the content line rather than showing a blank one.
        if (TextUtils.isEmpty(charSequence)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(charSequence);
        }
    }

    /**
     * 未绑定时控制重置入口是否显示
     */
    public void setResetVisible(boolean showOrNot) {
        Logger.debug("showResetOrNot", "showOrNot = " + showOrNot);
        // Bound devices never show the reset entry, whatever showOrNot says.
        if (bindStatus) {
            resetView.setVisibility(GONE);
        } else if (showOrNot) {
            resetView.setVisibility(VISIBLE);
        } else {
            resetView.setVisibility(GONE);
        }
    }

    /**
     * Returns true when the current mode config forbids left-page scrolling, which blocks the
     * quick dial. A non-empty unsupported-call tip is then shown as a toast through
     * RxUtils.runInBackground; an empty tip shows nothing.
     */
    private boolean isCallForbidden() {
        // 禁用模式不可以访问家长
        if (ModeManager.getInstance().getCurrentConfig().leftPageForbidScrollable()) {
            Logger.info("PasswordErrorLayout", "禁用模式下，不可联系家长");
            String unSupportCallTip =
                ModeManager.getInstance().getCurrentConfig().getUnSupportCallTip();
            if (!TextUtils.isEmpty(unSupportCallTip)) {
                PasswordErrorLayout that = this;
                RxUtils.runInBackground(
                    () -> {
                        that.showToast(unSupportCallTip);
                    });
            }
            return true;
        }
        return false;
    }

    private void showToast(String tip) {
        // Called from the background task in isCallForbidden.
        ToastUtil.showTip(context, tip);
    }

}
