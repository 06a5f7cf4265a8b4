package com.brirevan.i3launcher;

import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.List;

/**
 * 联系人变化（修改、删除、新增、整体刷新）的监听
 */
public interface ContactChangeListener {

    void onContactUpdate(ContactBean contact);

    void onContactRemove(ContactBean contact);

    void onContactAdd(ContactBean contact);

    void onContactsRefresh(List<ContactBean> contacts);
}
