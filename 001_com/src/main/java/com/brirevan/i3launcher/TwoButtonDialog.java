/*
 * Wraps a full-screen, non-focusable PopupWindow that shows a two-button layout over a blurred
 * background. The delete button forwards to the OnDeleteClickListener given to the constructor and
 * leaves the popup open. The cancel button dismisses it. The showing flag is set by showPopup and
 * cleared by dismiss, and isShowing reports that flag instead of asking the popup.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * <p>带有两个按钮的文本提醒</p>
 */
public class TwoButtonDialog {

    private PopupWindow popupWindow;

    private ImageView deleteButton;

    private ImageView cancelButton;

    /**
     * Static, so one value is shared by every instance. setSharedValue on any dialog changes what
     * getSharedValue returns on all of them.
     */
    private static int sharedValue = 0;

    private boolean showing;

    private View rootView;


    /**
     * @param onDeleteClickListener 删除按钮点击回调
     */
    public TwoButtonDialog(Context context, final OnDeleteClickListener onDeleteClickListener) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_popupwindow, null);
        rootView.setBackgroundResource(R.drawable.bg_blur_dialog);

        popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(false);

        rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
        deleteButton = rootView.findViewById(R.id.iv_delete_two);
        cancelButton = rootView.findViewById(R.id.btn_cancle);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDeleteClickListener must be non-null when the button is clicked. The popup
                // stays open, so the listener must call dismiss itself if the dialog should close.
                onDeleteClickListener.onDeleteClick();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public boolean isShowing() {
        return showing;
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public void show(View view) {
        // A popup already on screen is not shown again, and showing is left unchanged.
        if (popupWindow.isShowing()) {
            return;
        }
        showPopup(view);
    }

    private void showPopup(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        showing = true;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        showing = false;
    }

    /**
     * Accepts null, so callers holding an optional dialog can dismiss it without their own check.
     */
    public static void dismissPopup(TwoButtonDialog twoButtonDialog) {
        if (twoButtonDialog != null) {
            twoButtonDialog.dismiss();
        }
    }

    public interface OnDeleteClickListener {
        /**
         * 删除按钮响应
         */
        void onDeleteClick();
    }

    /**
     * 设置所有弹窗共用的静态值
     */
    public void setSharedValue(int sharedValue) {
        TwoButtonDialog.sharedValue = sharedValue;
    }

    public int getSharedValue() {
        return sharedValue;
    }



}
