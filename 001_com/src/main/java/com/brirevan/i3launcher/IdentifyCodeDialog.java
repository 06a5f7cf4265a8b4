/*
 * Shows a full-screen dialog with a code text and a close button that dismisses it. The
 * constructor inflates the layout, styles the button and sets the window type, then stretches the
 * window to the display size. The code stays blank until a caller passes it to setCode.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.ui.widget.button.LongSolidButton;

public class IdentifyCodeDialog extends Dialog {
    private static final String TAG = "IdentifyCodeDialog";
    private Context context;
    private TextView codeText;
    private LongSolidButton closeButton;

    public IdentifyCodeDialog(Context context) {
        super(context, R.style.base_popup_style);
        this.context = context;
        initViews();
        adjustWindowSize();
    }

    private void initViews() {
        setContentView(R.layout.layout_identify_code);

        codeText = (TextView) findViewById(R.id.tv_identify_code);
        closeButton = (LongSolidButton) findViewById(R.id.bt_close);

        closeButton.getTv()
                .setText(context.getString(R.string.string_close));
        closeButton.getTv().setTextColor(
                context.getResources().getColor(R.color.color_ffffff));
        closeButton.setBgColorIdArray(new int[]{
                R.color.color_identify_close,
                R.color.color_identify_close
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setWindowType();
    }

    /**
     * Works only after initViews has run, which the constructor ensures. Any CharSequence,
     * including styled text, is shown as given.
     */
    public void setCode(CharSequence text) {
        codeText.setText(text);
    }

    /**
     * Sizes the window to the display's full pixel width and height. Any failure, such as a null
     * window, is logged, and the dialog keeps the size from its style.
     */
    private void adjustWindowSize() {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            win.setAttributes(lp);

        } catch (Exception ex) {
            Logger.error(TAG, "get parameter error = " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void setWindowType() {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            Logger.debug("TAG", "dialog window is null");
            return;
        }

        // TYPE_PHONE lets the dialog draw above other apps, which Android allows only with the
        // overlay permission.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_PHONE);
    }
}
