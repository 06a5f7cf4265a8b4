/*
 * Callbacks a contact selection screen exposes: refresh its list, show frequent and other
 * contacts, show loading, and supply its Activity.
 */
package com.brirevan.i3launcher;

import android.app.Activity;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.List;

public interface ContactSelectView extends BaseView {

    void refreshList();
    Activity getActivity();
    void showFrequentContacts(List<DbContact> frequentContacts);
    void showContacts(List<DbContact> contacts);
    void showLoading();
}
