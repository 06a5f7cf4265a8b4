/*
 * Builds a header bar from an inflated layout, showing a title, an add button and a small marker
 * image. Only clicks on the add button's container are handled, and they are forwarded to an
 * optional OnAddClickListener. The other methods let the owner change the title text and colour
 * and show or hide the marker and the button.
 */
package com.brirevan.ui.widget.indicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.ResourceIds11;

public class HeadView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rlHead;
    private RelativeLayout rlBtnAdd;
    private TextView tvTitle;
    private OnAddClickListener listener;
    private ImageView ivBtnAdd;
    private ImageView ivFriendNewPoint;

    public HeadView(Context context) {
        super(context);
        initView(context);
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // Inflates with this view as parent, so the layout's views become its children; the
        // lookups below search inside rl_head and cast, so the layout must hold those ids with
        // matching view types.
        LayoutInflater.from(context).inflate(ResourceIds11.Layout2.view_os_head_bottom, this);
        rlHead = (RelativeLayout) findViewById(ResourceIds11.Id.rl_head);
        tvTitle = (TextView) rlHead.findViewById(ResourceIds11.Id.tv_head_title);
        ivBtnAdd = (ImageView) rlHead.findViewById(ResourceIds11.Id.iv_head_btn_add);
        ivFriendNewPoint = (ImageView) rlHead.findViewById(ResourceIds11.Id.iv_friend_new_point);
        rlBtnAdd = (RelativeLayout) rlHead.findViewById(ResourceIds11.Id.rl_head_btn_add);
        rlBtnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored.
        if (v.getId() == ResourceIds11.Id.rl_head_btn_add && listener != null) {
            listener.onAddClick();
        }
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void showNewPoint() {
        ivFriendNewPoint.setVisibility(View.VISIBLE);
    }

    public void hideNewPoint() {
        // GONE also frees the marker's layout space, unlike INVISIBLE.
        ivFriendNewPoint.setVisibility(View.GONE);
    }

    public ImageView getIvBtnAdd() {
        return ivBtnAdd;
    }

    /**
     * 不显示添加按钮
     */
    public void hideAddButton() {
        // Hides the whole clickable container, so clicks on it stop as well.
        rlBtnAdd.setVisibility(View.GONE);
    }

    /**
     * 恢复添加按钮为显示状态
     */
    public void showAddButton() {
        rlBtnAdd.setVisibility(View.VISIBLE);
    }


    public interface OnAddClickListener {
        void onAddClick();
    }

}
