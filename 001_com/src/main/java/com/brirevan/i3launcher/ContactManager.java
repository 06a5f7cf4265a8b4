package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;

/**
 * 联系人接口客户端：读写联系人应用的内容提供者（ContactUris.CONTACT_URI），并把联系人变化分发给监听者
 */
public class ContactManager {

    private static final String TAG = "ContactManager";

    private static final String NAME = "name";

    private static final String NUMBER = "number";

    private static volatile ContactManager instance;

    private final Context context;

    /** 监听者及其顺序号，按顺序号从小到大通知 */
    private final Map<ContactChangeListener, Integer> listeners = new LinkedHashMap<>();

    /** 上次通知时的联系人，key 为 _id */
    private Map<Long, ContactBean> lastContacts;

    private ContentObserver observer;

    private ContactManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ContactManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null) {
                    instance = new ContactManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 未隐藏的联系人
     */
    public List<ContactBean> getContacts() {
        return query("(" + ContactColumns.IS_HIDE + " IS NULL OR " + ContactColumns.IS_HIDE + " = ?)", new String[]{"0"});
    }

    public List<ContactBean> getAllContacts() {
        return query(null, null);
    }

    public List<ContactBean> getContactsByType(String type) {
        return query(ContactColumns.TYPE + " = ?", new String[]{type});
    }

    public ContactBean getContactByWatchId(String watchId) {
        return first(ContactColumns.FRIEND_WATCH_ID, watchId);
    }

    public ContactBean getContactByServerId(String contactServerId) {
        return first(ContactColumns.CONTACT_SERVER_ID, contactServerId);
    }

    /**
     * 按账号（好友手表 id）查找联系人
     */
    public ContactBean findContactBean(String accountId) {
        return getContactByWatchId(accountId);
    }

    public Observable<ContactResult> loadContacts() {
        return Observable.fromCallable(() -> {
            try {
                return new ContactResult(ContactResult.CODE_SUCCESS, getAllContacts());
            } catch (Exception e) {
                Logger.warning(TAG, "loadContacts failed: " + e.getMessage());
                return new ContactResult(ContactResult.CODE_FAIL, null);
            }
        });
    }

    /**
     * 按服务端 id 更新联系人中非空的字段
     */
    public boolean saveContact(ContactBean contact) {
        if (contact == null || TextUtils.isEmpty(contact.getContactServerId())) {
            return false;
        }
        ContentValues values = toValues(contact);
        values.remove(ContactColumns.CONTACT_SERVER_ID);
        if (values.size() == 0) {
            return false;
        }
        int count = context.getContentResolver().update(ContactUris.CONTACT_URI, values,
                ContactColumns.CONTACT_SERVER_ID + " = ?", new String[]{contact.getContactServerId()});
        return count > 0;
    }

    /**
     * 用给出的联系人替换全部联系人
     */
    public boolean saveContacts(List<ContactBean> contacts) {
        if (contacts == null) {
            return false;
        }
        ContentValues[] values = new ContentValues[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            values[i] = toValues(contacts.get(i));
        }
        try {
            context.getContentResolver().delete(ContactUris.CONTACT_URI, null, null);
            return context.getContentResolver().bulkInsert(ContactUris.CONTACT_URI, values) == values.length;
        } catch (Exception e) {
            Logger.warning(TAG, "saveContacts failed: " + e.getMessage());
            return false;
        }
    }

    public void addContactListener(ContactChangeListener listener, int order) {
        register(listener, order);
    }

    public synchronized void register(ContactChangeListener listener, int order) {
        if (listener == null) {
            return;
        }
        listeners.put(listener, order);
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    dispatchChanges();
                }
            };
            try {
                context.getContentResolver().registerContentObserver(ContactUris.CONTACT_URI, true, observer);
            } catch (Exception e) {
                Logger.warning(TAG, "register observer failed: " + e.getMessage());
            }
        }
    }

    public synchronized void unregister(ContactChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
            lastContacts = null;
        }
    }

    /**
     * 比较前后两次的联系人，通知新增、删除、修改，最后通知整体刷新
     */
    private void dispatchChanges() {
        List<ContactBean> contacts = getAllContacts();
        Map<Long, ContactBean> current = new LinkedHashMap<>();
        for (ContactBean contact : contacts) {
            current.put(contact.getId(), contact);
        }
        List<ContactChangeListener> ordered;
        Map<Long, ContactBean> previous;
        synchronized (this) {
            ordered = new ArrayList<>(listeners.keySet());
            final Map<ContactChangeListener, Integer> orders = new HashMap<>(listeners);
            Collections.sort(ordered, (a, b) -> Integer.compare(orders.get(a), orders.get(b)));
            previous = lastContacts;
            lastContacts = current;
        }
        for (ContactChangeListener listener : ordered) {
            if (previous != null) {
                for (Map.Entry<Long, ContactBean> entry : previous.entrySet()) {
                    if (!current.containsKey(entry.getKey())) {
                        listener.onContactRemove(entry.getValue());
                    }
                }
                for (Map.Entry<Long, ContactBean> entry : current.entrySet()) {
                    ContactBean old = previous.get(entry.getKey());
                    if (old == null) {
                        listener.onContactAdd(entry.getValue());
                    } else if (!Objects.equals(toValues(old), toValues(entry.getValue()))) {
                        listener.onContactUpdate(entry.getValue());
                    }
                }
            }
            listener.onContactsRefresh(contacts);
        }
    }

    private ContactBean first(String column, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<ContactBean> contacts = query(column + " = ?", new String[]{value});
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    private List<ContactBean> query(String selection, String[] selectionArgs) {
        List<ContactBean> contacts = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactUris.CONTACT_URI, null, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(toBean(cursor));
            }
        }
        return contacts;
    }

    private static ContactBean toBean(Cursor cursor) {
        ContactBean bean = new ContactBean();
        Long id = getLong(cursor, ContactColumns.ID_COLUMN);
        bean.setId(id);
        bean.setContactServerId(getString(cursor, ContactColumns.CONTACT_SERVER_ID));
        bean.setType(getInt(cursor, ContactColumns.TYPE));
        bean.setMobileId(getString(cursor, ContactColumns.MOBILE_ID));
        bean.setMobileNumber(getString(cursor, ContactColumns.MOBILE_NUMBER));
        bean.setMobileNumberNew(getString(cursor, ContactColumns.MOBILE_NUMBER_NEW));
        bean.setCountryCode(getString(cursor, ContactColumns.COUNTRY_CODE));
        bean.setIsHide(getInt(cursor, ContactColumns.IS_HIDE));
        bean.setNumberId(getString(cursor, ContactColumns.NUMBER_ID));
        bean.setFriendWatchId(getString(cursor, ContactColumns.FRIEND_WATCH_ID));
        bean.setSalutation(getString(cursor, ContactColumns.SALUTATION));
        bean.setName(getString(cursor, NAME));
        bean.setNumber(getString(cursor, NUMBER));
        bean.setRealName(getString(cursor, ContactColumns.REAL_NAME));
        bean.setStatus(getInt(cursor, ContactColumns.CONTACT_STATUS));
        bean.setAutoCall(getInt(cursor, ContactColumns.AUTO_CALL));
        bean.setCustomIcon(getString(cursor, ContactColumns.CUSTOM_ICON));
        bean.setFriendIcon(getString(cursor, ContactColumns.FRIEND_ICON));
        bean.setFriendBindNumber(getString(cursor, ContactColumns.FRIEND_BIND_NUMBER));
        bean.setFriendModel(getString(cursor, ContactColumns.FRIEND_MODEL));
        bean.setFriendFirmware(getString(cursor, ContactColumns.FRIEND_FIRMWARE));
        bean.setFriendOriginalName(getString(cursor, ContactColumns.FRIEND_ORIGIN_NAME));
        bean.setRemarkFriendName(getString(cursor, ContactColumns.REMARK_FRIEND_NAME));
        bean.setPhotoPath(getString(cursor, ContactColumns.PHOTO_PATH));
        Long timestamp = getLong(cursor, ContactColumns.LAST_UPDATED_TIMESTAMP);
        bean.setLastUpdatedTimestamp(timestamp == null ? 0L : timestamp);
        bean.setIsFrequent(getString(cursor, ContactColumns.IS_FREQUENT));
        bean.setRole(getInt(cursor, ContactColumns.CONTACT_ROLE));
        bean.setSortSn(getInt(cursor, ContactColumns.SORT_SN));
        bean.setVideoChatMissedCallCount(getInt(cursor, ContactColumns.VIDEOCHAT_MISSCALL_COUNT));
        bean.setSupportVideoChat(getInt(cursor, ContactColumns.SUPPORT_VIDEO_CHAT));
        bean.setViewSupportContext(getInt(cursor, ContactColumns.VIEW_SUPPORT_CONTEXT));
        bean.setGeniusNumber(getString(cursor, ContactColumns.GENIUS_NUMBER));
        bean.setOpenID(getString(cursor, ContactColumns.OPEN_ID));
        bean.setDialogId(getString(cursor, ContactColumns.DIALOG_ID));
        return bean;
    }

    private static ContentValues toValues(ContactBean bean) {
        ContentValues values = new ContentValues();
        put(values, ContactColumns.CONTACT_SERVER_ID, bean.getContactServerId());
        put(values, ContactColumns.TYPE, bean.getType());
        put(values, ContactColumns.MOBILE_ID, bean.getMobileId());
        put(values, ContactColumns.MOBILE_NUMBER, bean.getMobileNumber());
        put(values, ContactColumns.MOBILE_NUMBER_NEW, bean.getMobileNumberNew());
        put(values, ContactColumns.COUNTRY_CODE, bean.getCountryCode());
        put(values, ContactColumns.IS_HIDE, bean.getIsHide());
        put(values, ContactColumns.NUMBER_ID, bean.getNumberId());
        put(values, ContactColumns.FRIEND_WATCH_ID, bean.getFriendWatchId());
        put(values, ContactColumns.SALUTATION, bean.getSalutation());
        put(values, NAME, bean.getName());
        put(values, NUMBER, bean.getNumber());
        put(values, ContactColumns.REAL_NAME, bean.getRealName());
        put(values, ContactColumns.CONTACT_STATUS, bean.getStatus());
        put(values, ContactColumns.AUTO_CALL, bean.getAutoCall());
        put(values, ContactColumns.CUSTOM_ICON, bean.getCustomIcon());
        put(values, ContactColumns.FRIEND_ICON, bean.getFriendIcon());
        put(values, ContactColumns.FRIEND_BIND_NUMBER, bean.getFriendBindNumber());
        put(values, ContactColumns.FRIEND_MODEL, bean.getFriendModel());
        put(values, ContactColumns.FRIEND_FIRMWARE, bean.getFriendFirmware());
        put(values, ContactColumns.FRIEND_ORIGIN_NAME, bean.getFriendOriginalName());
        put(values, ContactColumns.REMARK_FRIEND_NAME, bean.getRemarkFriendName());
        put(values, ContactColumns.PHOTO_PATH, bean.getPhotoPath());
        if (bean.getLastUpdatedTimestamp() != 0L) {
            values.put(ContactColumns.LAST_UPDATED_TIMESTAMP, bean.getLastUpdatedTimestamp());
        }
        put(values, ContactColumns.IS_FREQUENT, bean.getIsFrequent());
        put(values, ContactColumns.CONTACT_ROLE, bean.getRole());
        put(values, ContactColumns.SORT_SN, bean.getSortSn());
        put(values, ContactColumns.VIDEOCHAT_MISSCALL_COUNT, bean.getVideoChatMissedCallCount());
        put(values, ContactColumns.SUPPORT_VIDEO_CHAT, bean.getSupportVideoChat());
        put(values, ContactColumns.VIEW_SUPPORT_CONTEXT, bean.getViewSupportContext());
        put(values, ContactColumns.GENIUS_NUMBER, bean.getGeniusNumber());
        put(values, ContactColumns.OPEN_ID, bean.getOpenID());
        put(values, ContactColumns.DIALOG_ID, bean.getDialogId());
        return values;
    }

    private static void put(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private static void put(ContentValues values, String column, Integer value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    private static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
