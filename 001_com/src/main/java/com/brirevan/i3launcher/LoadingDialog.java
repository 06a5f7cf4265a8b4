/*
 * Full-screen dialog with a rotating progress view, a status text and a container whose background
 * can be replaced. Showing it stretches the window to match its parent and starts the rotation;
 * dismissing it stops the rotation first.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.clockwidget.widget.SwitchingProgressView;

public class LoadingDialog extends Dialog {
    private TextView statusText;
    private SwitchingProgressView progressView;
    private FrameLayout container;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, AppResources3.Styles.dialog_default_style_forbidSwipe);
        // setContentView has to come before initViews, because findViewById searches the content
        // set here.
        setContentView(AppResources3.LayoutIds.dialog_switching);
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = findViewById(AppResources3.Ids.fl_changing);
        progressView = findViewById(AppResources3.Ids.spv_changing);
        statusText = findViewById(AppResources3.Ids.tv_changing);
    }

    public void setContainerBackground(Drawable drawable) {
        container.setBackground(drawable);
    }

    /**
     * Callers put the status message into this returned view; the dialog itself never sets its
     * text.
     */
    public TextView getStatusText() {
        return statusText;
    }

    @Override
    public void show() {
        Window window = getWindow();
        // When the dialog has no window, the size change is skipped and the dialog shows with the
        // style's default layout.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Clearing the decor view's padding lets the MATCH_PARENT content reach the window
            // edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
        }
        progressView.startRotation();
        super.show();
    }

    @Override
    public void dismiss() {
        progressView.stopRotation();
        super.dismiss();
    }
}
