package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 标题加左右两个按钮的 dialog，按钮文字直接取自 LongHollowStringBtnBean 的字符串
 */
public class LongHollowStringBtnDialog extends Dialog {

    private static final String TAG = "LongHollowStringBtnDialog";

    private TextView tvTitle;
    private LongHollowButton btnLeft;
    private LongHollowButton btnRight;

    public LongHollowStringBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
        super.setContentView(R.layout.layout_long_hollow_string_button_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_title_string_dialog);
        btnLeft = (LongHollowButton) findViewById(R.id.btn_left_string_dialog);
        btnRight = (LongHollowButton) findViewById(R.id.btn_right_string_dialog);
    }

    /**
     * 标题为空时隐藏；btnString 为左按钮、contentString 为右按钮的文字
     */
    public void bindData(LongHollowStringBtnBean bean) {
        if (TextUtils.isEmpty(bean.getTitleString())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(bean.getTitleString());
        }
        btnLeft.getTv().setText(bean.getBtnString());
        btnRight.getTv().setText(bean.getContentString());
    }

    public LongHollowButton getLeftButton() {
        return btnLeft;
    }

    public LongHollowButton getRightButton() {
        return btnRight;
    }

    /**
     * 与 LongHollowBtnDialog 相同，显示后铺满全屏
     */
    @Override
    public void show() {
        Logger.info(TAG, "show()");
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }
}
