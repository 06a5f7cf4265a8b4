/*
 * Reads the device call log on the RxJava io scheduler, reduces it to recent calls per number,
 * fills in names and photos from a contact provider, and delivers lists to a CallLogListener on
 * the main thread. In loadCallLogs, recordCall fills numberTypes and resultCalls, and the read
 * loop sets deleteBeforeDate. deleteCallLogsBeforeDate then consumes it, and attachContactInfo
 * edits the collected items in place. Several paths also delete call-log rows: rows older than a
 * cutoff after a load, rows whose number finds no contact, and rows named by the explicit delete
 * methods. Numbers of eight or more characters are compared by their last eight.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.brirevan.recentcall.module.bean.DelRecentCall;
import com.brirevan.recentcall.module.bean.RecentCall;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 通话记录处理类
 */
public class CallLogResolver {

    private static final String TAG = "CallLogResolver";

    /**
     * 未知的联系人类型
     */
    public static final int UNSET = -1;

    /**
     * 最大包含通话记录 不同号码显示条数
     */
    private int limit;


    /**
     * 号码匹配时取的末尾位数
     */
    private static final int MAX_NUMBER_LENGTH = 8;

    /**
     * Contact provider queried by attachContactInfo for the columns _id, name, number, type and
     * photo_path.
     */
    private Uri contactUri;

    private Context context;

    /**
     * key:号码 value:通话记录类型
     */
    private Map<String, Integer> numberTypes = new HashMap<>();

    /**
     * Filled by recordCall and handed to the listener as this same list. Neither it nor
     * numberTypes is ever cleared, so a second load on the same instance starts from the first
     * load's state.
     */
    private List<RecentCall> resultCalls = new ArrayList<>();

    /**
     * Date string of the last row read while numberTypes held exactly limit numbers.
     * deleteCallLogsBeforeDate deletes rows older than it and resets it to null.
     */
    private String deleteBeforeDate;

    public CallLogResolver(Context context) {
        this.limit = 10;
        contactUri = Uri.parse("content://com.brirevan.contact/item");
        this.context = context;
    }

    /**
     * The value is not checked. With 0, the first row with a non-null number ends the read loop
     * and nothing is kept; a negative value skips the loop entirely.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 加载不同号码的最近通话记录
     */
    public void loadCallLogs(final CallLogListener listener) {

        // Observable.just fetches the resolver on the calling thread. The query and all map work
        // run on the io scheduler set below, and results arrive on the main thread.
        Observable.just(context.getContentResolver())
                .map(new Func1<ContentResolver, List<RecentCall>>() {
                    @Override
                    public List<RecentCall> call(ContentResolver contentResolver) {
                        return queryCallLogs(contentResolver);
                    }

                    /**
                     * 查询历史通话记录
                     */
                    public List<RecentCall> queryCallLogs(ContentResolver contentResolver) {
                        // DEFAULT_SORT_ORDER returns the newest calls first, and recordCall relies
                        // on this to treat the first row seen for a number as its latest call.
                        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                        if (cursor != null ){
                            Logger.info(TAG, "cursor count = " + cursor.getCount());
                            // Stops once limit + 1 distinct numbers are known or the rows run out.
                            // With limit 10, reading ends right after the eleventh distinct
                            // number, which recordCall records but does not add to the results.
                            while (numberTypes.size() <= limit && cursor.moveToNext()) {
                                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                                String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                                String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                                String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));

                                String location = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    location = cursor.getString(cursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION));
                                }
                                String isRead = cursor.getString(cursor.getColumnIndex(CallLog.Calls.IS_READ));

                                RecentCall recentCall = new RecentCall();
                                recentCall.setNumber(number);
                                recentCall.setDate(date);
                                recentCall.setDuration(duration);
                                // A missing or non-numeric type throws NumberFormatException,
                                // which ends the stream in onError. A null IS_READ counts as
                                // unread.
                                recentCall.setType(Integer.valueOf(type));
                                recentCall.setLocation(location);
                                recentCall.setIsRead(isRead == null ? 0 : Integer.valueOf(isRead));

                                // recordCall keeps this same object, so the name set further down
                                // still shows in the returned list.
                                recordCall(recentCall);

                                Logger.info(
                                        TAG,
                                        "CallLogResolver:"
                                                + "number = " + number + " , location = "
                                                + location + ", date = " + date
                                                + " , duration = " + duration
                                                + " , is_read = " + isRead
                                                + " , type = " + type);

                                // 后续使用判断删除条件
                                if (numberTypes.size() == limit) {
                                    // With limit 10, each row read once ten distinct numbers are
                                    // known, and before an eleventh appears, overwrites this. The
                                    // cutoff is therefore the date of the last such row.
                                    deleteBeforeDate = date;
                                }

                                // Empty numbers are still counted by recordCall under an empty
                                // key. Only null numbers are skipped there.
                                if (TextUtils.isEmpty(number)) {
                                    recentCall.setName(context.getResources().getString(R.string.null_number));
                                }
                            }

                            // do delete call log
                            deleteCallLogsBeforeDate();
                            cursor.close();
                        } else {
                            Logger.warning(TAG, "call log resolver is null !");
                        }

