/*
 * A reward confirmation dialog built as a support DialogFragment. showRewardDialog creates it,
 * stores the caller's listener and adds it through the show override. That override uses
 * reflection to set the private mDismissed and mShownByMe fields to false, then commits with
 * commitAllowingStateLoss so the add does not fail after the host has saved its state. The single
 * button runs the listener and then dismisses, and dismiss always goes through
 * dismissAllowingStateLoss.
 */
package com.brirevan.sporthealth.wearguide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.LongHollowButton;

import java.lang.reflect.Field;

/**
 * 领取奖励弹窗
 */
public class WearRewardDialog extends DialogFragment {
    /**
     * Set in onAttach; onCreateDialog runs after attach, so the context is available for building
     * the dialog.
     */
    protected Context context;
    private View.OnClickListener clickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getDialog() is still null during the first onCreateDialog, so the dialog and its layout
        // are built here with the NoSwipeBack style.
        Dialog dialog = getDialog();
        if (dialog == null) {
            dialog = new Dialog(context, R.style.NoSwipeBack);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_wear_reward, null);
            dialog.setContentView(view);
            LongHollowButton btnConfirm = (LongHollowButton) view.findViewById(R.id.btn_confirm);
            btnConfirm.getTv().setText(R.string.happy_to_accept);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal; when it is null, the button only
                    // dismisses.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    WearRewardDialog.this.dismiss();
                }
            });
        }
        return dialog;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public static WearRewardDialog showRewardDialog(FragmentActivity activity,
                                            View.OnClickListener listener) {
        WearRewardDialog dialog = new WearRewardDialog();
        dialog.setOnClickListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "WearRewardDialog");
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 通过反射重置 DialogFragment 的内部状态，再以允许状态丢失的方式提交
        try {
            // If either field lookup or assignment throws, the exception is printed and the
            // transaction below is still committed.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds the fragment directly instead of calling super.show, so the fields set above are
        // the only state reset before the add.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Routes every dismissal, including the button's, through the state-loss-tolerant path.
        dismissAllowingStateLoss();
    }
}
