/*
 * Listener told when a contact's avatar bitmap has finished loading, with the host, context and
 * view involved.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brirevan.contactapi.contact.bean.ContactBean;

/**
 * 头像完成绘制回调
 */
public interface AvatarCallback {
    void onAvatarLoaded(Context context, AvatarHost host, ContactBean contact,
                        View cv, Bitmap bitmap);
}
