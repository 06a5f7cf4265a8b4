/*
 * Stores and serves the per-app function-management data (switches, their items, and each item's
 * extra JSON strings) in three tables of "i3launcher.db", and notifies content observers after
 * changes. A full sync through insertFunData replaces all three tables. Incremental inserts,
 * deletes and instant-push updates change single rows and call notifyChange on the matching URI.
 * The query methods rebuild NetFunSwitch objects by joining the rows on appPackage and itemId. Any
 * change that writes type-2 extras also pushes the per-app mobile-traffic policy to the system on
 * an IO thread. Public read and write methods are synchronized on the single shared instance, so
 * these database operations run one at a time.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.function.api.funmanager.bean.DbFunExtra;
import com.brirevan.function.api.funmanager.bean.DbFunItem;
import com.brirevan.function.api.funmanager.bean.DbFunSwitch;
import com.brirevan.function.api.funmanager.bean.NetFunItem;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.function.bean.ImFunSwitch;
import com.brirevan.funmanager.utils.bean.DisabledPeriodExtra;
import com.brirevan.funmanager.utils.bean.UsageDataExtra;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.net.policy.NetworkPolicyManagerEx;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import rx.Subscriber;

/**
 * fun管理集中的数据库服务接口
 */
public class FunDbServiceImpl extends ContextHolder implements FunServeMarker {

    /**
     * Log tag shared by most messages in this class; some messages log under a literal tag
     * instead.
     */
    private static final String TAG = "FunDbServeImpl";
    /**
     * Observers of SWITCH_URI hear about switch-row changes; the update methods append
     * "?appPackageName=<package>" so a listener can tell which app changed.
     */
    public static final Uri SWITCH_URI = Uri.parse("content://com.brirevan.fundata/FunSwitch/");
    /**
     * ITEM_URI and EXTRA_URI are notified after item-table and extra-table changes in the same
     * way, without a query part, except the heart-rate path, which appends the item as JSON.
     */
    public static final Uri ITEM_URI = Uri.parse("content://com.brirevan.fundata/FunItem/");
    public static final Uri EXTRA_URI = Uri.parse("content://com.brirevan.fundata/FunExtra/");

    /**
     * Holds the process-wide instance; getInstance publishes it with compare-and-set instead of a
     * lock.
     */
    private static final AtomicReference<FunDbServiceImpl> INSTANCE = new AtomicReference<>();

    private ContentResolver contentResolver = null;
    private DatabaseDao<DbFunSwitch> switchDao;
    private DatabaseDao<DbFunItem> itemDao;
    private DatabaseDao<DbFunExtra> extraDao;

    /**
     * The three DAOs point at the same database file, one table per bean class, so rows for one
     * app are linked only by matching appPackage and itemId values.
     */
    private FunDbServiceImpl(final Context context) {
        super(context);
        switchDao = new DatabaseDao<>(context, DbFunSwitch.class, "i3launcher.db");
        itemDao = new DatabaseDao<>(context, DbFunItem.class, "i3launcher.db");
        extraDao = new DatabaseDao<>(context, DbFunExtra.class, "i3launcher.db");
        contentResolver = context.getContentResolver();
    }

    /**
     * Lock-free lazy creation: if two threads race, both may build an instance, but only the one
     * whose compareAndSet succeeds is kept and returned to everyone, and the other is discarded.
     * The context from the first successful call is the one the instance keeps.
     */
    public static FunDbServiceImpl getInstance(Context context) {
        for (;;) {
            FunDbServiceImpl impl = INSTANCE.get();
            if (impl != null) {
                return impl;
            }

            impl = new FunDbServiceImpl(context);
            if (INSTANCE.compareAndSet(null, impl)) {
                return impl;
            }
        }
    }