                        // 补充联系人信息
                        attachContactInfo(resultCalls);
                        return resultCalls;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<RecentCall>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no listener, errors are only logged.
                        if (null != listener) {
                            listener.onError(e);
                        } else {
                            Logger.warning(TAG, "CallLogResolver:iGetCallLogListener is null ," +
                                    " and getCallLogByLimitUserSize  error = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<RecentCall> o) {
                        deliverResult(o);
                    }

                    public void deliverResult(List<RecentCall> data) {
                        if (null != listener) {
                            listener.onSuccess(data);
                        } else {
                            Logger.info(TAG, "iGetCallLogListener is null .");
                        }
                    }
                });
    }


    /**
     * Keys each number by its last eight characters, so 0123456789 and +10123456789 share the key
     * 23456789. Worked example, newest first, for one number: an unread missed call, another
     * unread missed call, an incoming call with IS_READ 0, then a missed call. This lists the two
     * newest missed calls. The incoming row replaces the stored type, so the oldest row falls to
     * the last branch and is skipped. Type 10 is handled exactly like MISSED_TYPE.
     */
    private void recordCall(RecentCall recentCall) {
        if (null == recentCall || null == recentCall.getNumber()) {
            return;
        }

        String numberTmp = recentCall.getNumber();
        if (numberTmp.length() > MAX_NUMBER_LENGTH) {
            numberTmp = numberTmp.substring(numberTmp.length() - MAX_NUMBER_LENGTH);
        }
        Integer typeTmp = numberTypes.get(numberTmp);

        // 该号码第一次出现
        if (null == typeTmp) {
            numberTypes.put(numberTmp, recentCall.getType());
            // Adds only while at most limit numbers are known. The number that pushes the map to
            // limit + 1 is recorded but not listed.
            if (numberTypes.size() < limit + 1) {
                //  是最近通话
                addResult(recentCall);
            }
        } else if (CallLog.Calls.MISSED_TYPE == typeTmp || 10 == typeTmp) {
            // 上次通话是未接电话
            // 已读的通话不再显示
            if (recentCall.getIsRead() == 1) {
                // A read row returns without touching the stored type, whatever its own type. An
                // older unread missed call from the same number can therefore still be listed.
                return;
            }
            // Additions in this branch are not capped by limit, so resultCalls can hold more than
            // limit items.
            int typeCur = recentCall.getType();
            if (CallLog.Calls.MISSED_TYPE == typeCur || 10 == typeCur) {
                // 本次通话还是未接电话
                addResult(recentCall);
            } else {
                // 本次通话是呼入、呼出
                numberTypes.put(numberTmp, typeCur);
            }
        } else {
            // 按时间排序，不是最近一次通话，不显示
            Logger.info(TAG, " typeTmp is not missed type !");
        }
    }

    private void addResult(final RecentCall recentCall) {
        if (null == recentCall) {
            return;
        }

        resultCalls.add(recentCall);
    }

    /**
     * Runs on the caller's thread, which is the io thread in both shown callers, and edits items
     * in place with one contact query per item that has a non-empty number. Numbers of eight or
     * more characters use a suffix LIKE on the last eight, so 0123456789 becomes %23456789.
     * Shorter numbers must match exactly.
     */
    private void attachContactInfo(List<RecentCall> resultCalls) {
        if (CollectionUtils2.isEmpty(resultCalls)) {
            return;
        }
        Cursor cursor;
        String selection = "";
        String[] selectionArgs;
        // 联系人类型在各条记录之间沿用
        int contactType = UNSET;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {"_id", "name", "number", "type", "photo_path"};
        for (RecentCall item : resultCalls) {
            if (TextUtils.isEmpty(item.getNumber())) {
                continue;
            }
            String phoneNumber = item.getNumber();

            //只匹配后8位
            if (phoneNumber.length() >= MAX_NUMBER_LENGTH) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - MAX_NUMBER_LENGTH);
                selectionArgs = new String[]{"%" + phoneNumber};
                Logger.info(TAG, "get call log by like number = " + phoneNumber + " , real number = " + item.getNumber());
                selection = "number LIKE ?";
            } else {
                selectionArgs = new String[]{phoneNumber};
                Logger.info(TAG, "get call log by real number = " + phoneNumber);
                selection = "number = ? ";
            }
            Logger.info(TAG, "setRecentCall phoneNumber = " + phoneNumber);

            cursor = contentResolver.query(contactUri, projection, selection, selectionArgs, null);
            if (null != cursor) {
                Logger.info(TAG, "contactCursor size = " + cursor.getCount());
                if (cursor.getCount() == 0) {
                    cursor.close();
                    // With no matching contact, this starts an asynchronous delete, with no
                    // listener, of call-log rows whose number equals phoneNumber exactly. For long
                    // numbers phoneNumber already holds the eight-character suffix.
                    deleteCallLog(phoneNumber, null);
                } else {
                    // Only the first matching contact is used, and its number replaces the call's
                    // number. contactType changes only when the type column is all digits;
                    // otherwise it keeps an earlier item's value or UNSET.
                    if (cursor.moveToFirst()){
                        String id = cursor.getString(0);
                        String name = cursor.getString(1);
                        String number = cursor.getString(2);
                        String type = cursor.getString(3);
                        String photoPath = cursor.getString(4);
                        Logger.info(TAG, "id = " + id + ", name = " + name + ", number = " + number + ", type = " + type + ", photoPath = " + photoPath);

                        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                            contactType = Integer.valueOf(type);
                        }

                        item.setName(name);
                        item.setNumber(number);
                        item.setContactType(contactType);
                        item.setPhotoPath(photoPath);
                    }

                    cursor.close();
                }
            } else {
                Logger.info(TAG, "content resolver cursor is null !");
            }
        }
    }


    // 获取未接来电
    public void loadMissedCalls(final CallLogListener listener) {
        final ContentResolver contentResolver = context.getContentResolver();

        // Unlike loadCallLogs, each call collects into a fresh list. It keeps every unread row of
        // the three listed types, with no per-number grouping and no limit.
        final List<RecentCall> totalCalls = new ArrayList<>();

        Observable.just(contentResolver)
                .map(new Func1<ContentResolver, List<RecentCall>>() {
                    @Override
                    public List<RecentCall> call(ContentResolver contentResolver) {
                        return queryMissedCalls(contentResolver);
                    }
                    // 未接来电
                    public List<RecentCall> queryMissedCalls(ContentResolver contentResolver) {
                        String selection = "type in (?,?,?)";
                        String[] selectionArgs = new String[]{
                                String.valueOf(CallLog.Calls.MISSED_TYPE),
                                String.valueOf(10), String.valueOf(1002)};
                        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null, selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
                        if (cursor != null ){
                            Logger.info(TAG, "cursor count = " + cursor.getCount());

                            while (cursor.moveToNext()) {
                                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                                String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                                String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                                String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));

                                String location = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    location = cursor.getString(cursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION));
                                }
                                String isRead = cursor.getString(cursor.getColumnIndex(CallLog.Calls.IS_READ));

                                RecentCall recentCall = new RecentCall();
                                recentCall.setNumber(number);
                                recentCall.setDate(date);
                                recentCall.setDuration(duration);
                                recentCall.setType(Integer.valueOf(type));
                                recentCall.setLocation(location);
                                recentCall.setIsRead(isRead == null ? 0 : Integer.valueOf(isRead));

                                Logger.info(TAG, "CallLogResolver:"
                                        + "number = " + number + " , location = " + location
                                        + ", date = " + date + " , duration = " + duration
                                        + " , is_read = " + isRead + " , type = " + type);

                                if (TextUtils.isEmpty(number)) {
                                    recentCall.setName(context.getResources().getString(R.string.null_number));
                                }

                                // 已读的未接来电不显示
                                if (recentCall.getIsRead() == 1) {
                                    continue;
                                }

                                totalCalls.add(recentCall);
                            }

                            cursor.close();
                        } else {
                            Logger.warning(TAG, "call log resolver is null !");
                        }

                        // May start deletes of call-log rows for numbers with no contact, as in
                        // loadCallLogs.
                        attachContactInfo(totalCalls);

                        // Only an empty final list resets the count stored under key_miss_call to
                        // 0 and broadcasts 0. A non-empty list leaves both untouched here.
                        if (CollectionUtils2.isEmpty(totalCalls)) {
                            SharedManager.getInstance(context).saveInt("key_miss_call", 0);
                            ContactUtils.sendMissedCallBroadcast(context, 0);
                        }
                        return totalCalls;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<RecentCall>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null){
                            listener.onError(e);
                        } else {
                            Logger.warning(TAG, "CallLogResolver:iGetCallLogListener is null ," +
                                    " and getCallLogByLimitUserSize  error = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<RecentCall> o) {
                        deliverResult(o);
                    }

                    public void deliverResult(List<RecentCall> data) {
                        if (null != listener)
                            listener.onSuccess(data);
                        else
                            Logger.info(TAG, "iGetCallLogListener is null .");
                    }
                });
    }


    // 删除通话记录
    public void deleteCallLog(final RecentCall call, final ResultListener<DelRecentCall> listener) {

        // Deletes rows whose number equals the call's number exactly, with no suffix matching. The
        // deleted row count and the call are reported together on the main thread.
        Observable.just(context.getContentResolver())
                .map(new Func1<ContentResolver, DelRecentCall>() {
                    @Override
                    public DelRecentCall call(ContentResolver contentResolver) {
                        return deleteRecentCall(contentResolver);
                    }

                    public DelRecentCall deleteRecentCall(ContentResolver contentResolver) {
                        String where = CallLog.Calls.NUMBER + " = ?";
                        String[] whereValues = new String[]{call.getNumber()};
                        int i = contentResolver.delete(CallLog.Calls.CONTENT_URI, where, whereValues);

                        DelRecentCall delRecentCall = new DelRecentCall();
                        delRecentCall.setRecentCall(call);
                        delRecentCall.setDeleteCount(i);
                        return delRecentCall;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<DelRecentCall>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener){
                            listener.onError(e);
                        }else{
                            Logger.warning(TAG, "CallLogResolver:deleteCallLog listener is null ," +
                                    " and delete call log error = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(DelRecentCall o) {
                        deliverResult(o);
                    }

                    public void deliverResult(DelRecentCall data) {
                        if (null != listener)
                            listener.onSuccess(data);
                        else
                            Logger.info(TAG, "delete listener is null.");
                    }
                });
    }


    // 删除通话记录
    public void deleteCallLog(final String number, final ResultListener<String> listener) {
        // Same exact-number delete, but the row count is dropped and the number itself goes to
        // onSuccess. attachContactInfo calls this with a null listener, so results there are only
        // logged.
        Observable.just(context.getContentResolver())
                .map(new Func1<ContentResolver, String>() {
                    @Override
                    public String call(ContentResolver contentResolver) {
                        return deleteByNumber(contentResolver);
                    }

                    public String deleteByNumber(ContentResolver contentResolver) {
                        String where = CallLog.Calls.NUMBER + " = ?";
                        String[] whereValues = new String[]{number};
                        contentResolver.delete(CallLog.Calls.CONTENT_URI, where, whereValues);
                        return number;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener){
                            listener.onError(e);
                        }else{
                            Logger.warning(TAG, "CallLogResolver:deleteCallLog listener is null ," +
                                    " and delete call log error = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(String o) {
                        deliverResult(o);
                    }

                    public void deliverResult(String data) {
                        if (null != listener)
                            listener.onSuccess(data);
                        else
                            Logger.info(TAG, "delete listener is null.");
                    }
                });
    }

    /**
     * 批量删除通话记录列表
     */
    public void deleteCallLogs(final List<String> deleteContacts) {

        // Runs on the io scheduler without observeOn, so the subscriber's log lines run on that
        // thread too. No caller is told of the outcome.
        Observable.just(deleteContacts)
                .map(new Func1<List<String>, Object>() {
                    @Override
                    public Object call(List<String> o) {
                        return deleteAll(o);
                    }

                    public Object deleteAll(List<String> deleteContacts) {

                        if (CollectionUtils2.isEmpty(deleteContacts)) {
                            return null;
                        }

                        ContentResolver contentResolver = context.getContentResolver();

                        String selection = "";
                        String[] selectionArgs;
                        for (String number : deleteContacts) {
                            if (TextUtils.isEmpty(number)) {
                                continue;
                            }

                            // Numbers of eight or more characters delete by suffix. 0123456789
                            // removes every row ending in 23456789, including other numbers with
                            // that ending.
                            if (number.length() >= MAX_NUMBER_LENGTH) {
                                number = number.substring(number.length() - MAX_NUMBER_LENGTH);
                                selectionArgs = new String[]{"%" + number};
                                Logger.info(TAG, "delete Call Log by like number = " + number);
                                selection = "number LIKE ?";
                            } else {
                                selectionArgs = new String[]{number};
                                Logger.info(TAG, "delete Call Log real number = " + number);
                                selection = "number = ? ";
                            }

                            contentResolver.delete(CallLog.Calls.CONTENT_URI, selection, selectionArgs);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "deleteCallLog error:" + e);
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.info(TAG, "delete all CallLog success");
                    }
                });
    }

    /**
     * 删除指定日期前的通话记录
     */
    private void deleteCallLogsBeforeDate() {

        // The cutoff is set only if numberTypes reached exactly limit during the read. With fewer
        // distinct numbers, nothing is deleted.
        if (!TextUtils.isEmpty(deleteBeforeDate)) {

            ContentResolver contentResolver = context.getContentResolver();
            // Strictly older rows are deleted, so the cutoff row and rows sharing its timestamp
            // stay.
            String where = CallLog.Calls.DATE + " < ?";
            String[] whereValues = new String[]{deleteBeforeDate};
            int delCount = contentResolver.delete(CallLog.Calls.CONTENT_URI, where, whereValues);

            // Reset so the same cutoff is not applied twice.
            deleteBeforeDate = null;

            Logger.info(TAG, "delCount = " + delCount);
        } else {
            Logger.info(TAG, " has collection " + numberTypes.size() + " not " + limit + " count enough.");
        }
    }

    // 清空通话记录
    public void clearAll() {

        // Runs synchronously on the calling thread. A null selection matches, and so deletes,
        // every call-log row.
        ContentResolver contentResolver = context.getContentResolver();
        int delCount = contentResolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        Logger.info(TAG, "---- > clearAll del count = " + delCount);
    }
}
