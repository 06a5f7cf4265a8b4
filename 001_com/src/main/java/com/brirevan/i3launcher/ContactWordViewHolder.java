package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人条目：没有头像照片时，用称呼首字（wordView）加背景色代替头像
 */
public class ContactWordViewHolder extends RecyclerView.ViewHolder {

    public TextView wordView;

    public ContactWordViewHolder(View view) {
        super(view);
        wordView = (TextView) view.findViewById(R.id.tv_contact_word);
    }
}
