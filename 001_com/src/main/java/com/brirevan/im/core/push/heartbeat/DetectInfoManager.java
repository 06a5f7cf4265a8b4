/*
 * Keeps heartbeat detection state per network tag and converts it between the in-memory
 * DetectRecord and DetectConfig pair and the DBDetectInfoEntity row stored by DetectInfoDao. query
 * reads a row, or when none exists builds a default record without saving it; update writes a
 * record back, and refresh and reset first replace it with defaults. Default configs come from a
 * row stored under the tag "default-network-tag" if present, otherwise from built-in values chosen
 * by the static platform. refreshDetectConfig bulk-loads server configs as rows. Apart from
 * platform all state lives in the database, so setPlatform must run before defaults are built for
 * the platform choice to apply.
 */
package com.brirevan.im.core.push.heartbeat;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.DetectInfoDao;
import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.store.entity.DBDetectInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DetectInfoManager {

    private static final String TAG = LogTag.tag("DetectInfoManager");

    /**
     * Read only by buildDefaultConfig: 1 picks the phone defaults, 8 the watch defaults, anything
     * else (including the initial 0) the generic ones.
     */
    private static int platform;

    public static void setPlatform(int platform) {
        DetectInfoManager.platform = platform;
    }

    /**
     * Fails only when detectRecord is null, since the entity is new; then it is logged and nothing
     * is written. The create time comes from the record and the update time is set to now.
     */
    public static void update(Context context, DetectRecord detectRecord) {
        Logger.debug(TAG, "detectRecord: " + detectRecord);
        DetectInfoDao detectInfoDao = DetectInfoDao.getInstance(context);
        DBDetectInfoEntity dbDetectInfoEntity = new DBDetectInfoEntity();
        if (!copyDetectRecordToDetectInfo(detectRecord, dbDetectInfoEntity)) {
            ExceptionUtils.e(TAG, "update detectInfo failed,dbDetectInfoEntity:" + dbDetectInfoEntity);
            return;
        }
        dbDetectInfoEntity.setUpdateTime(System.currentTimeMillis());
        detectInfoDao.insertOrUpdate(dbDetectInfoEntity);
    }

    /**
     * Builds one row per config and upserts them in a single call. A null list writes nothing, and
     * one config without a network tag aborts the whole refresh, including configs already
     * converted. setDefaultConfig changes the caller's configs in place before they are copied.
     */
    public static void refreshDetectConfig(Context context, List<DetectConfig> detectConfigs) {
        DetectInfoDao detectInfoDao = DetectInfoDao.getInstance(context);
        List<DBDetectInfoEntity> dbDetectInfoList;
        if (detectConfigs == null) {
            return;
        }

        dbDetectInfoList = new ArrayList<>();
        for (DetectConfig detectConfig : detectConfigs) {
            if (detectConfig.getNetworkTag() == null) {
                ExceptionUtils.e(TAG, "detectConfig getNetworkTag is null.");
                return;
            }
            setDefaultConfig(detectConfig);
            DBDetectInfoEntity dbDetectInfoEntity = new DBDetectInfoEntity();
            dbDetectInfoEntity.setCreateTime(System.currentTimeMillis());
            dbDetectInfoEntity.setUpdateTime(System.currentTimeMillis());
            // A zero current heart is replaced by the config's minHeart, so a new row never starts
            // at 0.
            if (detectConfig.getCurHeart() == 0) {
                dbDetectInfoEntity.setCurHeart(detectConfig.getMinHeart());
            } else {
                dbDetectInfoEntity.setCurHeart(detectConfig.getCurHeart());
            }
            copyDetectConfigToDetectInfo(detectConfig, dbDetectInfoEntity);
            Logger.debug(TAG, " refresh detect config form server.");
            dbDetectInfoList.add(dbDetectInfoEntity);
        }
        detectInfoDao.upsertAllIfChanged(dbDetectInfoList);
    }

    /**
     * Never returns null. Without a row the result is a default record with retry count 0 and no
     * id, and it is not saved; with a row, both the record and its config are filled from it.
     */
    public static DetectRecord query(Context context, String networkTag) {
        DetectInfoDao detectInfoDao = DetectInfoDao.getInstance(context);
        DetectRecord detectRecord = null;
        DBDetectInfoEntity dbDetectInfoEntity = detectInfoDao.queryByNetworkTag(networkTag);
        Logger.debug(TAG, "networkTag: " + networkTag + ", dbDetectInfoEntity:　" + dbDetectInfoEntity);
        if (dbDetectInfoEntity == null) {
            detectRecord = buildDefaultDetectRecord(networkTag, 0, context);
            Logger.warning(TAG, "build default, because detectRecord is null "
                    + " in db this networkTag : " + networkTag + ",detectRecord: " + detectRecord.toString());
        } else {
            detectRecord = new DetectRecord();
            copyDetectInfoToDetectRecord(dbDetectInfoEntity, detectRecord);
            Logger.debug(TAG, "query  detectRecord: " + detectRecord.toString());
        }
        return detectRecord;
    }

    /**
     * An empty or null tag is logged and ignored.
     */
    public static void delete(Context context, String networkTag) {
        DetectInfoDao detectInfoDao = DetectInfoDao.getInstance(context);
        if (TextUtils.isEmpty(networkTag)) {
            Logger.error(TAG, "networkTag is null.");
            return;
        }
        Logger.debug(TAG, "delete networkTag: " + networkTag);
        detectInfoDao.deleteByNetworkTag(networkTag);
    }

    /**
     * Deletes by the record's id, which only query sets from an existing row;
     * buildDefaultDetectRecord sets no id.
     */
    public static void delete(Context context, DetectRecord detectRecord) {
        DetectInfoDao detectInfoDao = DetectInfoDao.getInstance(context);
        if (detectRecord == null) {
            Logger.error(TAG, "detectRecord is null.");
            return;
        }
        detectInfoDao.deleteById(detectRecord.getId());
    }

    /**
     * Overwrites the stored state with defaults for the same tag while keeping retryCount, e.g. a
     * record at retry 2 is rewritten with zeroed counters, retry 2 and the network-based starting
     * heart.
     */
    public static void refresh(Context context, DetectRecord detectRecord) {
        if (null == detectRecord) {
            Logger.error(TAG, "detectRecord is null.");
            return;
        }
        DetectRecord temp = buildDefaultDetectRecord(detectRecord.getNetworkTag(), detectRecord.getRetryCount(), context);
        update(context, temp);
    }

    /**
     * Like refresh, but retryCount also goes to 0. The starting heart depends on the old one: at
     * or below 310 000 it becomes the config's minHeart, above that it keeps the network-based
     * start. With built-in defaults on a non-wifi network, old 300 000 gives 120 000 and old 400
     * 000 gives 240 000.
     */
    public static void reset(Context context, DetectRecord detectRecord) {
        if (null == detectRecord) {
            Logger.error(TAG, "detectRecord is null.");
            return;
        }
        boolean flag = false;
        if (detectRecord.getCurHeart() <= 310 * 1000) {
            flag = true;
        }
        DetectRecord temp = buildDefaultDetectRecord(detectRecord.getNetworkTag(), 0, context);
        if (flag) {
            int minHeart = temp.getDetectConfig().getMinHeart();
            temp.setCurHeart(minHeart);
            Logger.info(TAG, "稳定心跳发送失败，重置心跳，curHeart:" + temp.getCurHeart());
        } else {
            Logger.info(TAG, "reset flag is false,do not reset curHeart:" + temp.getCurHeart());
        }
        update(context, temp);
    }

    public static void deleteAll(Context context) {
        DetectInfoDao.getInstance(context).deleteAll();
    }


    /**
     * Starting heart is minHeart on wifi, 240 000 otherwise, and 300 000 whenever
     * NetUtil.isCmmcNet holds, since that check runs last and overrides both. Each counter and
     * flag starts at zero or false, the unstable phase starts now, and the config gets this tag so
     * the tag survives the later config-to-row copy.
     */
    private static DetectRecord buildDefaultDetectRecord(String networkTag,
        int retryCount, Context context) {
        DetectConfig detectConfig = buildDefaultConfig(context);
        detectConfig.setNetworkTag(networkTag);
        DetectRecord detectRecord = new DetectRecord();
        detectRecord.setNetworkTag(networkTag);
        detectRecord.setRetryCount(retryCount);
        int curHeart = detectConfig.getMinHeart();
        if(!NetUtil.isWifiNet(context)){
            curHeart = (int) (60 * 1000 * 4.0f);
            Logger.info(TAG, "移动网络环境下的起步探测心跳设置为240秒");
        }
        if(NetUtil.isCmmcNet(context,networkTag)){
            curHeart = (int) (60 * 1000 * 5.0f);
            Logger.info(TAG, "中国移动网络环境下的起步探测心跳设置为300秒");
        }
        detectRecord.setCurHeart(curHeart);
        detectRecord.setShortStep(false);
        detectRecord.setStable(false);
        detectRecord.setShortStepFailedCount(0);
        detectRecord.setLongStepFailedCount(0);
        detectRecord.setStableFailededCount(0);
        detectRecord.setExpiryDate(0);
        detectRecord.setFailedCount(0);
        detectRecord.setAdaptDetectCount(0);
        detectRecord.setStableStartTime(0);
        detectRecord.setUnStableStartTime(System.currentTimeMillis());
        detectRecord.setCreateTime(System.currentTimeMillis());
        detectRecord.setDetectConfig(detectConfig);
        return detectRecord;
    }

    /**
     * A row under "default-network-tag" takes precedence over the platform defaults; its own tag
     * is copied into the config, and buildDefaultDetectRecord then replaces it with the requested
     * tag.
     */
    private static DetectConfig buildDefaultConfig(Context context) {
        DetectInfoDao detectInfoDao = DetectInfoDao.getInstance(context);
        DBDetectInfoEntity defaultDBDetectInfoEntity = detectInfoDao.queryByNetworkTag("default-network-tag");
        Logger.debug(TAG,"server default config: " + defaultDBDetectInfoEntity);
        if (null != defaultDBDetectInfoEntity) {
            DetectConfig config = new DetectConfig();
            copyDetectInfoToDetectConfig(defaultDBDetectInfoEntity, config);
            Logger.debug(TAG, " server default config is exist: " + config);
            return config;
        }
        Logger.debug(TAG,"app platform: " + platform);
        if (platform == 1) {
            return buildPhoneDefault();
        } else if (platform == 8) {
            return buildWatchDefault();
        } else {
            return buildDefault();
        }
    }

    /**
     * Returns false only for null arguments. Booleans become 1 or 0. The config is copied last, so
     * its network tag overwrites the record's tag when the two differ; the record's id is not
     * copied.
     */
    private static boolean copyDetectRecordToDetectInfo(DetectRecord detectRecord,
        DBDetectInfoEntity dbDetectInfoEntity) {
        if (null == dbDetectInfoEntity) {
            Logger.error(TAG, "detectInfoEntity is null.");
            return false;
        }
        if (null == detectRecord) {
            Logger.error(TAG, "detectRecord is null.");
            return false;
        }

        dbDetectInfoEntity.setNetworkTag(detectRecord.getNetworkTag());
        dbDetectInfoEntity.setRetryCount(detectRecord.getRetryCount());
        dbDetectInfoEntity.setCurHeart(detectRecord.getCurHeart());
        if (detectRecord.isStable()) {
            dbDetectInfoEntity.setIsStable(1);
        } else {
            dbDetectInfoEntity.setIsStable(0);
        }
        if (detectRecord.isShortStep()) {
            dbDetectInfoEntity.setIsShortStep(1);
        } else {
            dbDetectInfoEntity.setIsShortStep(0);
        }
        dbDetectInfoEntity.setShortStepFailedCount(detectRecord.getShortStepFailedCount());
        dbDetectInfoEntity.setLongStepFailedCount(detectRecord.getLongStepFailedCount());
        dbDetectInfoEntity.setStableFailedCount(detectRecord.getStableFailededCount());
        dbDetectInfoEntity.setExpiryDate(detectRecord.getExpiryDate());
        dbDetectInfoEntity.setFailedCount(detectRecord.getFailedCount());
        dbDetectInfoEntity.setAdaptDetectCount(detectRecord.getAdaptDetectCount());
        dbDetectInfoEntity.setStableStartTime(detectRecord.getStableStartTime());
        dbDetectInfoEntity.setUnStableStartTime(detectRecord.getUnStableStartTime());
        dbDetectInfoEntity.setCreateTime(detectRecord.getCreateTime());
        copyDetectConfigToDetectInfo(detectRecord.getDetectConfig(), dbDetectInfoEntity);
        return true;
    }



    /**
     * Null or 0 in isStable and isShortStep means false, any other value true. A null retryCount
     * becomes 0, while null failedCount, adaptDetectCount and both start times leave the record's
     * existing values. The config is rebuilt from the same row.
     */
    private static void copyDetectInfoToDetectRecord(DBDetectInfoEntity dbDetectInfoEntity,
        DetectRecord detectRecord) {
        if (null == dbDetectInfoEntity) {
            Logger.warning(TAG, "detectInfoEntity is null.");
            return;
        }
        if (null == detectRecord) {
            Logger.warning(TAG, "detectRecord is null.");
            return;
        }
        detectRecord.setId(dbDetectInfoEntity.getId());
        DetectConfig config = new DetectConfig();
        copyDetectInfoToDetectConfig(dbDetectInfoEntity, config);
        detectRecord.setNetworkTag(dbDetectInfoEntity.getNetworkTag());
        detectRecord.setRetryCount(dbDetectInfoEntity.getRetryCount() == null ? 0 : dbDetectInfoEntity.getRetryCount());
        detectRecord.setCurHeart(dbDetectInfoEntity.getCurHeart());
        if (dbDetectInfoEntity.getIsStable() == null || dbDetectInfoEntity.getIsStable() == 0) {
            detectRecord.setStable(false);
        } else {
            detectRecord.setStable(true);
        }
        if (dbDetectInfoEntity.getIsShortStep() == null || dbDetectInfoEntity.getIsShortStep() == 0) {
            detectRecord.setShortStep(false);
        } else {
            detectRecord.setShortStep(true);
        }
        detectRecord.setShortStepFailedCount(dbDetectInfoEntity.getShortStepFailedCount());
        detectRecord.setLongStepFailedCount(dbDetectInfoEntity.getLongStepFailedCount());
        detectRecord.setStableFailededCount(dbDetectInfoEntity.getStableFailedCount());
        detectRecord.setCreateTime(dbDetectInfoEntity.getCreateTime());
        if (dbDetectInfoEntity.getFailedCount() != null) {
            detectRecord.setFailedCount(dbDetectInfoEntity.getFailedCount());
        }
        if (dbDetectInfoEntity.getAdaptDetectCount() != null) {
            detectRecord.setAdaptDetectCount(dbDetectInfoEntity.getAdaptDetectCount());
        }
        if (dbDetectInfoEntity.getStableStartTime() != null) {
            detectRecord.setStableStartTime(dbDetectInfoEntity.getStableStartTime());
        }
        if (dbDetectInfoEntity.getUnStableStartTime() != null) {
            detectRecord.setUnStableStartTime(dbDetectInfoEntity.getUnStableStartTime());
        }
        detectRecord.setExpiryDate(dbDetectInfoEntity.getExpiryDate());
        detectRecord.setDetectConfig(config);
    }

    /**
     * Copies the ten config columns one by one; a null argument logs a warning and changes
     * nothing.
     */
    private static void copyDetectInfoToDetectConfig(DBDetectInfoEntity dbDetectInfoEntity,
        DetectConfig detectConfig) {
        if (null == dbDetectInfoEntity) {
            Logger.warning(TAG, "detectInfoEntity is null.");
            return;
        }
        if (null == detectConfig) {
            Logger.warning(TAG, "detectConfig is null.");
            return;
        }
        detectConfig.setHeartStep(dbDetectInfoEntity.getHeartStep());
        detectConfig.setFailCountLong(dbDetectInfoEntity.getFailCountLong());
        detectConfig.setFailCountShort(dbDetectInfoEntity.getFailCountShort());
        detectConfig.setFailCountStable(dbDetectInfoEntity.getFailCountStable());
        detectConfig.setMaxHeart(dbDetectInfoEntity.getMaxHeart());
        detectConfig.setMinHeart(dbDetectInfoEntity.getMinHeart());
        detectConfig.setNetworkTag(dbDetectInfoEntity.getNetworkTag());
        detectConfig.setStableBuf(dbDetectInfoEntity.getStableBuf());
        detectConfig.setStableKeepTime(dbDetectInfoEntity.getStableKeepTime());
        detectConfig.setSuccessStep(dbDetectInfoEntity.getSuccessStep());
    }

    /**
     * Reverse of copyDetectInfoToDetectConfig over the same ten columns; a null config leaves
     * those columns as they were.
     */
    private static void copyDetectConfigToDetectInfo(DetectConfig detectConfig,
        DBDetectInfoEntity dbDetectInfoEntity) {
        if (null == dbDetectInfoEntity) {
            Logger.warning(TAG, "detectInfoEntity is null.");
            return;
        }
        if (null == detectConfig) {
            Logger.warning(TAG, "detectConfig is null.");
            return;
        }
        dbDetectInfoEntity.setHeartStep(detectConfig.getHeartStep());
        dbDetectInfoEntity.setFailCountLong(detectConfig.getFailCountLong());
        dbDetectInfoEntity.setFailCountShort(detectConfig.getFailCountShort());
        dbDetectInfoEntity.setFailCountStable(detectConfig.getFailCountStable());
        dbDetectInfoEntity.setMaxHeart(detectConfig.getMaxHeart());
        dbDetectInfoEntity.setMinHeart(detectConfig.getMinHeart());
        dbDetectInfoEntity.setNetworkTag(detectConfig.getNetworkTag());
        dbDetectInfoEntity.setStableBuf(detectConfig.getStableBuf());
        dbDetectInfoEntity.setStableKeepTime(detectConfig.getStableKeepTime());
        dbDetectInfoEntity.setSuccessStep(detectConfig.getSuccessStep());
    }

    /**
     * Times are in milliseconds, matching the 240-second log for 60 * 1000 * 4.0f: min heart 120
     * 000, max 600 000, heart step 60 000, success step 5 000, stable buffer 10 000. Failure
     * limits are 3 long, 5 short and 5 stable.
     */
    public static DetectConfig buildDefault() {
        DetectConfig detectConfig = new DetectConfig();
        detectConfig.setMinHeart((int) (60 * 1000 * 2.0f));
        detectConfig.setMaxHeart((int) (60 * 1000 * 10.0f));
        detectConfig.setHeartStep(60 * 1000);
        detectConfig.setSuccessStep(5 * 1000);
        detectConfig.setStableBuf(10 * 1000);
        // 86 400 000 * 7.0f is 604 800 000, exact in float and within int range after the cast.
        detectConfig.setStableKeepTime((int) (24 * 60 * 60 * 1000 * 7.0f));
        detectConfig.setFailCountLong(3);
        detectConfig.setFailCountShort(5);
        detectConfig.setFailCountStable(5);
        return detectConfig;
    }

    /**
     * Same values as buildDefault, so platform only decides which builder runs.
     */
    private static DetectConfig buildPhoneDefault() {
        DetectConfig detectConfig = new DetectConfig();
        detectConfig.setMinHeart((int) (60 * 1000 * 2.0f));
        detectConfig.setMaxHeart((int) (60 * 1000 * 10.0f));
        detectConfig.setHeartStep(60 * 1000);
        detectConfig.setSuccessStep(5 * 1000);
        detectConfig.setStableBuf(10 * 1000);
        detectConfig.setStableKeepTime((int) (24 * 60 * 60 * 1000 * 7.0f));
        detectConfig.setFailCountLong(3);
        detectConfig.setFailCountShort(5);
        detectConfig.setFailCountStable(5);
        return detectConfig;
    }

    /**
     * Same values as buildDefault as well.
     */
    private static DetectConfig buildWatchDefault() {
        DetectConfig detectConfig = new DetectConfig();
        detectConfig.setMinHeart((int) (60 * 1000 * 2.0f));
        detectConfig.setMaxHeart((int) (60 * 1000 * 10.0f));
        detectConfig.setHeartStep(60 * 1000);
        detectConfig.setSuccessStep(5 * 1000);
        detectConfig.setStableBuf(10 * 1000);
        detectConfig.setStableKeepTime((int) (24 * 60 * 60 * 1000 * 7.0f));
        detectConfig.setFailCountLong(3);
        detectConfig.setFailCountShort(5);
        detectConfig.setFailCountStable(5);
        return detectConfig;
    }

    /**
     * Resets only the stable buffer and the three failure limits to the built-in values and keeps
     * the heart bounds and steps as received; the given config is changed in place.
     */
    public static void setDefaultConfig(DetectConfig detectConfig) {
        detectConfig.setStableBuf(10 * 1000);
        detectConfig.setFailCountLong(3);
        detectConfig.setFailCountShort(5);
        detectConfig.setFailCountStable(5);
    }
}
