/*
 * Shows a privacy dialog through a caller-supplied callback. The shorter show overloads fill in
 * defaults (the package name as app name, an empty tool name, a null person and a null service
 * map) and end in the six-argument show. That method asks the callback whether to show, reports a
 * skip if not, and closes any earlier dialog. It then builds a new one through DialogUtils whose
 * positive and negative actions map to onAgree and onDisagree. The dialog is kept in one field so
 * that a later show or dismiss can close it.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;

import java.util.Map;

/**
 * 隐私悬浮窗管理类
 */
public class PrivacyDialogManager {

    public interface PrivacyDialogCallback {

        /**
         * 是否展示隐私悬浮窗
         *
         * @return true:展示
         */
        boolean shouldShow();

        /**
         * 用户点击同意
         */
        void onAgree();

        /**
         * 用户点击不同意
         */
        void onDisagree();

        /**
         * 用户跳过——[注意]如果发现了需要弹窗意思不弹窗，务必调用此回调告知调用方用户是跳过，这样调用方后续就可以把自己的弹窗处理好
         */
        void onSkipped();

    }

    private Dialog dialog;

    public void show(Context context, PrivacyDialogCallback callback) {
        show(context, context.getPackageName(), callback);
    }

    public void show(Context context, String appName, PrivacyDialogCallback callback) {
        show(context, appName, "", callback);
    }

    public void show(Context context, String appName, String toolName, PrivacyDialogCallback callback) {
        show(context, appName, toolName, null, callback);
    }

    public void show(Context context, String appName, String toolName, String persion, PrivacyDialogCallback callback) {
        show(context, appName, toolName, persion, null, callback);
    }

    public void show(Context context, String appName, String toolName, String persion, Map<String, String> serviceMap, PrivacyDialogCallback callback) {
        // A null callback returns at once, so nothing is shown and no outcome is reported to
        // anyone.
        if (callback == null) {
            return;
        }
        // 判断是否满足条件，满足则显示，否则回调跳过
        if (!callback.shouldShow()) {
            callback.onSkipped();
            return;
        }
        // An earlier dialog held by this manager is dismissed and dropped first, so repeated calls
        // replace it rather than stacking dialogs.
        if (null != dialog) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
            dialog = null;
        }
        dialog = DialogUtils.createPrivacyDialog(context, appName, toolName, persion, serviceMap, new OnPermissionDialogListener() {
            @Override
            public void onPositive() {
                callback.onAgree();
            }

            @Override
            public void onNegative() {
                callback.onDisagree();
            }
        });
        dialog.show();
    }

    /**
     * Only hides the dialog: the field keeps its reference and no callback is fired.
     */
    public void dismiss() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
    }

}
