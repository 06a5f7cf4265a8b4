/*
 * Listener for tap and long-press on a dress item view, receiving the host, context and the
 * DressBean shown.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.View;

import com.brirevan.contactapi.contacthead.bean.DressBean;

/**
 * 装扮点击
 */
public interface DressCallback {
    void onDressClick(Context context, AvatarHost host, DressBean dressBean,
                      View dv);

    void onDressLongClick(Context context, AvatarHost host, DressBean dressBean,
                          View dv);
}
