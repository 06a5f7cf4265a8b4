package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用对话框的创建(按数据bean选对应样式并绑定数据)、显示与关闭
 */
public class DialogUtils {

    public static LongSolidBtnDialog createDialog(Context context, LongSolidBtnBean bean) {
        LongSolidBtnDialog dialog = new LongSolidBtnDialog(context, bean.isForbidSwipeToDismiss());
        dialog.bindData(bean);
        return dialog;
    }

    public static CommonDialog2 createDialog(Context context, DoubleFlatBtnWithTitleBean bean) {
        CommonDialog2 dialog = new CommonDialog2(context, bean.isForbidSwipeToDismiss());
        dialog.bindData(bean);
        return dialog;
    }

    public static LongSolidBtnDialog showLongSolidDialog(Context context, LongSolidBtnBean bean) {
        LongSolidBtnDialog dialog = createDialog(context, bean);
        show(dialog);
        return dialog;
    }

    public static LongHollowBtnDialog createLongHollowBtnDialog(Context context, LongHollowBtnBean bean) {
        LongHollowBtnDialog dialog = new LongHollowBtnDialog(context, bean.isForbidSwipeToDismiss());
        dialog.bindData(bean);
        return dialog;
    }

    public static LongHollowBtnWithTitleDialog createLongHollowBtnWithTitleDialog(Context context, LongHollowBtnWithTitleBean bean) {
        LongHollowBtnWithTitleDialog dialog = new LongHollowBtnWithTitleDialog(context, bean.isForbidSwipeToDismiss());
        dialog.bindData(bean);
        return dialog;
    }

    public static DoubleFlatButtonDialog createDoubleFlatButtonDialog(Context context, DoubleFlatBtnBean bean) {
        DoubleFlatButtonDialog dialog = new DoubleFlatButtonDialog(context, bean.isForbidSwipeToDismiss());
        dialog.bindData(bean);
        return dialog;
    }

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void showDialog(Dialog dialog) {
        show(dialog);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static boolean isDialogShowing(Dialog dialog) {
        return isShowing(dialog);
    }
}
