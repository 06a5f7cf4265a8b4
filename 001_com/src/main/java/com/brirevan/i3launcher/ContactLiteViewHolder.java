package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * 精简联系人列表的条目：联系人（头像或称呼首字 + 称呼）与本地卡片（图标 + 标题，如添加联系人）
 */
public class ContactLiteViewHolder extends ContactWordViewHolder {

    View itemRoot;
    ImageView avatarImage;
    TextView nameText;

    public ContactLiteViewHolder(View view) {
        super(view);
        itemRoot = view;
        avatarImage = (ImageView) view.findViewById(R.id.iv_child_contact_avatar);
        nameText = (TextView) view.findViewById(R.id.tv_child_contact_name);
    }

    /**
     * 有头像地址时加载头像，否则显示称呼首字与头像底板颜色
     */
    public void bindContact(Context context, ContactAdapterBean bean) {
        String salutation = bean.getSalutation();
        nameText.setText(salutation);
        if (!TextUtils.isEmpty(bean.getPhotoPath())) {
            avatarImage.setVisibility(View.VISIBLE);
            wordView.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_custom_default)
                    .signature(new ObjectKey(bean.getLastUpdatedTimestamp()));
            Glide.with(context).load(bean.getPhotoPath()).apply(options).into(avatarImage);
        } else {
            avatarImage.setVisibility(View.GONE);
            wordView.setVisibility(View.VISIBLE);
            wordView.setText(TextUtils.isEmpty(salutation) ? "" : salutation.substring(0, 1));
            ContactLiteUtil.setContactBackground(bean.getAvatarSlot(), this);
        }
    }

    /**
     * 本地卡片只显示图标与标题
     */
    public void bindLocalCard(Context context, ContactAdapterBean bean) {
        wordView.setVisibility(View.GONE);
        avatarImage.setVisibility(View.VISIBLE);
        avatarImage.setImageResource(bean.getIconRes());
        nameText.setText(bean.getTitle());
    }
}
