/*
 * Shows the dialogs used when a call starts but the watch has no phone number of its own, and
 * performs the button-driven dial. The first dialog offers two choices. One asks for a number,
 * which opens a second notice dialog that sends a request to the paired app. The other continues
 * and dials anyway through dialContactFromButton. Both dialogs add window flag 1 while shown,
 * clear it when dismissed, and share the same popup style. The create helpers only construct and
 * bind a dialog; their callers attach the listeners and show it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.net.watch.bean.PushToWatch;
import com.brirevan.initservice.serve.impl.MsgPushServiceImpl;
import com.brirevan.systemui.pop.PopWindowManager;

public class ContactVideoChatUtil {
    private static String TAG = "ContactVideoChatUtil";

    /**
     * 弹出手表无收件人号码的弹框
     */
    public static void showNoNumberConfirmDialog(final Context context, final DbContact contact) {
        final LongHollowStringBtnDialog dialog = createConfirmDialog(context,
                new LongHollowStringBtnBean(context, false,
                        context.getString(R.string.no_number_hint),
                        context.getString(R.string.please_parent_input),
                        context.getString(R.string.continue_call)), R.style.contact_popup_style);
        // The follow-up notice dialog is shown before this dialog is dismissed.
        dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoNumberConfirmDialogAgain(context);
                DialogUtils.dismiss(dialog);
            }
        });
        // This button dials even though the watch has no number; a null contact makes the dial a
        // no-op.
        dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialContactFromButton(context, contact);
                DialogUtils.dismiss(dialog);
            }
        });
        // These listeners reach the window through the outer dialog variable, not the
        // DialogInterface argument; flag 1 is added on show and cleared on dismiss, so it is set
        // only while this dialog is visible.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(1);
                    Logger.debug(TAG, "showNoNumberConfirmDialog 启动装置联动功能");
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow()
                            .addFlags(1);
                    Logger.debug(TAG, "showNoNumberConfirmDialog 禁用装置联动功能");
                }
            }
        });
        DialogUtils.show(dialog);
    }

    /**
     * Only constructs the dialog and binds the text bean; the dialog is neither shown nor given
     * click handlers here.
     */
    public static LongHollowStringBtnDialog createConfirmDialog(Context context,
                                                                LongHollowStringBtnBean bean,
                                                                int style) {
        LongHollowStringBtnDialog dialog = new LongHollowStringBtnDialog(context, style);
        dialog.bindData(bean);
        return dialog;
    }

    public static LongHollowBtnDialog createNoticeDialog(Context context, LongHollowBtnBean bean,
                                                         int style) {
        LongHollowBtnDialog dialog = new LongHollowBtnDialog(context, style);
        dialog.bindData(bean);
        return dialog;
    }

    private static void showNoNumberConfirmDialogAgain(final Context context) {
        final LongHollowBtnDialog dialog = createNoticeDialog(context,
                new LongHollowBtnBean(context, false, context.getString(R.string.send_hint),
                        R.string.send), R.style.contact_popup_style);
        dialog.getBottomButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a notice request for this account's watch id to the paired app, then
                // closes the dialog.
                MsgPushServiceImpl request = new MsgPushServiceImpl();
                new PushToWatch().setWatchId(AccountUtil.getWatchId(context));
                request.sendNoticeToApp(context, AccountUtil.getWatchId(context));
                Logger.debug(TAG, "发送消息给手机");
                DialogUtils.dismiss(dialog);
            }
        });
        // Same flag handling as the first dialog: the flag is added while shown and cleared on
        // dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(1);
                    Logger.debug(TAG, "showNoNumberConfirmDialogAgain 启动装置联动功能");
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().addFlags(1);
                    Logger.debug(TAG, "showNoNumberConfirmDialogAgain 禁用装置联动功能");
                }
            }
        });
        DialogUtils.show(dialog);
    }

    /**
     * 按钮触发打电话
     */
    public static void dialContactFromButton(Context context, final DbContact contact) {
        // A null contact returns silently, with no broadcast, no popup and no change to sleep.
        if (contact == null) {
            return;
        }
        Logger.info(TAG, "通过按钮触发打电话..");
        // The prepare-call broadcast, carrying the friend's watch id, goes out before the dialer
        // popup is shown.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.prepare.call");
        intent.putExtra("extra_friend_id", contact.getFriendWatchId());
        context.sendBroadcast(intent);

        PopWindowManager.getInstance(context).showContactDialerFocusable(contact, true);

        Logger.info(TAG, "RightClick clickDialog.dismiss()..");
        // Sleep is cancelled last, after the popup request.
        PowerUtil.cancelSleep();
    }
}
