/*
 * Builds a full-screen dialog with an optional title, optional content text and one long hollow
 * button, all inflated from a fixed layout in the constructor. Right after inflation, initViews
 * caches the root, title, content and button views, and every setter, getter and background method
 * works on those cached references. Typical use is to construct the dialog, fill it with bindData
 * or the separate setters, optionally restyle the root background, and then call show, which
 * stretches the window to the whole screen after the base class has displayed it.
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

public class LongHollowBtnWithTitleDialog extends Dialog {

    private static final String TAG = "LongHollowBtnWithTitleDialog";
    /**
     * Stored so that the blur and color methods can resolve resources after construction.
     */
    private Context context;

    private RelativeLayout rlRoot;
    private TextView tvTitle;
    private TextView tvContent;
    private LongHollowButton btnBottom;

    /**
     * Maps the flag to one of two dialog styles and delegates to the theme constructor.
     */
    public LongHollowBtnWithTitleDialog(Context context, boolean isForbidSwipeCloseDialog) {
        this(context, isForbidSwipeCloseDialog ? ResourceIds11.Style.dialog_default_style_forbidSwipe : ResourceIds11.Style.dialog_default_style);
    }

    public LongHollowBtnWithTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflation has to come before initViews, since findViewById only sees content that is
        // already set; in the other order all four fields would stay null.
        super.setContentView(ResourceIds11.Layout2.layout_long_hollow_button_with_title_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // A missing id yields null here, which the background methods guard against through their
        // rlRoot checks.
        rlRoot = (RelativeLayout) findViewById(ResourceIds11.Id.rl_root_normal_dialog_with_title);
        tvTitle = (TextView) findViewById(ResourceIds11.Id.tv_title_normal_dialog_with_title);
        tvContent = (TextView) findViewById(ResourceIds11.Id.tv_content_normal_dialog_with_title);
        btnBottom = (LongHollowButton) findViewById(ResourceIds11.Id.btn_bottom_with_title);
    }

    /**
     * 绑定数据，标题和内容为空时会自动隐藏
     *
     * @param bean 数据bean
     */
    public void bindData(LongHollowBtnWithTitleBean bean) {
        // Title and content each pass through their own setter, so either one can be hidden on its
        // own. bean must not be null, and the button text skips the emptiness check.
        setTitleString(bean.getTitleString());
        setContent(bean.getContentString());
        btnBottom.getTv().setText(bean.getBtnStringId());
    }

    public void setTitleString(CharSequence text) {
        Logger.debug(TAG, "setTitleString = " + text);
        // "" or null sets the title to GONE, while "Hi" makes it VISIBLE again and sets the text.
        if (TextUtils.isEmpty(text)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(text);
        }
    }

    public void setContent(CharSequence text) {
        Logger.debug(TAG, "setContentString = " + text);
        // Same rule as the title: null or "" hides the content with GONE, and non-empty text
        // restores VISIBLE first, so content hidden earlier reappears.
        if (TextUtils.isEmpty(text)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(text);
        }
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    /**
     * Returns the cached view, so any text or visibility set through it is overwritten by a later
     * setContent or bindData.
     */
    public TextView getContentView() {
        return tvContent;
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
        // When the blur returns null, the existing background stays and only a warning is logged.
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
            // colorId goes through UiCommonUtil.getColor2 with the stored context before it
            // reaches the root view.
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

        // Sizing runs after the base show, so it replaces any width or height that was set on the
        // window earlier.
        super.show();

        // 都需要全屏
        Window window = getWindow();
        if (window == null) {
            Logger.error(TAG, "error , window = null !");
            // Leaves the dialog visible at its default size.
            return;
        }

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 去掉decorView的padding，让背景铺满屏幕
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Changes to lp are not applied until they are handed back here.
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "dismiss()");
        super.dismiss();
    }
}
