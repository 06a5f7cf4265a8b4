/*
 * Builds a full-screen dialog with an optional title and one long solid button, laid out from a
 * fixed resource when it is constructed. Construction inflates the layout, and then initViews
 * stores the root, title and button views that the setters, getters and background methods all
 * read. After filling the dialog through bindData or setTitleString and optionally changing the
 * root background, callers show it, and show resizes the window to the full screen once the base
 * class has displayed it.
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

import com.brirevan.ui.widget.button.LongSolidButton;

public class LongSolidBtnDialog extends Dialog {

    private static final String TAG = "LongSolidBtnDialog";
    /**
     * Held for later resource and color lookups in blurBackground and setRootBackgroundColor.
     */
    private Context context;

    private RelativeLayout rlRoot;
    private TextView tvTitle;
    private LongSolidButton btnBottom;

    public LongSolidBtnDialog(Context context, boolean isForbidSwipeCloseDialog) {
        // The flag only selects which of two dialog styles the theme constructor receives.
        this(context, isForbidSwipeCloseDialog ? ResourceIds11.Style.dialog_default_style_forbidSwipe : ResourceIds11.Style.dialog_default_style);
    }

    public LongSolidBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must run before initViews, since findViewById searches only the content already set;
        // otherwise the cached views are null.
        super.setContentView(ResourceIds11.Layout2.layout_long_solid_button_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Returns null when the layout has no such id, which the rlRoot guards below allow for.
        rlRoot = (RelativeLayout) findViewById(ResourceIds11.Id.rl_root_normal_dialog);
        tvTitle = (TextView) findViewById(ResourceIds11.Id.tv_title_normal_dialog);
        btnBottom = (LongSolidButton) findViewById(ResourceIds11.Id.btn_bottom);
    }

    /**
     * 绑定数据，标题为空时会自动隐藏
     *
     * @param bean 数据bean
     */
    public void bindData(LongSolidBtnBean bean) {
        // bean must not be null. The title is hidden when empty, but the button text is applied
        // from the bean's id without any check.
        setTitleString(bean.getTitleString());
        btnBottom.getTv().setText(bean.getBtnStringId());
    }

    public void setTitleString(CharSequence text) {
        Logger.debug(TAG, "setTitleString = " + text);
        // Null and "" both hide the title with GONE, while "Hi" makes it VISIBLE again and shows
        // it, so repeated calls can toggle it.
        if (TextUtils.isEmpty(text)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(text);
        }
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public LongSolidButton getBottomButton() {
        return btnBottom;
    }

    /**
     * 清理掉背景
     */
    public void clearBackground() {
        if (rlRoot!=null){
            rlRoot.setBackground(null);
        }
    }

    /**
     * @param view 需要模糊的view
     * @deprecated 使用了高斯模糊，请不要使用！
     */
    @Deprecated
    public void blurBackground(View view) {
        if (rlRoot == null) {
            Logger.error(TAG, "rlRoot = null , return !");
            return;
        }

        Resources resources = context.getResources();
        // A null result keeps the old background and only logs a warning.
        Bitmap bitmap = BlurUtil.blur(view, context);
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);

            rlRoot.setBackground(bitmapDrawable);
        } else {
            Logger.warning(TAG, "dialog 高斯模糊失败 !");
        }
    }

    public void setRootBackgroundColor(int colorId) {
        if (rlRoot != null) {
            // colorId is converted through UiCommonUtil.getColor2 with the stored context.
            rlRoot.setBackgroundColor(UiCommonUtil.getColor2(context, colorId));
        }
    }

    public void setRootBackground(Drawable drawable) {
        if (rlRoot != null) {
            rlRoot.setBackground(drawable);
        }
    }

    /**
     * 我们内部在show的时候已经重置了宽高，请不要再在这个dialog后面重置宽高！
     */
    @Override
    public void show() {
        Logger.info(TAG, "show()");

        // Resizing follows the base show, so any earlier width or height on the window is
        // replaced.
        super.show();

        // 都需要全屏
        Window window = getWindow();
        if (window == null) {
            Logger.error(TAG, "error , window = null !");
            // Without a window, the dialog remains shown at its default size.
            return;
        }

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 去掉decorView的padding，让背景铺满屏幕
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The modified params only apply once they are written back through setAttributes.
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "dismiss()");
        super.dismiss();
    }
}
