/*
 * Shows a dialog with three stacked tappable items and a fourth text button, filled from a
 * ThreeLongItemBean. The constructor sets the layout and caches its views, and then bindItem
 * writes an icon, a main text, an optional second line and a gradient background into each item.
 * It also sends each tap to the matching callback of the bean's listener. The root background can
 * be cleared, given a color or a drawable, or made from a blurred copy of another view. show()
 * then stretches the window to fill its parent with no decor padding.
 */
package com.brirevan.i3launcher;

import static com.brirevan.i3launcher.CallNumbers.DialogColors.BUTTON_RECORD_GRADIENT_COLOR;
import static com.brirevan.i3launcher.CallNumbers.DialogColors.BUTTON_RECORD_LIGHT_GRADIENT_COLOR;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.util.UiIconUtil;

public class ThreeLongItemDialog extends Dialog {

    private static final String TAG = "ThreeLongItemDialog";
    private static final String EMPTY = "";
    /**
     * 布局元素
     */
    private LinearLayout llRoot;
    private LinearLayout llTop;
    private ImageView ivTop;
    private TextView tvTop;
    private LinearLayout llBottom;
    private ImageView ivBottom;
    private TextView tvBottom;
    private LinearLayout llMiddle;
    private ImageView ivMiddle;
    private TextView tvMiddle;
    private TextView tvBottomCancel;

    private Context context;

    /**
     * The flag only chooses between the forbidSwipe style and the default style before reaching
     * the theme constructor.
     */
    public ThreeLongItemDialog(Context context, boolean forbidSwipeToDismiss) {
        this(context
            , forbidSwipeToDismiss ? ResourceIds11.Style.dialog_default_style_forbidSwipe : ResourceIds11.Style.dialog_default_style);
    }

    public ThreeLongItemDialog(Context context, int theme) {
        super(context, theme);
        // initViews looks each view up in this layout, so the content must be set before it runs.
        super.setContentView(ResourceIds11.Layout2.layout_three_long_item_dialog);
        this.context = context;
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // An id missing from the layout leaves its field null. The null-checking helpers then skip
        // that view.
        llRoot = (LinearLayout)findViewById(ResourceIds11.Id.ll_root_dialog);
        llTop = (LinearLayout)findViewById(ResourceIds11.Id.ll_top);
        ivTop = (ImageView)findViewById(ResourceIds11.Id.iv_top);
        tvTop = (TextView)findViewById(ResourceIds11.Id.tv_top);
        llBottom = (LinearLayout)findViewById(ResourceIds11.Id.ll_bottom);
        ivBottom = (ImageView)findViewById(ResourceIds11.Id.iv_bottom);
        tvBottom = (TextView)findViewById(ResourceIds11.Id.tv_bottom);
        llMiddle = (LinearLayout)findViewById(ResourceIds11.Id.ll_middle);
        ivMiddle = (ImageView)findViewById(ResourceIds11.Id.iv_middle);
        tvMiddle = (TextView)findViewById(ResourceIds11.Id.tv_middle);
        tvBottomCancel = (TextView)findViewById(ResourceIds11.Id.tv_bottom_cancel);
    }

