package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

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

    /*
     * 图标按钮对话框：各种bean转成NormalIconDialogBean（style为按钮个数）后由CustomDialog显示
     */

    public static CustomDialog createDialog(Context context, DoubleIconBtnBean bean) {
        return createIconDialog(context, new NormalIconDialogBean(2, bean.isForbidSwipeToDismiss(), context, null,
                bean.getLeftBtnBgColorIds(), bean.getLeftIconConstants(), bean.getLeftStringId(),
                bean.getRightBtnBgColorIds(), bean.getRightIconConstants(), bean.getRightStringId(), 0, bean.getListener()));
    }

    public static CustomDialog createDialog(Context context, DoubleIconBtnWithTitleBean bean) {
        return createIconDialog(context, new NormalIconDialogBean(2, bean.isForbidSwipeToDismiss(), context, bean.getTitleString(),
                bean.getLeftBtnBgColorIds(), bean.getLeftIconConstants(), bean.getLeftStringId(),
                bean.getRightBtnBgColorIds(), bean.getRightIconConstants(), bean.getRightStringId(), 0, bean.getListener()));
    }

    public static CustomDialog createDialog(Context context, ThreeIconBtnBean bean) {
        return createIconDialog(context, new NormalIconDialogBean(3, bean.isForbidSwipeToDismiss(), context, null,
                bean.getLeftBtnBgColorIds(), bean.getLeftIconConstants(), bean.getLeftStringId(),
                bean.getRightBtnBgColorIds(), bean.getRightIconConstants(), bean.getRightStringId(),
                bean.getBottomStringId(), bean.getListener()));
    }

    public static CustomDialog createDialog(Context context, ThreeIconBtnWithTitleBean bean) {
        return createIconDialog(context, new NormalIconDialogBean(3, bean.isForbidSwipeToDismiss(), context, bean.getTitleString(),
                bean.getLeftBtnBgColorIds(), bean.getLeftIconConstants(), bean.getLeftStringId(),
                bean.getRightBtnBgColorIds(), bean.getRightIconConstants(), bean.getRightStringId(),
                bean.getBottomStringId(), bean.getListener()));
    }

    private static CustomDialog createIconDialog(Context context, NormalIconDialogBean bean) {
        CustomDialog dialog = new CustomDialog(context, bean.isForbidSwipeToDismiss());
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

    /**
     * 隐私说明对话框：应用（及其工具）要使用的个人信息与所接入的第三方服务，左键不同意、右键同意，点击后关闭
     */
    public static CommonDialog2 createPrivacyDialog(Context context, String appName, String toolName, String persion,
                                                    Map<String, String> serviceMap,
                                                    final OnPermissionDialogListener listener) {
        StringBuilder content = new StringBuilder(context.getString(R.string.privacy_dialog_content, appName));
        if (!TextUtils.isEmpty(toolName)) {
            content.append('\n').append(context.getString(R.string.privacy_dialog_tool, toolName));
        }
        if (!TextUtils.isEmpty(persion)) {
            content.append('\n').append(context.getString(R.string.privacy_dialog_person, persion));
        }
        StringBuilder services = new StringBuilder();
        if (serviceMap != null) {
            for (Map.Entry<String, String> service : serviceMap.entrySet()) {
                if (services.length() > 0) {
                    services.append('\n');
                }
                services.append(service.getKey()).append(": ").append(service.getValue());
            }
        }
        final CommonDialog2 dialog = createDialog(context, new DoubleFlatBtnWithTitleBean(context, true,
                context.getString(R.string.privacy_agreement), content,
                services.length() == 0 ? null : services, R.string.disagree, R.string.agree));
        dialog.getButtonBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNegative();
            }
        });
        dialog.getButtonBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onPositive();
            }
        });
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
