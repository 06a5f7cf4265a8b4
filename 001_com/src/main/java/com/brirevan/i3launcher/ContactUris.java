package com.brirevan.i3launcher;

import android.net.Uri;

/**
 * 联系人内容提供者的地址
 */
public class ContactUris {

    public static final Uri CONTACT_URI = Uri.parse("content://com.brirevan.contact/item");
}
