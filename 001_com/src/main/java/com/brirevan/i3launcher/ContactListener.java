package com.brirevan.i3launcher;

/**
 * 联系人加载完成的回调，contacts为加载到的联系人列表
 */
public interface ContactListener {

    void onContactsLoaded(Object contacts);
}
