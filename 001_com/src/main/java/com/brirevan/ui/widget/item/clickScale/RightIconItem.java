package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * 可点击item：左侧标题，右侧图标
 */
public class RightIconItem extends FrameLayout {

    protected final LinearLayout textLayout;
    private final TextView textView;
    private final ImageView imageView;

    public RightIconItem(Context context) {
        this(context, null);
    }

    public RightIconItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setMinimumHeight((int) getResources().getDimension(ResourceIds11.Dimen.item_click_scale_min_height_1));

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textLayout.addView(textView);
        rowLayout.addView(textLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        imageView = new ImageView(context);
        rowLayout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setTitle(String title) {
        textView.setText(title);
    }

    public void setIconResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 整个item的点击
     */
    public void setClickListener(final ClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public interface ClickListener {
        void onClick(View v);
    }
}
