package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.util.UiIconUtil;

/**
 * 四个图标按钮的对话框（FourIconBtnBean.createDialog）：每个按钮显示图标与文字、渐变背景，点击交给监听
 */
public class ThreeIconDialog extends Dialog {

    private final Context context;

    public ThreeIconDialog(Context context, boolean forbidSwipeToDismiss) {
        super(context, forbidSwipeToDismiss ? ResourceIds11.Style.dialog_default_style_forbidSwipe
                : ResourceIds11.Style.dialog_default_style);
        this.context = context;
    }

    public void setBean(final FourIconBtnBean bean) {
        final FourIconBtnBean.ThreeIconListener listener = bean.getListener();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        addButton(root, bean.getLeftBtnBgColorIds(), bean.getLeftIconConstants(), bean.getLeftStringId(),
                listener == null ? null : v -> listener.onLeftClick(this, v));
        addButton(root, bean.getRightBtnBgColorIds(), bean.getRightIconConstants(), bean.getRightStringId(),
                listener == null ? null : v -> listener.onRightClick(this, v));
        addButton(root, bean.getThirdBtnBgColorIds(), bean.getThirdIconConstants(), bean.getThirdStringId(),
                listener == null ? null : v -> listener.onThirdClick(this, v));
        addButton(root, bean.getFourthBtnBgColorIds(), bean.getFourthIconConstants(), bean.getFourthStringId(),
                listener == null ? null : v -> listener.onFourthClick(this, v));
        setContentView(root);
    }

    private void addButton(LinearLayout root, int[] colors, int iconConstants, int stringId,
                           View.OnClickListener onClick) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        if (stringId != 0) {
            button.setText(stringId);
        }
        button.setCompoundDrawablesWithIntrinsicBounds(UiIconUtil.getDrawableId(iconConstants), 0, 0, 0);
        if (colors != null && colors.length > 1) {
            button.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        }
        button.setOnClickListener(onClick);
        root.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
