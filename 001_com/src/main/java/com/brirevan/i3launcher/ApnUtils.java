/*
 * Reads and edits the system APN table through the telephony content provider: it inserts single
 * nodes or lists, updates the first row matching a node, deletes rows whose numeric is not mcc
 * followed by mnc, sets the preferred APN and checks whether a column value exists. Each *Async
 * method wraps the blocking provider calls in an RxJava Observable that emits one Boolean and runs
 * on the io scheduler, so nothing happens until a caller subscribes. Insert paths fill blank
 * fields with defaults and derive mcc and mnc from numeric. The update path writes only non-null
 * fields. The singleton instance keeps no state of its own.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Func1;
import rx.Observable;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.util.bean.ApnNode;

import java.util.List;

/**
 * Description :apn配置工具类
 */

public class ApnUtils {

    private static final String TAG = "APNUtils";

    // 系统APN表
    public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    // 首选apn表
    public static final Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private ApnUtils() {

    }

    /**
     * Returns the single instance, created lazily when InstanceHolder is first loaded; JVM class
     * initialization makes that happen once.
     */
    public static ApnUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final ApnUtils INSTANCE = new ApnUtils();

        private InstanceHolder() {
        }
    }

    // 添加apn setting
    public Observable<Boolean> addApnAsync(final Context context, final ApnNode node) {
        // On subscription the map step calls insertApn on an io thread and emits true only when a
        // row id was read back, and false when insertApn returned -1.
        return Observable.just(node)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return addApn((ApnNode) o);
                    }

                    public Boolean addApn(ApnNode node) {
                        int id = insertApn(context, node);
                        if (id == -1) {
                            Logger.info(TAG, "dealAPNSetting addAPN failed");
                            return false;
                        }
                        return true;

                    }
                })
                .subscribeOn(Schedulers.io());
    }

    // 更新配置
    public Observable<Boolean> updateApnAsync(final Context context, final ApnNode apnNode) {
        return Observable.just(apnNode)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return updateApnTask((ApnNode) o);
                    }

                    // Always passes the fixed numeric "46007" to updateApn, so the matched row is
                    // rewritten with that numeric whatever the node held, and the caller's node is
                    // changed too.
                    public Boolean updateApnTask(ApnNode apnNode) {
                        // 执行更新设置
                        boolean result = updateApn(context, apnNode, "46007");
                        Logger.info(TAG, "startUpdateAPNTask result:" + result);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    // 恢复配置
    public Observable<Boolean> restoreApnAsync(final Context context) {
        // The Boolean emitted is the removeMismatchedApns outcome over the whole carriers table.
        return Observable.just(Boolean.valueOf(true))
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return restoreApnTask((Boolean) o);
                    }

                    public Boolean restoreApnTask(Boolean isRestart) {
                        return removeMismatchedApns(context);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    // 删除numeric为空或与mcc+mnc不一致的apn
    public boolean removeMismatchedApns(Context context) {
        // Stays true unless a delete reports -1 or an exception from the query, a column lookup or
        // a delete ends the scan; rows deleted before the exception stay deleted.
        boolean result = true;
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = null;
        try {
            mCursor = mContentResolver.query(CARRIERS_URI, null, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    String numeric = mCursor.getString(mCursor.getColumnIndex("numeric"));
                    String mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
                    String mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
                    int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                    // A row missing any of numeric, mnc or mcc is deleted outright.
                    if (numeric == null || mnc == null || mcc == null) {
                        Logger.info(TAG, "the numeric or mnc or mcc is null");
                        int deleteNumber = deleteApn(context, id);
                        if (deleteNumber == -1) {
                            result = false;
                        }
                    } else if (!numeric.equals(mcc + mnc)) {
                        Logger.info(TAG, "the numeric not equals mcc and mnc");
                        int deleteNumber = deleteApn(context, id);
                        if (deleteNumber == -1) {
                            result = false;
                        }
                    }

                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG, "delete apn error:", e);
            result = false;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes the row with this _id and returns the number of rows the provider removed, 0 when
     * none matched.
     */
    public static int deleteApn(Context context, int id) {
        int deleteNumber = context.getContentResolver().delete(CARRIERS_URI,
                "_id = ?",
                new String[]{String.valueOf(id)});
        Logger.info(TAG, "deleteLastTenApn the result is :" + deleteNumber + ",id = " + id);
        return deleteNumber;
    }

    //添加ApnNodeList
    public Observable<Boolean> addApnListAsync(final Context context, final List<ApnNode> apnNodeList) {
        // Emits the whole list as one item. The map step runs insertApnList on an io thread and
        // emits false only when it returns -1, which happens only for a null or empty list, so
        // skipped or failed elements still yield true.
        return Observable.just((Object) apnNodeList)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return addApnListTask((List<ApnNode>) o);
                    }

                    public Boolean addApnListTask(List<ApnNode> apnNodeList) {
                        int id = insertApnList(context, apnNodeList);
                        if (id == -1) {
                            Logger.info(TAG, "dealAPNSetting addAPNList failed");
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the new row's _id, or -1 when the node is null, its numeric is empty, the provider
     * returns no URI, or the row cannot be read back.
     */
    public int insertApn(Context context, ApnNode apnNode) {
        if (apnNode == null) {
            return -1;
        }
        //判断传过来的apnNode中的numric是否为空
        if (TextUtils.isEmpty(apnNode.getNumeric())) {
            return -1;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        Logger.info(TAG, "dealAPNSetting apnNode:" + apnNode);

        // Blank text fields are stored as empty strings and a blank type as "default", so every
        // column written gets a non-null value.
        values.put("name", TextUtils.isEmpty(apnNode.getCarrier()) ? "" : apnNode.getCarrier());
        values.put("apn", TextUtils.isEmpty(apnNode.getApn()) ? "" : apnNode.getApn());
        values.put("type", TextUtils.isEmpty(apnNode.getType()) ? "default" : apnNode.getType());
        values.put("numeric", apnNode.getNumeric());

        // Blank mcc and mnc are split out of numeric: numeric "12345" gives mcc "123" and mnc
        // "45".
        values.put("mcc", TextUtils.isEmpty(apnNode.getMcc()) ? getMcc(apnNode.getNumeric()) : apnNode.getMcc());
        values.put("mnc", TextUtils.isEmpty(apnNode.getMnc()) ? getMnc(apnNode.getNumeric()) : apnNode.getMnc());

        values.put("proxy", TextUtils.isEmpty(apnNode.getProxy()) ? "" : apnNode.getProxy());
        values.put("port", TextUtils.isEmpty(apnNode.getPort()) ? "" : apnNode.getPort());
        values.put("mmsproxy", TextUtils.isEmpty(apnNode.getMmsproxy()) ? "" : apnNode.getMmsproxy());
        values.put("mmsport", TextUtils.isEmpty(apnNode.getMmsport()) ? "" : apnNode.getMmsport());
        values.put("user", TextUtils.isEmpty(apnNode.getUser()) ? "" : apnNode.getUser());
        values.put("server", TextUtils.isEmpty(apnNode.getServer()) ? "" : apnNode.getServer());
        values.put("password", TextUtils.isEmpty(apnNode.getPassword()) ? "" : apnNode.getPassword());
        values.put("mmsc", TextUtils.isEmpty(apnNode.getMmsc()) ? "" : apnNode.getMmsc());

        // The insert only yields a content URI, so the row is queried back through that URI to
        // learn its integer _id.
        Uri insert = resolver.insert(CARRIERS_URI, values);
        int id = -1;
        Cursor cursor = null;//获取游标

        if (insert != null) {
            cursor = resolver.query(insert, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                id = cursor.getInt(idIndex);
                Logger.info(TAG, "dealAPNSetting id " + id);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return id;
    }


    // 插入接入点
    public int insertApnList(Context context, List<ApnNode> apnNodeList) {

        // Returns 1 for any non-empty list, even when every element was skipped or failed to
        // insert, and -1 only for a null or empty list. The per-row ids are only logged.
        if (apnNodeList != null && apnNodeList.size() != 0) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values;
            Cursor cursor = null;
            for (int i = 0; i < apnNodeList.size(); ++i) {
                int id = -1;
                ApnNode apnNode = apnNodeList.get(i);
                Logger.info(TAG, "APNNOED :" + apnNode);
                String numberRIC = apnNode.getNumeric();
                // An element with an empty numeric is logged and skipped, with no insert.
                if (TextUtils.isEmpty(numberRIC)) {
                    Logger.info(TAG, "numberRIC is empty");
                } else {
                    // Uses the same defaults as insertApn: blank text becomes "", a blank type
                    // becomes "default", and blank mcc and mnc come from numeric.
                    values = new ContentValues();
                    values.put("name", TextUtils.isEmpty(apnNode.getCarrier()) ? "" : apnNode.getCarrier());
                    values.put("apn", TextUtils.isEmpty(apnNode.getApn()) ? "" : apnNode.getApn());
                    values.put("type", TextUtils.isEmpty(apnNode.getType()) ? "default" : apnNode.getType());
                    values.put("numeric", numberRIC);
                    values.put("mcc", TextUtils.isEmpty(apnNode.getMcc()) ? getMcc(apnNode.getNumeric()) : apnNode.getMcc());
                    values.put("mnc", TextUtils.isEmpty(apnNode.getMnc()) ? getMnc(apnNode.getNumeric()) : apnNode.getMnc());
                    values.put("proxy", TextUtils.isEmpty(apnNode.getProxy()) ? "" : apnNode.getProxy());
                    values.put("port", TextUtils.isEmpty(apnNode.getPort()) ? "" : apnNode.getPort());
                    values.put("mmsproxy", TextUtils.isEmpty(apnNode.getMmsproxy()) ? "" : apnNode.getMmsproxy());
                    values.put("mmsport", TextUtils.isEmpty(apnNode.getMmsport()) ? "" : apnNode.getMmsport());
                    values.put("user", TextUtils.isEmpty(apnNode.getUser()) ? "" : apnNode.getUser());
                    values.put("server", TextUtils.isEmpty(apnNode.getServer()) ? "" : apnNode.getServer());
                    values.put("password", TextUtils.isEmpty(apnNode.getPassword()) ? "" : apnNode.getPassword());
                    values.put("mmsc", TextUtils.isEmpty(apnNode.getMmsc()) ? "" : apnNode.getMmsc());

                    Uri insert = resolver.insert(CARRIERS_URI, values);
                    if (insert != null) {
                        if (cursor != null)
                            cursor.close();
                        cursor = resolver.query(insert, null, null, null, null);
                        if (cursor != null) {
                            int idIndex = cursor.getColumnIndex("_id");
                            if (cursor.moveToNext()) {
                                id = cursor.getInt(idIndex);
                                Logger.info(TAG, "dealAPNSetting id " + id);
                            }
                        }
                    }
                }
            }

            // The cursor from the last successful read-back is closed here; earlier ones are
            // closed in the loop.
            if (cursor != null) {
                cursor.close();
            }
            return 1;
        }
        Logger.info(TAG, "ApnNodeList is null");
        return -1;
    }

    //  获取SIM卡的运营商
    public static String getSimOperator(Context context) {
        // Returns TelephonyManager.getSimOperator(), the MCC+MNC string of the SIM.
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getSimOperator();
    }

    // 获取简单运营商数字码
    public static String getMcc(String numeric) {
        // A null or empty numeric gives "". Otherwise the result is the first three characters,
        // e.g. "12345" gives "123". A non-empty numeric shorter than three characters makes
        // substring throw.
        if (TextUtils.isEmpty(numeric)) {
            return "";
        }
        return numeric.substring(0, 3);
    }

    // 获取运营商数字码
    public static String getMnc(String numeric) {
        // Returns everything after the first three characters, e.g. "12345" gives "45" and "123"
        // gives "". The same length precondition as getMcc applies.
        if (TextUtils.isEmpty(numeric)) {
            return "";
        }
        return numeric.substring(3, numeric.length());
    }

    // 设置首选接入点
    public boolean setPreferredApn(Context context, int _id) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", _id);
        // Writes apn_id to the preferapn URI with no selection and returns true only if the
        // provider reports at least one updated row.
        int rows = contentResolver.update(PREFERAPN_URI, values,
                null, null);
        if (rows > 0) {
            return true;
        }
        return false;
    }

    /**
     * 查看是否存在ap
     */
    public boolean hasApn(Context context, String apn) {
        return existsField(context, "apn", apn);
    }

    /**
     * 查看是否存在name
     */
    public boolean hasName(Context context, String name) {
        return existsField(context, "name", name);
    }

    /**
     * 查看是否存在mnc
     */
    public boolean hasMnc(Context context, String mnc) {
        return existsField(context, "mnc", mnc);
    }

    /**
     * 查看是否存在mcc
     */
    public boolean hasMcc(Context context, String mcc) {
        return existsField(context, "mcc", mcc);
    }

    // 判断指定的字段的值在系统apn表中是否存在
    private boolean existsField(Context context, String key, String value) {
        // A null or empty value never matches. Otherwise every row of the carriers table is
        // scanned and the key column is compared by exact string equality; the scan stops and the
        // cursor is closed at the first match, and on a miss it is closed after the loop.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(CARRIERS_URI,
                null, null, null, null);
        while (mCursor != null && mCursor.moveToNext()) {
            String keyColumn = mCursor.getString(mCursor.getColumnIndex(key));
            if (value.equals(keyColumn)) {
                if (mCursor != null)
                    mCursor.close();
                return true;
            }
        }
        if (mCursor != null)
            mCursor.close();
        return false;
    }

    /**
     * Matches rows whose columns equal every non-null field of the node, then updates only the
     * first match by its _id and returns true if that changed a row. It returns false for a null
     * node, a node with all fields null, or no match.
     */
    public boolean updateApn(Context context, ApnNode apnNode, String imsi) {
        if (apnNode == null) {
            return false;
        }
        // The where clause is built before numeric is replaced by imsi, so rows are matched on the
        // node's original numeric and then rewritten with imsi.
        String where = buildWhereClause(apnNode);
        if (TextUtils.isEmpty(where)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver(); // 查询所有匹配的apn
        Cursor cursor = resolver.query(CARRIERS_URI,
                null, where, null, null);
        int rows = 0;

        if (cursor != null && cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            if (imsi != null) {
                apnNode.setNumeric(imsi);
            }
            // Null fields are left out of values, so those columns keep their stored contents.
            fillValues(apnNode, values);

            rows = resolver.update(CARRIERS_URI, values, "_id=?",
                    new String[]{cursor.getString(cursor
                            .getColumnIndex("_id"))});
        }

        if (cursor != null)
         {
            cursor.close();
         }

        Logger.info(TAG, "dealAPNSetting rows" + rows);
        return rows > 0 ? true : false;
    }

    /**
     * Copies each non-null node field into values under its column name. Empty strings are copied
     * as they are, unlike the insert paths, which replace blanks with defaults.
     */
    private void fillValues(ApnNode apnNode, ContentValues values) {
        if (values == null) {
            return;
        }
        if (apnNode.getCarrier() != null) {
            values.put("name", apnNode.getCarrier());
        }
        if (apnNode.getApn() != null) {
            values.put("apn", apnNode.getApn());
        }
        if (apnNode.getType() != null) {
            values.put("type", apnNode.getType());
        }
        if (apnNode.getNumeric() != null) {
            values.put("numeric", apnNode.getNumeric());
        }
        if (apnNode.getMcc() != null) {
            values.put("mcc", apnNode.getMcc());
        }
        if (apnNode.getMnc() != null) {
            values.put("mnc", apnNode.getMnc());
        }
        if (apnNode.getMmsc() != null) {
            values.put("mmsc", apnNode.getMmsc());
        }
        if (apnNode.getProxy() != null) {
            values.put("proxy", apnNode.getProxy());
        }
        if (apnNode.getPort() != null) {
            values.put("port", apnNode.getPort());
        }
        if (apnNode.getMmsport() != null) {
            values.put("mmsport", apnNode.getMmsport());
        }
        if (apnNode.getMmsproxy() != null) {
            values.put("mmsproxy", apnNode.getMmsproxy());
        }
        if (apnNode.getPassword() != null) {
            values.put("password", apnNode.getPassword());
        }
        if (apnNode.getServer() != null) {
            values.put("server", apnNode.getServer());
        }
        if (apnNode.getUser() != null) {
            values.put("user", apnNode.getUser());
        }
    }

    // 由apnNode中非空的字段拼接查询条件
    private String buildWhereClause(ApnNode apnNode) {

        // Each non-null field adds col=value AND, where sqlEscapeString wraps the value in single
        // quotes and doubles any quote inside it. Returns null when the node or all of its fields
        // are null.
        if (apnNode == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        if (apnNode.getCarrier() != null) {
            where.append("name=" + DatabaseUtils.sqlEscapeString(apnNode.getCarrier())
                    + " AND ");
        }
        if (apnNode.getApn() != null) {
            where.append("apn=" + DatabaseUtils.sqlEscapeString(apnNode.getApn()) + " AND ");
        }
        if (apnNode.getType() != null) {
            where.append("type=" + DatabaseUtils.sqlEscapeString(apnNode.getType()) + " AND ");
        }
        if (apnNode.getNumeric() != null) {
            where.append("numeric=" + DatabaseUtils.sqlEscapeString(apnNode.getNumeric())
                    + " AND ");
        }
        if (apnNode.getMcc() != null) {
            where.append("mcc=" + DatabaseUtils.sqlEscapeString(apnNode.getMcc()) + " AND ");
        }
        if (apnNode.getMnc() != null) {
            where.append("mnc=" + DatabaseUtils.sqlEscapeString(apnNode.getMnc()) + " AND ");
        }
        if (apnNode.getMmsc() != null) {
            where.append("mmsc=" + DatabaseUtils.sqlEscapeString(apnNode.getMmsc()) + " AND ");
        }
        if (apnNode.getProxy() != null) {
            where.append("proxy=" + DatabaseUtils.sqlEscapeString(apnNode.getProxy()) + " AND ");
        }
        if (apnNode.getPort() != null) {
            where.append("port=" + DatabaseUtils.sqlEscapeString(apnNode.getPort()) + " AND ");
        }
        if (apnNode.getMmsport() != null) {
            where.append("mmsport=" + DatabaseUtils.sqlEscapeString(apnNode.getMmsport())
                    + " AND ");
        }
        if (apnNode.getMmsproxy() != null) {
            where.append("mmsproxy=" + DatabaseUtils.sqlEscapeString(apnNode.getMmsproxy())
                    + " AND ");
        }
        if (apnNode.getPassword() != null) {
            where.append("password=" + DatabaseUtils.sqlEscapeString(apnNode.getPassword())
                    + " AND ");
        }
        if (apnNode.getServer() != null) {
            where.append("server=" + DatabaseUtils.sqlEscapeString(apnNode.getServer())
                    + " AND ");
        }
        if (apnNode.getUser() != null) {
            where.append("user=" + DatabaseUtils.sqlEscapeString(apnNode.getUser()) + " AND ");
        }
        // Drops the trailing " AND " (five characters); e.g. "name='A' AND apn='b' AND " becomes
        // "name='A' AND apn='b'".
        int length = where.length();
        if (length > 0) {
            where.delete(length - 5, length);
            return where.toString();
        }
        return null;
    }
}