    /**
     * 将全量同步的fun管理开关数据插入到数据库中
     *
     * @param funDatumList :网络下载下来的fun管理开关数据
     */
    public synchronized void insertFunData(List<NetFunSwitch> funDatumList) {
        // Full sync. All rows are built in memory first, and only then are the three tables
        // cleared and refilled, so the old data stays in place while the input is converted. No
        // notifyChange is sent here.
        List<DbFunSwitch> dbFunSwitchList = new ArrayList<DbFunSwitch>();
        List<DbFunItem> dbFunItemList = new ArrayList<DbFunItem>();
        List<DbFunExtra> dbFunExtraList = new ArrayList<>();
        for (NetFunSwitch netFunSwitch : funDatumList) {
            // A switch with an empty package is skipped together with all its items and extras,
            // because every join in this class keys on appPackage.
            if (TextUtils.isEmpty(netFunSwitch.getAppPackage())) {//防止后台返回数据问题,appPackage不能为null
                Logger.error(TAG, "insertFunData netFunSwitch appPackage is null " + netFunSwitch.getSwitchId());
                continue;
            }
            DbFunSwitch dbFunSwitch = new DbFunSwitch();
            dbFunSwitch.setSwitchId(netFunSwitch.getSwitchId());
            dbFunSwitch.setAppPackage(netFunSwitch.getAppPackage());
            dbFunSwitch.setSwitchStatus(netFunSwitch.getSwitchStatus());
            dbFunSwitch.setUpdateStatus(netFunSwitch.getUpdateStatus());
            dbFunSwitch.setSelfSwitchStatus(netFunSwitch.getSelfSwitchStatus());
            dbFunSwitch.setParentSwitch(JSONUtil.toJSON(netFunSwitch.getParentSwitchList()));
            dbFunSwitch.setSonSwitchIdList(JSONUtil.toJSON(netFunSwitch.getSonSwitchIdList()));
            dbFunSwitchList.add(dbFunSwitch);
            List<NetFunItem> items = netFunSwitch.getItems();
            if (items != null) {
                for (NetFunItem netFunItem : items) {//数据库和返回的数据的appPackage不一致时（后台返回appPackage为""的sql语句错误），取值有问题
                    // The incoming item is changed in place so that it, and the extras built from
                    // it, carry the parent switch's package instead of whatever the server sent.
                    netFunItem.setAppPackage(netFunSwitch.getAppPackage());
                    DbFunItem dbFunItem = toDbFunItem(netFunItem);
                    dbFunItemList.add(dbFunItem);
                    if (netFunItem.getExtra() != null) {
                        dbFunExtraList.addAll(toDbFunExtras(netFunItem));
                    }
                }
            }
        }
        // Clearing runs before inserting so the tables end up holding exactly this sync's rows. A
        // switch that is absent from the list disappears from the device.
        switchDao.clearTableData();
        itemDao.clearTableData();
        extraDao.clearTableData();
        switchDao.insertForBatch(dbFunSwitchList);
        itemDao.insertForBatch(dbFunItemList);
        extraDao.insertForBatch(dbFunExtraList);
        // Reapplies the traffic policy for every type-2 extra in the new data; extras of other
        // types are ignored by the worker.
        updateUsageDataBySys(dbFunExtraList);
    }

    /**
     * Copies an item field for field; the item's id becomes the itemId column, which later queries
     * use to join extras back to their item.
     */
    public static DbFunItem toDbFunItem(NetFunItem netFunItem) {
        DbFunItem dbFunItem = new DbFunItem();

        dbFunItem.setAppPackage(netFunItem.getAppPackage());
        dbFunItem.setItemId(netFunItem.getId());
        dbFunItem.setTitle(netFunItem.getTitle());
        dbFunItem.setSubTitle(netFunItem.getSubTitle());
        dbFunItem.setType(netFunItem.getType());
        dbFunItem.setOrder(netFunItem.getOrder());
        dbFunItem.setOld(netFunItem.getOld());

        return dbFunItem;
    }

    /**
     * Produces one extra row per string in the item's extra list, each tagged with the item's
     * package, id and type. The caller must make sure getExtra() is not null.
     */
    public static List<DbFunExtra> toDbFunExtras(NetFunItem netFunItem) {
        List<DbFunExtra> dbFunExtras = new ArrayList<>();
        for (String extra : netFunItem.getExtra()) {
            dbFunExtras.add(toDbFunExtra(netFunItem.getAppPackage(), netFunItem.getId(), netFunItem.getType(), extra));
        }
        return dbFunExtras;
    }

    public static DbFunExtra toDbFunExtra(String appPackage, int itemId, int type, String extra) {
        DbFunExtra dbFunExtra = new DbFunExtra();
        dbFunExtra.setAppPackage(appPackage);
        dbFunExtra.setItemId(itemId);
        dbFunExtra.setType(type);
        dbFunExtra.setExtra(extra);
        return dbFunExtra;
    }