    /**
     * Top uses the bean's left fields, middle uses the right fields and bottom uses the third
     * fields. The title string goes on the bottom item, whose tap calls onFourthClick. A null
     * listener makes every tap a no-op, while a null bean fails at once. Each string id is
     * resolved with getString, so an id that does not exist throws before anything further is
     * bound; a title id of 0 leaves the bottom item's text as it is.
     */
    public void bindItem(ThreeLongItemBean bean) {
        Resources res = context.getResources();
        // The listener is read once and captured by the click handlers, so changing the bean's
        // listener after binding does not change what the taps call.
        final ThreeLongItemBean.ThreeIconDialogListener listener = bean.getListener();

        setIconResource(ivTop, bean.getLeftIconConstants());
        // setText replaces the text only when the string is not empty, and setBottomText then
        // appends to it. Swapping these two calls would let setText wipe out the second line.
        setText(tvTop, res.getString(bean.getLeftStringId()));
        // The bottom text id is a string shown on a second line under the main text; -1 adds none.
        setBottomText(tvTop, bean.getLeftBottomStringId());
        // All three items use the same color pair and radius 20, which makes the last argument 40.
        // The width comes from view.getWidth(), which is 0 until the view has been laid out.
        setGradientBackground(llTop, BUTTON_RECORD_LIGHT_GRADIENT_COLOR, BUTTON_RECORD_GRADIENT_COLOR,20);

        bindClick(llTop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(ThreeLongItemDialog.this, v);
                }
            }
        });

        setIconResource(ivMiddle, bean.getRightIconConstants());
        setText(tvMiddle, res.getString(bean.getRightStringId()));
        setBottomText(tvMiddle, bean.getRightBottomStringId());
        setGradientBackground(llMiddle, BUTTON_RECORD_LIGHT_GRADIENT_COLOR, BUTTON_RECORD_GRADIENT_COLOR,20);

        bindClick(llMiddle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(ThreeLongItemDialog.this, v);
                }
            }
        });

        setIconResource(ivBottom, bean.getThirdIconConstants());
        setText(tvBottom, res.getString(bean.getThirdStringId()));
        setBottomText(tvBottom, bean.getThirdBottomStringId());
        setGradientBackground(llBottom, BUTTON_RECORD_LIGHT_GRADIENT_COLOR, BUTTON_RECORD_GRADIENT_COLOR,20);

        bindClick(llBottom, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThirdClick(ThreeLongItemDialog.this, v);
                }
            }
        });
        setText(tvBottomCancel, bean.getTitleStringId() != 0 ? res.getString(bean.getTitleStringId()) : EMPTY);
        // Radius 16 gives 32 as the last argument, and the width is fixed at 80 rather than
        // measured.
        setGradientTextBackground(tvBottomCancel, BUTTON_RECORD_LIGHT_GRADIENT_COLOR, BUTTON_RECORD_GRADIENT_COLOR,16);
        bindClick(tvBottomCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFourthClick(ThreeLongItemDialog.this, v);
                }
            }
        });
    }

    /**
     * Unlike the other helpers, this one has no null check, so every view passed here must exist
     * in the layout.
     */
    private void bindClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * 清空背景
     */
    public void clearRootBackground() {
        if (llRoot != null) {
            llRoot.setBackground(null);
        }
    }

    /**
     * 添加虚化背景
     */
    @Deprecated
    public void setBlurBackground(View sourceView) {
        // Without a root view it logs and returns before doing any blurring work.
        if (llRoot == null) {
            Logger.error(TAG, "llRoot = null , return !");
            return;
        }
        Resources resources = context.getResources();

        Bitmap bitmap = BlurUtil.blur(sourceView,context);
        // When BlurUtil.blur returns null, the current background stays and only a warning is
        // logged.
        if (bitmap != null) {
            llRoot.setBackground(new BitmapDrawable(resources, bitmap));
        } else {
            Logger.warning(TAG, "dialog 高斯模糊失败 !");
        }
    }

    /**
     * 设置布局的背景色
     */
    public void setRootBackgroundColor(int colorId) {
        if (llRoot != null) {
            // colorId goes through UiCommonUtil.getColor2 with the dialog's context before it is
            // applied.
            llRoot.setBackgroundColor(UiCommonUtil.getColor2(context,colorId));
        }
    }

    /**
     * 自定义Drawable作为布局的背景
     */
    public void setRootBackground(Drawable background) {
        if (llRoot != null) {
            llRoot.setBackground(background);
        }
    }

    /**
     * 设置背景/按压效果
     */
    private void setGradientBackground(View view, int[] normalStartColors, int[] pressedStartColors, int radius) {
        if (view != null) {
            view.setBackground(BgDrawableUtil.buildLayeredBackgroundRadii(context
                    , 0
                    , normalStartColors
                    , pressedStartColors
                    , radius
                    , radius
                    , view.getWidth()
                    , radius * 2));
        }
    }

    /**
     * [设置渐变背景]
     */
    private void setGradientTextBackground(TextView view, int[] normalStartColors, int[] pressedStartColors, int radius) {
        if (view != null) {
            view.setBackground(BgDrawableUtil.buildLayeredBackgroundRadii(context
                    , 0
                    , normalStartColors
                    , pressedStartColors
                    , radius
                    , radius
                    , 80
                    , radius * 2));
        }
    }

    /**
     * 设置图片该按钮点击效果
     */
    public void setGradientImageBackground(ImageView imageView, int[] normalStartColors, int[] pressedStartColors, int radius) {
        if (imageView != null) {
            // Unlike the two private gradient helpers, this builds a pressed-state background from
            // the color arrays and radius alone, with no size arguments.
            imageView.setBackground(BgDrawableUtil.buildPressedBackground(context
                    , normalStartColors
                    , pressedStartColors
                    , radius));
        }
    }

    /**
     * 设置按钮图标
     */
    public void setIconResource(ImageView imageView, int iconConstants) {
        if (imageView != null) {
            // UiIconUtil.getDrawableId turns the icon constant into the drawable resource id that
            // is then set.
            final int drawableId = UiIconUtil.getDrawableId(iconConstants);
            imageView.setImageResource(drawableId);
        }
    }

    /**
     * 设置 Button text
     */
    private void setText(TextView textView, CharSequence text) {
        // Null or empty text is ignored, so the view keeps whatever text it had before.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * 设置 Button 正文下方文字
     */
    private void setBottomText(TextView textView,int stringId) {
        // -1 is the "no bottom text" marker.
        if (textView != null && stringId != -1) {
            // Only -1 is skipped here. Any other id, including 0, goes to getString and throws if
            // no such string exists. For example, "Record" with a bottom string "Auto" becomes
            // "Record\nAuto".
            textView.append("\n" + context.getString(stringId));
        }
    }


    @Override
    public void show() {
        Logger.info(TAG,"show()");
        // The dialog is shown first and resized afterwards. If the window turns out to be null,
        // the dialog stays visible at its theme's default size.
        super.show();
        Window window = this.getWindow();
        if (window == null) {
            Logger.error(TAG,"error , window = null !");
            return;
        }
        // Width and height are both set to MATCH_PARENT and the decor padding is set to zero, so
        // the content fills the whole window. The changes take effect only once setAttributes
        // writes them back.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置填充
        View decorView = window.getDecorView();
        decorView.setPadding(0,0,0,0);

        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Logs the call and then delegates to the platform dismiss.
        Logger.info(TAG,"dismiss()");
        super.dismiss();
    }
}
