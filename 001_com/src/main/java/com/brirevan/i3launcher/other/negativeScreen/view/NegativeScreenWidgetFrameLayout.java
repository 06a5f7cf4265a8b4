/*
 * Wraps a widget host view with edit badges: it inflates a layout holding a SimpleFrameLayout for
 * the widget content plus delete, add and added image views. Click, intercept and clickable
 * settings are passed straight to that inner frame, and widget views are added to or cleared from
 * it rather than this layout. The type set through setType decides which badges are hidden when
 * the view is attached to a window, so it must be set before attachment to take effect then. The
 * visibility setters can change the badges later.
 */
package com.brirevan.i3launcher.other.negativeScreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.EditModeListener;
import com.brirevan.i3launcher.BaseShortCutViewV2;

public class NegativeScreenWidgetFrameLayout extends FrameLayout {

    private static final String TAG = "NegativeScreenWightFrameLayout";

    public static final int TYPE_DELETE = 1;

    public static final int TYPE_ADD = 2;

    private SimpleFrameLayout frameLayout;

    private ImageView deleteImage;

    private ImageView addImage;

    private ImageView addedImage;

    /**
     * Zero until setType is called, which matches neither TYPE_DELETE nor TYPE_ADD, so no badge is
     * hidden on attach.
     */
    private int type;

    /**
     * 模拟widget的click响应事件
     */
    public void performWidgetClick() {
        if (frameLayout == null) {
            return;
        }
        frameLayout.performClick();
    }

    /**
     * 设置widget的click监听
     */
    public void setOnClickWidgetListener(EditModeListener listener) {
        if (frameLayout == null) {
            return;
        }
        frameLayout.setOnClickWidgetListener(listener);
    }

    /**
     * 附加控件是否拦截点击事件
     */
    public void setIntercept(boolean intercept) {
        if (frameLayout == null) {
            return;
        }
        frameLayout.setIntercept(intercept);
    }

    public NegativeScreenWidgetFrameLayout(Context context) {
        super(context);
        initView(context);
    }

    public NegativeScreenWidgetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NegativeScreenWidgetFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_app_wight, this);
        frameLayout = (SimpleFrameLayout) findViewById(R.id.fl_wight_view);
        deleteImage = (ImageView) findViewById(R.id.view_delete);
        addedImage = (ImageView) findViewById(R.id.view_added);
        addImage = (ImageView) findViewById(R.id.view_add);
        // Padding is zeroed so the widget content fills the inner frame edge to edge.
        frameLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // TYPE_DELETE hides both add badges and keeps delete; TYPE_ADD hides only delete, leaving
        // add and added as the layout defines them.
        if (type == TYPE_DELETE) {
            addImage.setVisibility(View.GONE);
            addedImage.setVisibility(View.GONE);
        } else if (type == TYPE_ADD) {
            deleteImage.setVisibility(View.GONE);
        }
    }


    public SimpleFrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setImageDeleteVisible(boolean visible) {
        deleteImage.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * Only swaps the reference that the delegating methods use; the frame inflated in initView
     * stays in this layout's view hierarchy.
     */
    public void setFrameLayout(SimpleFrameLayout layout) {
        frameLayout = layout;
    }


    /**
     * The two add badges are mutually exclusive: true shows added and hides add, and false does
     * the reverse.
     */
    public void setAddedVisible(boolean visible) {
        addedImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        addImage.setVisibility(visible ? View.GONE : VISIBLE);
    }


    public void setDeleteVisible(boolean visible) {
        deleteImage.setVisibility(visible ? View.VISIBLE : View.GONE);

    }


    public void setIsClickable(boolean clickable) {
        frameLayout.setFrameLayoutClickable(clickable);
    }

    /**
     * Removes the content views but leaves the inner frame and the badges in place.
     */
    public void clearWidgetViews() {
        frameLayout.removeAllViews();
    }

    public void addWidgetView(View view) {
        frameLayout.addView(view);
    }


    public void setDeleteClickListener(OnClickListener listener) {
        deleteImage.setOnClickListener(listener);
    }

    public void setAddClickListener(OnClickListener listener) {
        addImage.setOnClickListener(listener);
    }

    //删除监听回调
    public interface DeleteListener {
        void onDeleteListener(int position, BaseShortCutViewV2 shortCutView);
    }

    //添加监听回调
    public interface AddListener {
        void onAddListener(int position, BaseShortCutViewV2 shortCutView);
    }
}