    /**
     * 将一条增量同步的fun管理开关数据插入到数据库中
     *
     * @param netFunSwitch :网络下载下来的fun管理开关数据
     */
    public synchronized boolean insertFunSwitch(NetFunSwitch netFunSwitch) {
        // Incremental insert of one switch. Only id, package, switch status and update status are
        // written, and the parent and child switch lists are left unset.
        DbFunSwitch dbFunSwitch = new DbFunSwitch();
        dbFunSwitch.setSwitchId(netFunSwitch.getSwitchId());
        dbFunSwitch.setAppPackage(netFunSwitch.getAppPackage());
        dbFunSwitch.setSwitchStatus(netFunSwitch.getSwitchStatus());
        dbFunSwitch.setUpdateStatus(netFunSwitch.getUpdateStatus());
        // The return value of the method reflects only this switch insert; item and extra insert
        // failures only suppress their notifications.
        boolean result1 = switchDao.insert(dbFunSwitch);
        if (result1) {
            contentResolver.notifyChange(SWITCH_URI, null);
        }

        if (netFunSwitch.getItems() != null) {
            List<DbFunItem> dbFunItemList = new ArrayList<DbFunItem>();
            List<DbFunExtra> dbFunExtras = new ArrayList<>();
            for (NetFunItem netFunItem : netFunSwitch.getItems()) {
                // As in the full sync, items are re-tagged with the switch's package before
                // conversion so that the rows join correctly.
                netFunItem.setAppPackage(netFunSwitch.getAppPackage());
                DbFunItem dbFunItem = toDbFunItem(netFunItem);
                dbFunItemList.add(dbFunItem);
                if (netFunItem.getExtra() != null) {
                    dbFunExtras.addAll(toDbFunExtras(netFunItem));
                }
            }
            boolean result2 = itemDao.insertForBatch(dbFunItemList);
            boolean result3 = extraDao.insertForBatch(dbFunExtras);
            // The traffic policy is applied from the in-memory extras even if the extra batch
            // insert failed.
            updateUsageDataBySys(dbFunExtras);
            if (result2) {
                contentResolver.notifyChange(ITEM_URI, null);
            }
            if (result3) {
                contentResolver.notifyChange(EXTRA_URI, null);
            }
        }
        return result1;
    }

    /**
     * 判断手机端是否存在该fun管理开关，如果存在，则删除该fun管理开关
     *
     * @param appPackage :应用包名
     * @return true 表示删除成功
     */
    public synchronized boolean deleteFunSwitch(String appPackage) {
        // Removes every switch, item and extra row of the package, because all three tables are
        // matched on the same appPackage filter.
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", appPackage);
        boolean result1 = switchDao.deleteByColumnName(map);
        boolean result2 = itemDao.deleteByColumnName(map);
        boolean result3 = extraDao.deleteByColumnName(map);
        Logger.debug(TAG, "deleteFunSwitch result1 = " + result1 + "---result2 = " + result2 + "---result3 = " + result3);

        if (result1) {
            contentResolver.notifyChange(SWITCH_URI, null);
        }
        if (result2) {
            contentResolver.notifyChange(ITEM_URI, null);
        }
        if (result3) {
            contentResolver.notifyChange(EXTRA_URI, null);
        }
        // Returns true only when both the switch delete and the item delete report success; the
        // extra result affects only the notification.
        return result1 && result2;
    }

    /**
     * 判断手机端是否存在该fun管理开关子项，如果存在，则删除该fun管理开关子项
     *
     * @param appPackage :应用包名
     * @return true 表示删除成功
     */
    public synchronized boolean deleteFunItem(String appPackage, int itemId) {
        // Filters on both package and itemId, so only the extras of that single item are removed
        // with it.
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", appPackage);
        map.put("itemId", itemId);
        boolean result1 = itemDao.deleteByColumnName(map);
        boolean result2 = extraDao.deleteByColumnName(map);

        Logger.debug(TAG, "deleteFunItem result1 = " + result1 + "---result2 = " + result2);
        if (result1) {
            contentResolver.notifyChange(ITEM_URI, null);
        }
        if (result2) {
            contentResolver.notifyChange(EXTRA_URI, null);
        }
        // The caller sees only the item-delete result.
        return result1;
    }

    /**
     * 删除手机端的fun管理开关子项
     *
     * @param appPackage 应用包名
     * @param itemId     子项id
     * @param extra      子项属性
     * @return true 表示删除成功
     */
    public synchronized boolean deleteFunExtra(String appPackage, int itemId, String extra) {
        // Matching on "extra" compares the stored JSON text exactly, so the caller must pass the
        // string as it was stored and not an equivalent re-serialization.
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", appPackage);
        map.put("itemId", itemId);
        map.put("extra", extra);
        boolean result = extraDao.deleteByColumnName(map);

        Logger.debug(TAG, "deleteFunItem result = " + result);
        if (result) {
            contentResolver.notifyChange(EXTRA_URI, null);
        }
        return result;
    }

