package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.ui.widget.util.UiIconUtil;

/**
 * 图标按钮对话框：可选标题，左右两个圆形图标按钮（下方为文字），可选底部文字按钮。
 * 双按钮、三按钮、有无标题的bean都由DialogUtils转成NormalIconDialogBean后绑定。
 */
public class CustomDialog extends Dialog {

    private static final String TAG = "CustomDialog";

    private View rootView;
    private TextView tvTitle;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvBottom;

    public CustomDialog(Context context, boolean forbidSwipeToDismiss) {
        this(context, forbidSwipeToDismiss ? ResourceIds11.Style.dialog_default_style_forbidSwipe : ResourceIds11.Style.dialog_default_style);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        super.setContentView(R.layout.layout_custom_icon_dialog);
        rootView = findViewById(R.id.ll_root_icon_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_title_icon_dialog);
        ivLeft = (ImageView) findViewById(R.id.iv_left_icon_dialog);
        tvLeft = (TextView) findViewById(R.id.tv_left_icon_dialog);
        ivRight = (ImageView) findViewById(R.id.iv_right_icon_dialog);
        tvRight = (TextView) findViewById(R.id.tv_right_icon_dialog);
        tvBottom = (TextView) findViewById(R.id.tv_bottom_icon_dialog);
    }

    /**
     * 绑定数据：标题为空时隐藏标题，底部文字id为0时隐藏底部按钮
     */
    public void bindData(final NormalIconDialogBean bean) {
        Context context = getContext();
        CharSequence title = bean.getTitleString();
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);

        final NormalIconDialogBean.NormalIconListener listener = bean.getListener();
        bindButton(ivLeft, tvLeft, bean.getLeftBtnBgColorIds(), bean.getLeftIconConstants(), bean.getLeftStringId());
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(CustomDialog.this, v);
                }
            }
        });
        bindButton(ivRight, tvRight, bean.getRightBtnBgColorIds(), bean.getRightIconConstants(), bean.getRightStringId());
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(CustomDialog.this, v);
                }
            }
        });

        if (bean.getBottomStringId() == 0) {
            tvBottom.setVisibility(View.GONE);
        } else {
            tvBottom.setVisibility(View.VISIBLE);
            tvBottom.setText(context.getString(bean.getBottomStringId()));
            tvBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBottomClick(CustomDialog.this, v);
                    }
                }
            });
        }
    }

    private void bindButton(ImageView icon, TextView text, int[] colorIds, int iconConstants, int stringId) {
        icon.setImageResource(UiIconUtil.getDrawableId(iconConstants));
        icon.setBackground(buildCircle(colorIds));
        text.setText(stringId == 0 ? "" : getContext().getString(stringId));
    }

    /**
     * 按钮底色：颜色资源数组从上到下渐变的圆
     */
    private Drawable buildCircle(int[] colorIds) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (colorIds != null && colorIds.length > 0) {
            int[] colors = new int[Math.max(2, colorIds.length)];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = UiCommonUtil.getColor2(getContext(), colorIds[Math.min(i, colorIds.length - 1)]);
            }
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            drawable.setColors(colors);
        }
        return drawable;
    }

    /**
     * 对话框窗口与内容的背景
     */
    public void setWindowBackground(Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
        rootView.setBackground(drawable);
    }

    /**
     * 全屏显示
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            Logger.error(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }
}
