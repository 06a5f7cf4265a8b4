/*
 * Binds one sortable page row: the title and its color, a Glide preview with a placeholder
 * drawable, a delete button, and a long press on the root frame. setHighlighted scales the root's
 * children up or back to normal size. PageSortAdapter sets both listeners on each bind and holds
 * the ItemLongClickListener it forwards long presses to.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.resource.util.ViewUtils;

/**
 * 自定义排序页面Item布局
 */
public class PageSortViewHolder extends RecyclerView.ViewHolder {
    private final FrameLayout rootView;
    private final TextView titleView;
    private final ImageView previewView;
    private final Button deleteButton;

    public PageSortViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.item_page_custom_root);
        titleView = itemView.findViewById(R.id.item_page_custom_title);
        previewView = itemView.findViewById(R.id.item_page_custom_preview);
        deleteButton = itemView.findViewById(R.id.item_page_btn_delete);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    void setTitle(String title) {
        titleView.setText(title);
    }

    void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置长按事件
     *
     * @param listener 设置回调
     */
    void setOnLongClickListener(View.OnLongClickListener listener) {
        rootView.setOnLongClickListener(listener);
    }

    /**
     * 加载页面预览图
     *
     * @param context   上下文
     * @param imageName 图片的名字
     * @param imageId   已安装图片的id
     * @param options   设置预览图的属性
     */
    void loadPreview(Context context, String imageName, @DrawableRes int imageId,RequestOptions options) {
        // The drawable imageId is applied as the placeholder on the options passed in, and
        // PageSortAdapter passes one shared options object for every row.
        Glide.with(context).load(imageName)
            .apply(options.placeholder(imageId))
            .into(previewView);
    }

    /**
     * 设置点击删除按钮事件回调
     *
     * @param listener 删除按钮点击事件回调
     */
    void setButtonClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * 设置分页高亮状态
     *
     * @param selected 是否高亮
     */
    public void setHighlighted(boolean selected) {
        // Selecting grows each child to 1.09 times its size, 9% larger, over a 100 ms animation.
        // Deselecting sets the scale back to 1 at once, without animating.
        float scale = selected ? 1.09F : 1F;
        for (View view : ViewUtils.getChildViews(rootView)) {
            if (selected) {
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
            } else {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    /**
     * 设置删除按钮的状态
     *
     * @param editState 按钮的状态
     */
    public void setDeleteButtonState(int editState) {
        // Only edit state 3 shows the delete button; every other value hides it, including 2,
        // which shows the add button in PageAddViewHolder.
        if (editState == 3) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 长按事件监听
     */
    public interface ItemLongClickListener {

        /**
         * 长按事件
         *
         * @param holder 被长按的Item
         */
        void itemLongClick(RecyclerView.ViewHolder holder);
    }
}