    /**
     * 判断手机端是否存在该fun管理开关，如果存在，则更新该fun管理开关
     *
     * @param imFunData :即时推送过来的fun开关数据
     * @return true 表示更新成功
     */
    public synchronized boolean updateFunSwitch(ImFunSwitch imFunData) {
        // A push without a switch status carries nothing to change here and is reported as
        // success, so callers do not treat it as an error.
        if (imFunData.getSwitchStatus() == null) {
            Logger.debug(TAG, "updateFunSwitch imFunData.getSwitchStatus() is null");
            return true;
        }
        boolean result;
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", imFunData.getAppPackage());
        // Looks up by package alone, so when several rows share a package the first one returned
        // is the one updated.
        DbFunSwitch dbFunSwitch = switchDao.queryForFirst(map);
        if (dbFunSwitch == null) {
            // No row yet: a new one is created from the push, with selfSwitchStatus set to the
            // same value as switchStatus and updateStatus reset to 0.
            dbFunSwitch = new DbFunSwitch();
            dbFunSwitch.setAppPackage(imFunData.getAppPackage());
            dbFunSwitch.setSwitchId(imFunData.getSwitchId());
            dbFunSwitch.setSwitchStatus(imFunData.getSwitchStatus());
            dbFunSwitch.setSelfSwitchStatus(imFunData.getSwitchStatus());
            dbFunSwitch.setUpdateStatus(0);
            result = switchDao.insert(dbFunSwitch);
        } else {
            // Existing row: only the status fields change, and updateStatus is reset to 0 just as
            // for a new row.
            dbFunSwitch.setSwitchStatus(imFunData.getSwitchStatus());
            dbFunSwitch.setSelfSwitchStatus(imFunData.getSwitchStatus());
            dbFunSwitch.setUpdateStatus(0);
            result = switchDao.updateBy(dbFunSwitch, map);
        }

        Logger.debug(TAG, "updateFunSwitch result = " + result);

        if (result) {
            // The package is added as a query parameter so that observers can react per app.
            String uri = SWITCH_URI + "?appPackageName=" + imFunData.getAppPackage();
            contentResolver.notifyChange(Uri.parse(uri), null);
        }
        return result;
    }

    /**
     * 更新手机端的fun管理开关
     *
     * @param funSwitch 新的fun管理开关数据
     * @return true 表示更新成功
     */
    public synchronized boolean updateFunSwitchStatus(NetFunSwitch funSwitch) {
        // Updates a switch only when a row for the package already exists; otherwise it returns
        // false and writes nothing.
        boolean result = false;
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", funSwitch.getAppPackage());
        DbFunSwitch dbFunSwitch = switchDao.queryForFirst(map);
        if (dbFunSwitch != null) {
            // The row used for updateBy is a fresh object holding only switch status, self status
            // and parent list; the queried row is used only as an existence check.
            dbFunSwitch = new DbFunSwitch();
            dbFunSwitch.setSwitchStatus(funSwitch.getSwitchStatus());
            dbFunSwitch.setSelfSwitchStatus(funSwitch.getSelfSwitchStatus());
            dbFunSwitch.setParentSwitch(JSONUtil.toJSON(funSwitch.getParentSwitchList()));
            result = switchDao.updateBy(dbFunSwitch, map);
            Logger.debug(TAG, "updateFunSwitch result = " + result + ",dbFunSwitch :" + dbFunSwitch);
            if (result) {
                String uri = SWITCH_URI + "?appPackageName=" + funSwitch.getAppPackage();
                contentResolver.notifyChange(Uri.parse(uri), null);
            }
        }

        return result;
    }

    /**
     * 判断手机端是否存在该fun管理开关子项，如果存在，则更新该fun管理开关子项
     *
     * @param imFunData :即时推送过来的fun开关子项数据
     * @return true 表示更新成功
     */
    public synchronized boolean updateFunItem(ImFunSwitch imFunData) {
        // A push without an item is reported as success with no database change.
        if (imFunData.getItem() == null) {
            Logger.debug(TAG, "updateFunItem imFunData.getItem() is null");
            return true;
        }
        boolean result;
        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", imFunData.getAppPackage());
        map.put("itemId", imFunData.getItem().getId());
        DbFunItem dbFunItem = itemDao.queryForFirst(map);
        if (dbFunItem == null) {
            dbFunItem = new DbFunItem();
            dbFunItem.setAppPackage(imFunData.getAppPackage());
            dbFunItem.setItemId(imFunData.getItem().getId());
            dbFunItem.setTitle(imFunData.getItem().getTitle());
            dbFunItem.setSubTitle(imFunData.getItem().getSubTitle());
            dbFunItem.setType(imFunData.getItem().getType());
            dbFunItem.setOrder(imFunData.getItem().getOrder());
            dbFunItem.setOld(imFunData.getItem().getOld());
            // A new item gets every field from the push.
            result = itemDao.insert(dbFunItem);
        } else {
            // For an existing item only type, order and "old" are overwritten; the title and
            // subtitle already in the database are kept.
            dbFunItem.setType(imFunData.getItem().getType());
            dbFunItem.setOrder(imFunData.getItem().getOrder());
            dbFunItem.setOld(imFunData.getItem().getOld());
            result = itemDao.updateBy(dbFunItem, map);
        }

        Logger.debug(TAG, "updateFunItem result = " + result);
        if (result) {
            contentResolver.notifyChange(ITEM_URI, null);
        }
        return result;
    }

