package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 带标题、正文和两个扁平按钮的通用对话框
 */
public class CommonDialog2 extends Dialog {

    private static final String TAG = "CommonDialog2";
    private final Context context;
    private View rootLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView extraView;
    private FrameLayout customLayout;
    private DoubleFlatButton buttonBar;

    /**
     * forbidSwipeToDismiss 为 true 时使用禁止滑动关闭的样式
     */
    public CommonDialog2(Context context, boolean forbidSwipeToDismiss) {
        this(context, forbidSwipeToDismiss ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style,
                R.layout.layout_common_dialog2);
    }

    public CommonDialog2(Context context, int theme, int layoutId) {
        super(context, theme);
        this.context = context;
        super.setContentView(layoutId);
        rootLayout = findViewById(R.id.rl_root_common_dialog);
        titleView = (TextView) findViewById(R.id.tv_title_common_dialog);
        contentView = (TextView) findViewById(R.id.tv_content_common_dialog);
        extraView = (TextView) findViewById(R.id.tv_extra_common_dialog);
        customLayout = (FrameLayout) findViewById(R.id.fl_custom_common_dialog);
        buttonBar = (DoubleFlatButton) findViewById(R.id.btn_bottom_common_dialog);
    }

    /**
     * 绑定数据：标题、正文、附加文本为空时隐藏，按钮文本为字符串资源ID
     */
    public void bindData(DoubleFlatBtnWithTitleBean bean) {
        setText(titleView, bean.getTitleString());
        setText(contentView, bean.getContentString());
        setText(extraView, bean.getExtraString());
        buttonBar.getLeftButton().setText(bean.getLeftStringId());
        buttonBar.getRightButton().setText(bean.getRightStringId());
    }

    private static void setText(TextView view, CharSequence text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getExtraView() {
        return extraView;
    }

    public DoubleFlatButton getButtonBar() {
        return buttonBar;
    }

    /**
     * 标题与正文的文字颜色（颜色资源ID）
     */
    public void setTextColor(int colorResId) {
        int color = UiCommonUtil.getColor2(context, colorResId);
        titleView.setTextColor(color);
        contentView.setTextColor(color);
        extraView.setTextColor(color);
    }

    /**
     * 正文下方的自定义视图，null 时移除
     */
    public void setCustomView(View view) {
        customLayout.removeAllViews();
        if (view == null) {
            customLayout.setVisibility(View.GONE);
            return;
        }
        customLayout.setVisibility(View.VISIBLE);
        customLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBackgroundColorRes(int colorResId) {
        rootLayout.setBackgroundColor(UiCommonUtil.getColor2(context, colorResId));
    }

    @Override
    public void show() {
        Logger.info(TAG, "show()");
        super.show();
        // 全屏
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
