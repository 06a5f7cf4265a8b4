/*
 * Shows a full-screen dialog with an optional title and a two-button bar, built from one layout
 * resource. Its views are looked up once in the constructor and cached. Callers fill it through
 * bindData or the setters and getters, which all work on those cached views. Background helpers
 * replace the root layout's background with a color, a drawable, a blurred snapshot of another
 * view, or nothing. show() lets the dialog appear first, then stretches its window to fill the
 * parent with no decor padding.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 2个按钮的 title 的 dialog
 */

public class DoubleFlatButtonDialog extends Dialog {

    private static final String TAG = "DoubleFlatBtnDialog";
    private Context context;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private DoubleFlatButton bottomButton;
    private TextView bottomText;

    /**
     * 构造函数，forbidSwipe 为 true 时使用禁止滑动的样式
     */
    public DoubleFlatButtonDialog(Context context, boolean forbidSwipe) {
        this(context, forbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public DoubleFlatButtonDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before initViews, because the findViewById lookups there search
        // this content.
        super.setContentView(R.layout.layout_double_flat_button_dialog);
        // Kept for resource and color lookups in the background helpers.
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog);
        titleView = (TextView) findViewById(R.id.tv_title_normal_dialog);
        bottomButton = (DoubleFlatButton) findViewById(R.id.btn_bottom);
        bottomText = (TextView) findViewById(R.id.tv_bottom);
    }

    /**
     * 绑定数据
     */
    public void bindData(DoubleFlatBtnBean doubleFlatTitleBean) {
        // The title goes through setTitleText so that an empty title hides the title view. Both
        // button labels are passed to setText as ids taken from the bean.
        setTitleText(doubleFlatTitleBean.getTitleString());
        bottomButton.getLeftButton().setText(doubleFlatTitleBean.getLeftStringId());
        bottomButton.getRightButton().setText(doubleFlatTitleBean.getRightStringId());
    }

    /**
     * 设置标题内容
     *
     * @param title 标题文本，为空时隐藏标题
     */
    public void setTitleText(CharSequence title) {
        Logger.debug(TAG, "setTitleString = " + title);
        // TextUtils.isEmpty is true for both null and zero length, so either case hides the title
        // with GONE, which also removes its space from the layout.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because an earlier empty title may have hidden the
            // view.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

    }


    /**
     * 获取标题控件
     */
    public TextView getTitleView() {
        return titleView;
    }


    public DoubleFlatButton getBottomButton() {
        return bottomButton;
    }

    public TextView getBottomText() {
        return bottomText;
    }

    public void clearRootBackground() {
        // The lookup in initViews yields null if the layout lacks the root id, so each background
        // helper checks before use.
        if (null != rootLayout) {
            rootLayout.setBackground(null);
        }
    }

    @Deprecated
    public void setBackgroundBlur(View caughtView) {
        if (null == rootLayout) {
            Logger.error(TAG, "rlRoot = null , return !");
            return;
        }
        Resources res = context.getResources();
        // When the blur returns null, the existing background stays as it was and only a warning
        // is logged.
        Bitmap bmpBlur = BlurUtil.blur(caughtView, context);
        if (null != bmpBlur) {
            rootLayout.setBackground(new BitmapDrawable(res, bmpBlur));
        } else {
            Logger.warning(TAG, "dialog 高斯模糊失败 !");
        }
    }

    public void setRootBackgroundColor(int colorResId) {
        if (null != rootLayout) {
            // colorResId is a color resource id, resolved to an ARGB int here, not a color value
            // itself.
            int colorInt = UiCommonUtil.getColor2(context, colorResId);
            rootLayout.setBackgroundColor(colorInt);
        }
    }

    public void setRootBackground(Drawable drawable) {
        if (null != rootLayout) {
            rootLayout.setBackground(drawable);
        }
    }

    @Override
    public void show() {
        Logger.info(TAG, "show()--");
        // super.show() runs first so the window exists before its attributes are changed.
        super.show();
        // 全屏
        Window window = getWindow();
        if (null == window) {
            Logger.error(TAG, "error , window = null !");
            return;
        }
        // Match-parent width and height plus zero decor padding make the dialog cover the whole
        // screen. setAttributes applies the edited params.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "dismiss()");
        super.dismiss();
    }
}