    /**
     * 判断手机端是否存在该fun管理开关子项的属性，如果存在，则更新该fun管理开关子项的属性
     *
     * @param imFunData :即时推送过来的fun开关子项属性数据
     * @return true 表示更新成功
     */
    public synchronized boolean updateFunExtra(ImFunSwitch imFunData) {
        // Without an item or its extra list there is nothing to apply, so the method returns true.
        if (imFunData.getItem() == null || imFunData.getItem().getExtra() == null) {
            Logger.debug(TAG, "updateFunItem imFunData.getItem() || imFunData.getItem().getExtra() is null");
            return true;
        }

        // The package must be copied onto the item before toDbFunExtras, or the new extra rows
        // would carry the item's own package value.
        imFunData.getItem().setAppPackage(imFunData.getAppPackage());
        boolean result = false;

        Map<String, Object> map = new HashMap<>();
        map.put("appPackage", imFunData.getAppPackage());
        map.put("itemId", imFunData.getItem().getId());
        // Loads the stored extras of this package and item so that the type-specific handlers can
        // find and replace matching entries.
        List<DbFunExtra> dbFunExtras = extraDao.queryByColumnName(map);

        List<DbFunExtra> netFunExtras = toDbFunExtras(imFunData.getItem());
        Logger.info("FunManager", "updateFunExtras netFunExtras=" + netFunExtras + ", dbFunExtras=" + dbFunExtras);
        // The method dispatches on the item type. Only the type-0 and type-2 branches assign
        // result, so the method returns true and sends the EXTRA_URI notification only from those
        // branches.
        if (imFunData.getItem().getType() == 0) {//更新禁用时间段
            result = updateDisabledPeriod(map, dbFunExtras, netFunExtras);
        } else if (imFunData.getItem().getType() == 2) {//更新流量计量器开关
            // With no stored rows there is nothing to replace, so the pushed extras are inserted
            // directly.
            if (dbFunExtras == null) {
                result = extraDao.insertForBatch(netFunExtras);
            } else {
                result = updateUsageData(map, dbFunExtras, netFunExtras);
            }
            updateUsageDataBySys(netFunExtras);
        } else if (imFunData.getItem().getType() == 4) { //开机启动项优化
            // Types 4 and 6 replace all extras of that type for the package: delete by package and
            // type, then insert the pushed set. If the delete reports failure, nothing is
            // inserted.
            Map<String, Object> deleteMap = new HashMap<>();
            deleteMap.put("appPackage", imFunData.getAppPackage());
            deleteMap.put("type", imFunData.getItem().getType());
            if (extraDao.deleteByColumnName(deleteMap)) {
                extraDao.insertForBatch(netFunExtras);
            } else {
                Logger.error("FunManager", "Delete failed");
            }
        } else if (imFunData.getItem().getType() == 5) {//心率告警上传关闭开关
            updateHeartRateRemindFunSwitch(imFunData, netFunExtras);
        } else if (imFunData.getItem().getType() == 6) {//学习模式开关
            Map<String, Object> deleteMap = new HashMap<>();
            deleteMap.put("appPackage", imFunData.getAppPackage());
            deleteMap.put("type", imFunData.getItem().getType());
            if (extraDao.deleteByColumnName(deleteMap)) {
                extraDao.insertForBatch(netFunExtras);
            } else {
                Logger.error("FunManager", "Delete failed");
            }
        }

        Logger.debug(TAG, "updateFunExtra result = " + result);

        if (result) {
            contentResolver.notifyChange(EXTRA_URI, null);
        }
        return result;
    }


    /**
     * 更新fun心率告警开关
     */
    private void updateHeartRateRemindFunSwitch(ImFunSwitch imFunData, List<DbFunExtra> extras) {
        // Replaces the stored extras matching this item's type and id with the pushed ones, then
        // notifies EXTRA_URI with the item, including its package, serialized as JSON in the
        // "item" query parameter.
        Logger.info(TAG, "updateHeartRateRemindFunSwitch");
        boolean result = false;
        Map<String, Object> params = new HashMap<>();
        params.put("type", imFunData.getItem().getType());
        params.put("itemId", imFunData.getItem().getId());
        // The delete filter has no appPackage, so matching rows of every package are removed
        // before the insert.
        if (extraDao.deleteByColumnName(params)) {
            result = extraDao.insertForBatch(extras);
            imFunData.getItem().setAppPackage(imFunData.getAppPackage());
            String item = JSONUtil.toJSON(imFunData.getItem());
            String uri = EXTRA_URI + "?item=" + item;
            contentResolver.notifyChange(Uri.parse(uri), null);
        }
        Logger.info(TAG, "update heart rate remind funSwitch result = " + result);
    }

