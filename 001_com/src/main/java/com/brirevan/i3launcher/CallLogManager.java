package com.brirevan.i3launcher;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.brirevan.contactapi.contact.bean.CallLogBean;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录接口客户端：读系统通话记录，并按号码（末 8 位）补上联系人信息
 * state 1 未接通 2 已接通；callType 1 呼出 2 呼入；type 1 语音 2 视频；readState 0 未读 1 已读
 */
public class CallLogManager {

    private static final String TAG = "CallLogManager";

    private static final int MATCH_LENGTH = 8;

    private static volatile CallLogManager instance;

    private final Context context;

    private final Gson gson = new Gson();

    private volatile List<CallLogBean> callLogs = new ArrayList<>();

    private CallLogManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CallLogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallLogManager.class) {
                if (instance == null) {
                    instance = new CallLogManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 重新读取通话记录（最新的在前）
     */
    public void refresh() {
        List<CallLogBean> result = new ArrayList<>();
        List<ContactBean> contacts;
        try {
            contacts = ContactManager.getInstance(context).getAllContacts();
        } catch (Exception e) {
            Logger.warning(TAG, "load contacts failed: " + e.getMessage());
            contacts = new ArrayList<>();
        }
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                result.add(toBean(cursor, contacts));
            }
        } catch (Exception e) {
            Logger.warning(TAG, "refresh failed: " + e.getMessage());
        }
        callLogs = result;
    }

    public List<CallLogBean> getCallLogs() {
        return callLogs;
    }

    public void markAsRead(int id) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.IS_READ, 1);
        values.put(CallLog.Calls.NEW, 0);
        context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                CallLog.Calls._ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 把所有未读的未接来电标为已读
     */
    public void clearMissedCalls() {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.IS_READ, 1);
        values.put(CallLog.Calls.NEW, 0);
        context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                CallLog.Calls.TYPE + " = ? AND (" + CallLog.Calls.IS_READ + " IS NULL OR " + CallLog.Calls.IS_READ + " = ?)",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "0"});
    }

    /**
     * 能写通话记录时才允许删除
     */
    public boolean isDeleteEnabled() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 删除 JSON 数组（CallLogBean 列表）里的通话记录
     */
    public boolean deleteCallLogs(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        if (array.size() == 0) {
            return false;
        }
        StringBuilder selection = new StringBuilder(CallLog.Calls._ID + " IN (");
        String[] args = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = array.get(i).getAsJsonObject().get("id").getAsString();
        }
        selection.append(")");
        int count = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, selection.toString(), args);
        Logger.info(TAG, "deleteCallLogs count = " + count);
        if (count > 0) {
            refresh();
        }
        return count > 0;
    }

    private CallLogBean toBean(Cursor cursor, List<ContactBean> contacts) {
        int callLogType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
        int featuresIndex = cursor.getColumnIndex(CallLog.Calls.FEATURES);
        int features = featuresIndex < 0 ? 0 : cursor.getInt(featuresIndex);
        int readIndex = cursor.getColumnIndex(CallLog.Calls.IS_READ);
        boolean read = readIndex >= 0 && !cursor.isNull(readIndex) && cursor.getInt(readIndex) == 1;
        String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));

        boolean outgoing = callLogType == CallLog.Calls.OUTGOING_TYPE;
        boolean missed = callLogType == CallLog.Calls.MISSED_TYPE || callLogType == CallLog.Calls.REJECTED_TYPE;

        JsonObject json = new JsonObject();
        json.addProperty("id", cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
        json.addProperty("mobileNumber", number);
        json.addProperty("time", cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
        json.addProperty("stateTime", duration * 1000L);
        json.addProperty("callType", outgoing ? 1 : 2);
        json.addProperty("type", (features & CallLog.Calls.FEATURES_VIDEO) != 0 ? 2 : 1);
        json.addProperty("state", missed || (outgoing && duration == 0) ? 1 : 2);
        json.addProperty("readState", !missed || read ? 1 : 0);
        String cachedName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        json.addProperty("name", TextUtils.isEmpty(cachedName) ? number : cachedName);

        ContactBean contact = findContact(contacts, number);
        if (contact != null) {
            json.addProperty("name", contact.getName());
            json.addProperty("headImage", contact.getPhotoPath());
            json.addProperty("contactServerId", contact.getContactServerId());
            json.addProperty("contactType", contact.getType());
            json.addProperty("role", contact.getRole());
        }
        return gson.fromJson((JsonElement) json, CallLogBean.class);
    }

    private static ContactBean findContact(List<ContactBean> contacts, String number) {
        String key = tail(number);
        if (key == null) {
            return null;
        }
        for (ContactBean contact : contacts) {
            if (key.equals(tail(contact.getNumber())) || key.equals(tail(contact.getMobileNumber()))) {
                return contact;
            }
        }
        return null;
    }

    private static String tail(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return number.length() > MATCH_LENGTH ? number.substring(number.length() - MATCH_LENGTH) : number;
    }
}
