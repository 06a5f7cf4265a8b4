/*
 * Builds a full-screen dialog with an optional title and one long hollow button, inflated from a
 * fixed layout in the constructor. Right after inflation, initViews caches the root, title and
 * button views, and every later setter and getter works on those cached references. Callers fill
 * the dialog through bindData or the separate setters, may restyle the root background, and then
 * call show, which stretches the window to the whole screen once the base class has shown it.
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

import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 只有一个按钮的dialog
 */
public class LongHollowBtnDialog extends Dialog {

    private static final String TAG = "LongHollowBtnDialog";
    /**
     * Kept so that blurBackground and setRootBackgroundColor can still reach resources and colors
     * after construction.
     */
    private Context context;

    private RelativeLayout rlRoot;
    private TextView tvTitle;
    private LongHollowButton btnBottom;

    /**
     * Chooses one of two dialog styles from the flag and hands the choice to the theme
     * constructor.
     */
    public LongHollowBtnDialog(Context context, boolean isForbidSwipeCloseDialog) {
        this(context, isForbidSwipeCloseDialog ? ResourceIds11.Style.dialog_default_style_forbidSwipe : ResourceIds11.Style.dialog_default_style);
    }

    public LongHollowBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout has to be inflated before initViews runs, because findViewById searches only
        // the content already set; swapping these steps would leave every cached view null.
        super.setContentView(ResourceIds11.Layout2.layout_long_hollow_button_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Each lookup returns null when the layout lacks that id, and that is why the background
        // methods check rlRoot first.
        rlRoot = (RelativeLayout) findViewById(ResourceIds11.Id.rl_root_normal_dialog);
        tvTitle = (TextView) findViewById(ResourceIds11.Id.tv_title_normal_dialog);
        btnBottom = (LongHollowButton) findViewById(ResourceIds11.Id.btn_bottom);
    }

    /**
     * 绑定数据，标题为空时会自动隐藏
     *
     * @param bean 数据bean
     */
    public void bindData(LongHollowBtnBean bean) {
        // bean must not be null. The title goes through setTitleString, so an empty title hides
        // the view, but the button text is set straight from the bean's id with no such check.
        setTitleString(bean.getTitleString());
        btnBottom.getTv().setText(bean.getBtnStringId());
    }

    public void setTitleString(CharSequence text) {
        Logger.debug(TAG, "setTitleString = " + text);
        // Null and empty both count as empty: "" sets the title to GONE, while "Hi" sets it back
        // to VISIBLE and shows the text, so the title can be toggled across calls.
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

    public LongHollowButton getBottomButton() {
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
        // A null bitmap leaves the current background unchanged and only logs a warning.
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
            // colorId is resolved through UiCommonUtil.getColor2 with the stored context before it
            // is applied.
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

        // The window is sized only after the base show, so any width or height a caller set before
        // show is overwritten here.
        super.show();

        // 都需要全屏
        Window window = getWindow();
        if (window == null) {
            Logger.error(TAG, "error , window = null !");
            // With no window, the dialog stays shown at its default size.
            return;
        }

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 去掉decorView的padding，让背景铺满屏幕
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The edited params take effect only once they are passed back through setAttributes.
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "dismiss()");
        super.dismiss();
    }
}