    /**
     * 更新禁用时间段
     *
     * @param whereCondition：where条件
     * @param dbFunExtras             :数据库里的禁用时间段数据
     * @param netFunExtras            :网络下载下来的fun开关数据
     * @return true 表示更新成功
     */
    private boolean updateDisabledPeriod(Map<String, Object> whereCondition, List<DbFunExtra> dbFunExtras, List<DbFunExtra> netFunExtras) {
        // Merges pushed disabled periods into the stored ones by period id. Stored type-0 extras
        // are indexed as id to raw JSON so the exact stored text can be used as a delete filter.
        // Example: stored period id 3 as text A; a push of id 3 with action 1 deletes the row
        // whose extra equals A and inserts the new row; a push of id 3 with action 4 only deletes
        // A; a push of id 7 that is not stored is simply inserted.
        boolean result = true;
        Map<Object, String> imDisabledPeriodsMap = new HashMap<>();//Map<id, json String>
        if (dbFunExtras != null) {
            for (DbFunExtra dbFunExtra : dbFunExtras) {
                Logger.debug(TAG, "updateDisabledPeriod = " + dbFunExtra);
                if (dbFunExtra.getType() == 0) {//禁用时间段
                    DisabledPeriodExtra disabledPeriodExtra = JSONUtil.fromJSON(dbFunExtra.getExtra(), DisabledPeriodExtra.class);
                    if (disabledPeriodExtra != null) {
                        imDisabledPeriodsMap.put(disabledPeriodExtra.getId(), dbFunExtra.getExtra());
                    }
                }
            }
        }
        for (DbFunExtra dbFunExtra : netFunExtras) {
            DisabledPeriodExtra disabledPeriodExtra = JSONUtil.fromJSON(dbFunExtra.getExtra(), DisabledPeriodExtra.class);
            if (disabledPeriodExtra != null) {
                String extra = imDisabledPeriodsMap.get(disabledPeriodExtra.getId());
                if (!TextUtils.isEmpty(extra)) {
                    // Adds "extra" to the caller's map, which narrows the filter to package, item
                    // and exact JSON. The key is overwritten on each loop pass, and the caller's
                    // map keeps the last value afterwards.
                    whereCondition.put("extra", extra);
                    if (!extraDao.deleteByColumnName(whereCondition)) {
                        // Any failed delete or insert makes the overall result false, but
                        // processing continues with the remaining periods.
                        result = false;
                    }
                }

                if (disabledPeriodExtra.getAction() == 4) {//更新action为4表示删除该时间段
                    continue;
                }
                //更新该更新项的数据
                if (!extraDao.insert(dbFunExtra)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 更新系统流量统计策略
     */
    private void updateUsageDataBySys(List<DbFunExtra> dbFunExtras) {
        // The list is handed to RxUtils and processed on an RxSchedulers.io() thread, so the
        // caller returns before the system policy is changed and errors are only logged.
        RxUtils.create(dbFunExtras)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object usageDataExtras) {
                        updateUsageDataBySys((List<DbFunExtra>) usageDataExtras);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("FunDbServeImpl", "updateUsageDataBySys#onError: ", e);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Applies the per-app mobile-data rule for each type-2 extra and ignores
                    // extras of other types. If the policy service is unavailable, the whole batch
                    // is skipped after logging.
                    public void updateUsageDataBySys(List<DbFunExtra> dbFunExtras) {
                        NetworkPolicyManagerEx policyManager;
                        try {
                            // mContext is inherited, not declared in this class; it is the context
                            // the singleton was built with.
                            policyManager = NetworkPolicyManagerEx.getInstance(mContext);
                        } catch (NoSuchServiceException e) {
                            policyManager = null;
                            Logger.error("FunDbServeImpl", "updateUsageDataBySys: ", e);
                        }

                        if (null == policyManager) {
                            return;
                        }

                        // 以NetworkPolicyManagerEx的类对象加锁，串行执行流量策略的修改
                        synchronized (NetworkPolicyManagerEx.class) {
                            for (DbFunExtra dbFunExtra : dbFunExtras) {
                                if (dbFunExtra.getType() == 2) {//2表示流量计量器的设置
                                    UsageDataExtra usageDataExtra = JSONUtil.fromJSON(dbFunExtra.getExtra(), UsageDataExtra.class);
                                    if (usageDataExtra == null) {
                                        Logger.error("FunDbServeImpl", "updateUsageDataBySys: extra is not usage data. ");
                                    } else if (usageDataExtra.getSwitchStatus() == 0) {//0表示允许移动流量
                                        policyManager.enableMobileTraffic(dbFunExtra.getAppPackage());
                                    } else if (usageDataExtra.getSwitchStatus() == 1) {//1表示禁用移动流量
                                        policyManager.disableMobileTraffic(dbFunExtra.getAppPackage());
                                    } else {
                                        Logger.error("FunDbServeImpl", "updateUsageDataBySys: switch status is error. ");
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 更新流量计量器开关
     *
     * @param whereCondition：where条件
     * @param dbFunExtras             :数据库里的流量统计策略
     * @param netFunUsageDataExtras   :即时推送过来的流量统计策略
     * @return true 表示更新成功
     */
    private boolean updateUsageData(Map<String, Object> whereCondition, List<DbFunExtra> dbFunExtras, List<DbFunExtra> netFunUsageDataExtras) {
        // Same replace-by-key approach as updateDisabledPeriod, keyed by the switchId inside the
        // usage JSON. Example: stored usage extra for switch 9 is text B, and a pushed extra for
        // switch 9 deletes the row with extra equal to B before the batch insert.
        Map<Object, String> imUsageDataMap = new HashMap<>();//Map<switchId, json String>
        for (DbFunExtra dbFunExtra : dbFunExtras) {
            if (dbFunExtra.getType() == 2) {//添加流量限制
                UsageDataExtra imUsageDataExtra = JSONUtil.fromJSON(dbFunExtra.getExtra(), UsageDataExtra.class);
                if (imUsageDataExtra != null) {
                    imUsageDataMap.put(imUsageDataExtra.getSwitchId(), dbFunExtra.getExtra());
                }
            }
        }
        for (DbFunExtra dbFunExtra : netFunUsageDataExtras) {
            UsageDataExtra netUsageDataExtra = JSONUtil.fromJSON(dbFunExtra.getExtra(), UsageDataExtra.class);
            if (netUsageDataExtra != null) {
                String extra = imUsageDataMap.get(netUsageDataExtra.getSwitchId());
                if (!TextUtils.isEmpty(extra)) {
                    whereCondition.put("extra", extra);
                    // Delete results are ignored; the method's result comes only from the final
                    // batch insert.
                    extraDao.deleteByColumnName(whereCondition);
                }
            }
        }
        // Every pushed extra is inserted, including entries that had no stored counterpart.
        return extraDao.insertForBatch(netFunUsageDataExtras);
    }

    /**
     * 根据应用包名查询手机端fun管理开关的数据
     *
     * @param appPackage :应用包名
     * @return NetFunSwitch:返回该应用包名的fun管理开关数据
     */
    @Override
    public synchronized NetFunSwitch queryFunSwitch(String appPackage) {
        // Returns null when the package has no switch row. Otherwise it returns the switch
        // together with its items and their extras.
        NetFunSwitch result = null;
        Map<String, Object> whereCondition = new HashMap<>();
        whereCondition.put("appPackage", appPackage);
        DbFunSwitch dbFunSwitch = switchDao.queryForFirst(whereCondition);
        if (dbFunSwitch != null) {
            result = new NetFunSwitch();
            result.setSwitchId(dbFunSwitch.getSwitchId());
            result.setAppPackage(dbFunSwitch.getAppPackage());
            result.setSwitchStatus(dbFunSwitch.getSwitchStatus());
            result.setSelfSwitchStatus(dbFunSwitch.getSelfSwitchStatus());
            result.setUpdateStatus(dbFunSwitch.getUpdateStatus());
            // The child switch ids are stored as a JSON array and are parsed back into a list of
            // Integer here.
            result.setSonSwitchIdList((List<Integer>) JSONUtil.toCollection(dbFunSwitch.getSonSwitchIdList(), List.class, Integer.class));

            // The same package filter is reused for the item and extra tables. Extras are queried
            // only when items exist, since extras without an item have nothing to attach to.
            List<DbFunItem> dbFunItems = itemDao.queryByColumnName(whereCondition);
            if (dbFunItems != null) {
                List<DbFunExtra> dbFunExtras = extraDao.queryByColumnName(whereCondition);
                if (dbFunExtras == null) {
                    result.setItems(toNetFunItems(dbFunItems));
                } else {
                    result.setItems(toNetFunItemsWithExtra(dbFunItems, dbFunExtras));
                }
            }
        }

        return result;
    }

    /**
     * 根据switchId查询手机端fun管理开关的数据
     *
     * @param switchId :功能开关id
     * @return NetFunSwitch:返回该switchId的fun管理开关数据
     */
    public synchronized NetFunSwitch queryFunSwitchById(Integer switchId) {
        // Looks up a switch by id and returns only the switch fields; items and extras are not
        // loaded here.
        NetFunSwitch result = null;
        Map<String, Object> whereCondition = new HashMap<>();
        whereCondition.put("switchId", switchId);
        DbFunSwitch dbFunSwitch = switchDao.queryForFirst(whereCondition);
        if (dbFunSwitch != null) {
            result = new NetFunSwitch();
            result.setSwitchId(dbFunSwitch.getSwitchId());
            result.setAppPackage(dbFunSwitch.getAppPackage());
            result.setSwitchStatus(dbFunSwitch.getSwitchStatus());
            result.setUpdateStatus(dbFunSwitch.getUpdateStatus());
            result.setSelfSwitchStatus(dbFunSwitch.getSelfSwitchStatus());
            result.setSonSwitchIdList((List<Integer>) JSONUtil.toCollection(dbFunSwitch.getSonSwitchIdList(), List.class, Integer.class));
        }
        return result;
    }

    /**
     * Converts items one by one for switches with no extras; each item's extra list stays unset.
     */
    private List<NetFunItem> toNetFunItems(List<DbFunItem> dbFunItems) {
        List<NetFunItem> netFunItems = new ArrayList<>();
        for (DbFunItem dbFunItem : dbFunItems) {
            netFunItems.add(toNetFunItem(dbFunItem));
        }
        return netFunItems;
    }

    /**
     * 组装fun子项的属性
     *
     * @param dbFunItems  fun子项基本数据
     * @param dbFunExtras fun子项属性
     * @return 返回所有fun子项
     */
    private List<NetFunItem> toNetFunItemsWithExtra(List<DbFunItem> dbFunItems, List<DbFunExtra> dbFunExtras) {
        // Indexes items by itemId, then appends each extra string to its item. Extras whose itemId
        // has no item are dropped, items sharing an itemId collapse to the last one, and the list
        // order follows HashMap iteration, not the database order.
        Map<Integer, NetFunItem> funItemMap = new HashMap<>();
        for (DbFunItem dbFunItem : dbFunItems) {
            NetFunItem netFunItem = toNetFunItem(dbFunItem);
            funItemMap.put(dbFunItem.getItemId(), netFunItem);
        }

        for (DbFunExtra dbFunExtra : dbFunExtras) {
            NetFunItem netFunItem = funItemMap.get(dbFunExtra.getItemId());
            if (netFunItem != null) {
                if (netFunItem.getExtra() == null) {
                    netFunItem.setExtra(new ArrayList<String>());
                }
                netFunItem.getExtra().add(dbFunExtra.getExtra());
            }
        }

        return new ArrayList<>(funItemMap.values());
    }

    /**
     * Reverse of toDbFunItem: the itemId column becomes the item's id, and the extra list is left
     * for the caller to fill.
     */
    private NetFunItem toNetFunItem(DbFunItem dbFunItem) {
        NetFunItem netFunItem = new NetFunItem();
        netFunItem.setAppPackage(dbFunItem.getAppPackage());
        netFunItem.setId(dbFunItem.getItemId());
        netFunItem.setTitle(dbFunItem.getTitle());
        netFunItem.setSubTitle(dbFunItem.getSubTitle());
        netFunItem.setType(dbFunItem.getType());
        netFunItem.setOrder(dbFunItem.getOrder());
        netFunItem.setOld(dbFunItem.getOld());
        return netFunItem;
    }

    /**
     * 查询所有的fun开关数据
     *
     * @return Map<String ,NetFunSwitch>返回所有的fun开关数据
     */
    public synchronized Map<String, NetFunSwitch> queryAllFunSwitches() {
        // Returns null, not an empty map, when the switch table is empty, so callers must check
        // for null.
        List<DbFunSwitch> funSwitches = switchDao.queryForAll();
        if (funSwitches == null || funSwitches.size() == 0) {
            return null;
        }

        // The result is keyed by appPackage. If two switch rows share a package, the later one
        // replaces the earlier, and its items and extras are attached to that survivor.
        Map<String, NetFunSwitch> result = new ConcurrentHashMap<>();

        for (DbFunSwitch dbFunSwitch : funSwitches) {
            NetFunSwitch netFunSwitch = new NetFunSwitch();
            netFunSwitch.setSwitchId(dbFunSwitch.getSwitchId());
            netFunSwitch.setAppPackage(dbFunSwitch.getAppPackage());
            netFunSwitch.setSwitchStatus(dbFunSwitch.getSwitchStatus());
            netFunSwitch.setUpdateStatus(dbFunSwitch.getUpdateStatus());
            netFunSwitch.setItems(new ArrayList<NetFunItem>());
            result.put(dbFunSwitch.getAppPackage(), netFunSwitch);
        }

        List<DbFunItem> funItems = itemDao.queryForAll();
        if (funItems != null) {
            for (DbFunItem dbFunItem : funItems) {
                // Items whose package has no switch row are skipped.
                NetFunSwitch netFunSwitch = result.get(dbFunItem.getAppPackage());
                if (netFunSwitch != null) {
                    if (netFunSwitch.getItems() == null) {
                        netFunSwitch.setItems(new ArrayList<NetFunItem>());
                    }
                    netFunSwitch.getItems().add(toNetFunItem(dbFunItem));
                }
            }
        }

        List<DbFunExtra> dbFunExtras = extraDao.queryForAll();
        if (dbFunExtras != null) {
            // Each extra is added to every item of its package whose id equals the extra's itemId.
            // This is a nested scan over the package's items rather than a map lookup.
            for (DbFunExtra dbFunExtra : dbFunExtras) {
                NetFunSwitch netFunSwitch = result.get(dbFunExtra.getAppPackage());
                if (netFunSwitch != null && netFunSwitch.getItems() != null) {
                    for (NetFunItem netFunItem : netFunSwitch.getItems()) {
                        if (netFunItem.getId().equals(dbFunExtra.getItemId())) {
                            if (netFunItem.getExtra() == null) {
                                netFunItem.setExtra(new ArrayList<String>());
                            }
                            netFunItem.getExtra().add(dbFunExtra.getExtra());
                        }
                    }
                }
            }
        }

        return result;
    }

}
