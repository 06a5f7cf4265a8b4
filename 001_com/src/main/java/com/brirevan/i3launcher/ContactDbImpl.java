/*
 * Implements ContactDao as one shared instance that hands each call to ContactManager, converting
 * between DbContact and ContactBean with ContactUtils. Reads turn ContactManager's results into
 * DbContact lists and log any exception, giving an empty list instead. Writes convert the other
 * way and return or log ContactManager's boolean result. The constructor takes its context from
 * ContextHolder2 rather than from callers.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.ArrayList;
import java.util.List;

public class ContactDbImpl implements ContactDao {

    private static final String TAG = "ContactDbServeImpl";

    private static final String HAS_DEAL_OLD_HEAD_FILE_KEY = "hasDealOldHeadFile";

    private ContentResolver contentResolver = null;

    private Uri contactUri;

    private Context context = null;

    /**
     * Created eagerly when the class loads, so ContextHolder2.getAppContext() must already return a
     * context the first time this class is used.
     */
    private static ContactDbImpl INSTANCE = new ContactDbImpl();

    private ContactDbImpl() {
        contactUri = ContactUris.CONTACT_URI;
        context = ContextHolder2.getAppContext();
        contentResolver = context.getContentResolver();
    }

    /**
     * The context argument is ignored; the same instance made at class load is always returned.
     */
    public static ContactDbImpl getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void setContactListener(final ContactListener contactListener) {

        try {
            contactListener.onContactsLoaded(ContactUtils
                    .toDbContacts(ContactManager.getInstance(context).getAllContacts()));
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    @Override
    public List<DbContact> getAllContacts() {

        // Starting from an empty list means a throw during loading or conversion yields an empty,
        // non-null result instead of propagating.
        List<DbContact> dbContacts = new ArrayList<>();
        try {
            dbContacts = ContactUtils
                    .toDbContacts(ContactManager.getInstance(context).getAllContacts());
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return dbContacts;
    }

    @Override
    public List<DbContact> getContactsByType(int type) {
        List<DbContact> dbContacts = new ArrayList<>();
        try {
             // The int type goes to ContactManager as its decimal string, for example 3 becomes
             // "3".
             dbContacts = ContactUtils
                    .toDbContacts(ContactManager.getInstance(context).getContactsByType(String.valueOf(type)));
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return dbContacts;
    }

    /**
     * Synchronized on the shared instance, so concurrent saveContact calls run one at a time;
     * saveContacts is not synchronized.
     */
    @Override
    public synchronized boolean saveContact(DbContact contact) {
        // Only the server id and the missed video call count are copied into a fresh bean; no
        // other DbContact field reaches ContactManager here.
        ContactBean contactBean = new ContactBean();
        contactBean.setContactServerId(contact.getContactServerId());
        contactBean.setVideoChatMissedCallCount(contact.getVideoChatMissedCallCount());
        return ContactManager.getInstance(context).saveContact(contactBean);
    }

    @Override
    public void saveContacts(List<DbContact> dbContacts) {
        // Each DbContact is converted in list order, and the whole list is then saved in one
        // ContactManager call.
        List<ContactBean> contactBeans = CollectionUtils2.mapList(dbContacts,
                new Mapper<DbContact, ContactBean>() {
            @Override
            public ContactBean apply(DbContact contact) {
                return ContactUtils.toContactBean(contact);
            }});
        boolean success = ContactManager.getInstance(context).saveContacts(contactBeans);
        // The result is only logged; callers learn nothing, as the method returns void.
        Logger.debug(TAG, success ? "replaceAll success! " : "replaceAll failed! ");
    }
}
