/*
 * Listener called while a contact's avatar is being drawn, receiving it as a BitmapDrawable plus
 * the host, context and view.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brirevan.contactapi.contact.bean.ContactBean;

/**
 * 头像正在绘制回调
 */
public interface AvatarDrawCallback {
    void onAvatarDrawn(Context context, AvatarHost host, ContactBean contact,
                       View cv, BitmapDrawable bd);
}
