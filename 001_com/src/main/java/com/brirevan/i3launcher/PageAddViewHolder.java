/*
 * Binds one add-page row: the title text and color, a preview loaded with Glide, and a pair of
 * views where either the add button or the already-added icon shows. PageAddAdapter calls these
 * setters in onBindViewHolder and attaches its click handler to the button.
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
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 添加自定义页面页面Item布局
 */
public class PageAddViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final ImageView previewView;
    private final Button addButton;
    private final ImageView alreadyAddedView;

    public PageAddViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_page_custom_title);
        previewView = itemView.findViewById(R.id.item_page_custom_preview);
        addButton = itemView.findViewById(R.id.item_page_btn_add);
        alreadyAddedView = itemView.findViewById(R.id.item_page_custom_already_add);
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
     * 加载页面预览图
     *
     * @param context   上下文
     * @param imageName 图片的名字
     * @param imageId   已安装图片id
     * @param options   设置属性
     */
    void loadPreview(Context context, String imageName, @DrawableRes int imageId, RequestOptions options) {
        // imageName is the source Glide loads, such as the file path PageItemBuilder finds. The
        // drawable imageId is set as the placeholder on the options passed in, before the request
        // is built.
        Glide.with(context)
            .load(imageName)
            .apply(options.placeholder(imageId))
            .into(previewView);
    }

    /**
     * 设置按钮状态 - 已添加状态 或者 添加按钮状态切换
     *
     * @param visibility 显示/隐藏状态
     */
    void setAlreadyAddedVisibility(int visibility) {
        alreadyAddedView.setVisibility(visibility);
    }

    /**
     * 设置点击事件回调
     *
     * @param listener 设置的按钮点击事件回调
     */
    void setButtonClickListener(View.OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }

    /**
     * 设置按钮状态
     *
     * @param editState 按钮的状态
     */
    public void setButtonState(int editState) {
        // Edit state 2 shows the add button and hides the already-added icon. Every other value
        // does the reverse, including 0 from a PageItem built with only a holder type.
        if (editState == 2) {
            addButton.setVisibility(View.VISIBLE);
            setAlreadyAddedVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            setAlreadyAddedVisibility(View.VISIBLE);
        }
    }
}
