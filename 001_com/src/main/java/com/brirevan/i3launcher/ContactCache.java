/*
 * Keeps one process-wide static list of contacts that have a missed-call notice in the status bar.
 * ContactPresenter adds a contact when it posts the notice and removes it when the notice is
 * cancelled.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>状态栏上有未接来电提醒的联系人缓存</p>
 */
public class ContactCache {

    /**
     * This is an ArrayList, so the same contact can be stored twice, and remove drops only the
     * first equal entry.
     */
    private static List<DbContact> missedCallContacts = new ArrayList<>();


    public static List<DbContact> getContacts() {
        return ContactCache.missedCallContacts;
    }


    public static void addContact(DbContact dbContact) {
        if (dbContact == null) {
            return;
        }
        ContactCache.missedCallContacts.add(dbContact);
    }


    public static void removeContact(DbContact dbContact) {
        if (dbContact == null) {
            return;
        }
        ContactCache.missedCallContacts.remove(dbContact);
    }
}
