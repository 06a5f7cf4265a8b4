/*
 * Full-screen confirmation dialog for removing one home icon. The title names the item, the left
 * button just closes the dialog, and the right area reports the item through RemoveIconListener
 * before closing. Both handlers are debounced, so repeat taps within CLICK_INTERVAL are ignored.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * [删除icon框 RemvoeIconDialog]<br/>
 */
public class RemoveIconDialog extends Dialog {

    private static final String TAG = "RemoveIconDialog";

    /**
     * Debounce window in milliseconds, shared by both buttons.
     */
    private static final long CLICK_INTERVAL = 2000l;

    private Context context;
    /**
     * Item shown in the title and handed back on confirm; it must be non-null, because initViews
     * reads its title during construction.
     */
    private ContactAdapterBean iconItem;
    private RemoveIconListener listener;

    public interface RemoveIconListener {
        void onConfirmRemove(ContactAdapterBean removeItem);
    }

    public RemoveIconDialog(Context context, ContactAdapterBean iconItem) {
        super(context, R.style.dialog_default_style_review);
        this.context = context;
        this.iconItem = iconItem;
        setContentView(R.layout.view_remove_icon);
        initViews();
    }

    public void setRemoveListener(RemoveIconListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        TextView tvRemoveIconTiltle = (TextView) findViewById(R.id.tv_remove_icon_title);
        // The item's title is substituted into the localised title format string.
        tvRemoveIconTiltle.setText(String.format(
                context.getString(R.string.remove_confirm_tip_title),
                iconItem.getTitle()));

        DoubleFlatButton confirmIconButton = (DoubleFlatButton) findViewById(R.id.dfb_confirm_remove_icon);
        TextView button = confirmIconButton.getLeftButton();
        button.setText(context.getString(R.string.cancel));
        button.setOnClickListener(new DebouncedClickListener(CLICK_INTERVAL) {
            @Override
            protected void onSingleClick(View v) {
                Logger.info(TAG, "confirmIconButton cancel");
                dismiss();
            }
        });

        button = confirmIconButton.getRightButton();
        button.setText(context.getString(R.string.sure));
        // The confirm handler sits on the right area rather than on the right TextView, so a tap
        // anywhere in that area confirms.
        confirmIconButton.getRightArea().setOnClickListener(new DebouncedClickListener(CLICK_INTERVAL) {
            @Override
            protected void onSingleClick(View v) {
                Logger.info(TAG, "confirmIconButton confirm");
                // With no listener set, confirming only closes the dialog.
                if (listener != null) {
                    listener.onConfirmRemove(iconItem);
                }

                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The window is stretched after super.show() and the decor padding is cleared so the
        // content fills the screen.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
