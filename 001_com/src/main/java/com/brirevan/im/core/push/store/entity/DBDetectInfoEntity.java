/*
 * Holds one row of detect_info values as a plain bean, with a getter and setter for each field and
 * no logic of its own. Public string constants give a name for each field plus a table name, so
 * other code can refer to them in one place. Most fields are boxed Integer or Long and start as
 * null. The two counters and the two start times are primitives and start at 0. Nothing here
 * checks values or ties one field to another.
 */
package com.brirevan.im.core.push.store.entity;

public class DBDetectInfoEntity {

    /**
     * Each KEY_ constant is the string name for the field with the matching name. They are public
     * and static so other code can use them without repeating literals; this class never reads
     * them itself.
     */
    public static final String KEY_ID = "_id";

    public static final String KEY_NETWORK_TAG = "network_tag";

    public static final String KEY_MIN_HEART = "min_heart";

    public static final String KEY_MAX_HEART = "max_heart";

    public static final String KEY_HEART_STEP = "heart_step";

    public static final String KEY_SUCCESS_STEP = "success_step";

    public static final String KEY_STABLE_BUF = "stable_buf";

    public static final String KEY_STABLE_KEEP_TIME = "stable_keep_time";

    public static final String KEY_FAIL_COUNT_LONG = "fail_count_long";

    public static final String KEY_FAIL_COUNT_SHORT = "fail_count_short";

    public static final String KEY_FAIL_COUNT_STABLE = "fail_count_stable";

    public static final String KEY_IS_SHORT_STEP = "is_short_step";

    public static final String KEY_IS_STABLE = "is_stable";

    public static final String KEY_CUR_HEART = "cur_heart";

    public static final String KEY_LONG_STEP_FAILED_COUNT = "long_step_failed_count";

    public static final String KEY_SHORT_STEP_FAILED_COUNT = "short_step_failed_count";

    public static final String KEY_STABLE_FAILED_COUNT = "stable_failed_count";

    public static final String KEY_EXPIRY_DATE = "expiry_date";

    /**
     * It pairs with the createTime field by name, yet its value is record_create_time rather than
     * create_time, so this name can't be built mechanically from the field name.
     */
    public static final String KEY_RECORD_CREATE_TIME = "record_create_time";

    public static final String KEY_UPDATE_TIME = "update_time";

    public static final String KEY_RETRY_COUNT = "retry_count";

    public static final String KEY_FAILED_COUNT = "failed_count";

    public static final String KEY_ADAPT_DETECT_COUNT = "adapt_detect_count";

    public static final String KEY_STABLE_STARTTIME = "stable_start_time";

    public static final String KEY_UNSTABLE_STARTTIME = "unstable_start_time";

    /**
     * Table name published alongside the KEY_ constants; like them, it is never read inside this
     * class.
     */
    public static final String TABLE = "detect_info";

    /**
     * Boxed fields like this one start as null and stay null until set, so callers that unbox a
     * getter's result must check for null first.
     */
    private Integer id;

    private String networkTag;

    private Integer minHeart;

    private Integer maxHeart;

    private Integer heartStep;

    private Integer successStep;

    private Integer stableBuf;

    private Integer stableKeepTime;

    private Integer failCountLong;

    private Integer failCountShort;

    private Integer failCountStable;

    private Integer isShortStep;

    private Integer isStable;

    private Integer curHeart;

    private Integer longStepFailedCount;

    private Integer shortStepFailedCount;

    private Integer stableFailedCount;

    private Long expiryDate;

    private Long createTime;

    private Long updateTime;

    private Integer retryCount;

    /**
     * Volatile makes each single write visible to other threads at once, but getFailedCount
     * followed by setFailedCount is not one atomic step, so concurrent counting needs outside
     * locking.
     */
    private volatile int failedCount;

    /**
     * Same rule as failedCount: each write is visible to other threads at once, but a get followed
     * by a set is not atomic.
     */
    private volatile int adaptDetectCount;

    /**
     * Primitive, so it starts at 0 rather than null and its getter never returns null; unlike the
     * two counters above, it is not volatile.
     */
    private long stableStartTime;

    private long unStableStartTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNetworkTag() {
        return networkTag;
    }

    public void setNetworkTag(String networkTag) {
        this.networkTag = networkTag;
    }

    public Integer getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(Integer minHeart) {
        this.minHeart = minHeart;
    }

    public Integer getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(Integer maxHeart) {
        this.maxHeart = maxHeart;
    }

    public Integer getHeartStep() {
        return heartStep;
    }

    public void setHeartStep(Integer heartStep) {
        this.heartStep = heartStep;
    }

    public Integer getSuccessStep() {
        return successStep;
    }

    public void setSuccessStep(Integer successStep) {
        this.successStep = successStep;
    }

    public Integer getIsShortStep() {
        return isShortStep;
    }

    public Integer getStableBuf() {
        return stableBuf;
    }

    public void setStableBuf(Integer stableBuf) {
        this.stableBuf = stableBuf;
    }

    public Integer getStableKeepTime() {
        return stableKeepTime;
    }

    public void setStableKeepTime(Integer stableKeepTime) {
        this.stableKeepTime = stableKeepTime;
    }

    public Integer getFailCountLong() {
        return failCountLong;
    }

    public void setFailCountLong(Integer failCountLong) {
        this.failCountLong = failCountLong;
    }

    public Integer getFailCountShort() {
        return failCountShort;
    }

    public void setFailCountShort(Integer failCountShort) {
        this.failCountShort = failCountShort;
    }

    public Integer getFailCountStable() {
        return failCountStable;
    }

    public void setFailCountStable(Integer failCountStable) {
        this.failCountStable = failCountStable;
    }

    public Integer getIsStable() {
        return isStable;
    }

    public void setIsStable(Integer isStable) {
        this.isStable = isStable;
    }

    public void setIsShortStep(Integer isShortStep) {
        this.isShortStep = isShortStep;
    }

    public Integer getCurHeart() {
        return curHeart;
    }

    public void setCurHeart(Integer curHeart) {
        this.curHeart = curHeart;
    }

    public Integer getLongStepFailedCount() {
        return longStepFailedCount;
    }

    public void setLongStepFailedCount(Integer longStepFailedCount) {
        this.longStepFailedCount = longStepFailedCount;
    }

    public Integer getShortStepFailedCount() {
        return shortStepFailedCount;
    }

    public void setShortStepFailedCount(Integer shortStepFailedCount) {
        this.shortStepFailedCount = shortStepFailedCount;
    }

    public Integer getStableFailedCount() {
        return stableFailedCount;
    }

    public void setStableFailedCount(Integer stableFailedCount) {
        this.stableFailedCount = stableFailedCount;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Boxes the primitive field, so it returns 0, never null, until a value is set.
     */
    public Integer getAdaptDetectCount() {
        return adaptDetectCount;
    }

    /**
     * The argument is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setAdaptDetectCount(Integer adaptDetectCount) {
        this.adaptDetectCount = adaptDetectCount;
    }

    public Integer getFailedCount() {
        return failedCount;
    }

    /**
     * Unboxes into the volatile int, so a null argument throws NullPointerException.
     */
    public void setFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
    }

    /**
     * Returns the primitive boxed as a Long, 0 until set.
     */
    public Long getUnStableStartTime() {
        return unStableStartTime;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the long field.
     */
    public void setUnStableStartTime(Long unStableStartTime) {
        this.unStableStartTime = unStableStartTime;
    }

    public Long getStableStartTime() {
        return stableStartTime;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the long field.
     */
    public void setStableStartTime(Long stableStartTime) {
        this.stableStartTime = stableStartTime;
    }

    @Override
    public String toString() {
        // Builds a debug string of every field in declaration order. Unset boxed fields print as
        // null, and networkTag is wrapped in quotes. A fresh entity after setId(5) prints a string
        // that starts DBDetectInfoEntity{id=5, networkTag='null', minHeart=null, and ends
        // failedCount=0, adaptDetectCount=0, stableStartTime=0, unStableStartTime=0}.
        return "DBDetectInfoEntity{" +
                "id=" + id +
                ", networkTag='" + networkTag + '\'' +
                ", minHeart=" + minHeart +
                ", maxHeart=" + maxHeart +
                ", heartStep=" + heartStep +
                ", successStep=" + successStep +
                ", stableBuf=" + stableBuf +
                ", stableKeepTime=" + stableKeepTime +
                ", failCountLong=" + failCountLong +
                ", failCountShort=" + failCountShort +
                ", failCountStable=" + failCountStable +
                ", isShortStep=" + isShortStep +
                ", isStable=" + isStable +
                ", curHeart=" + curHeart +
                ", longStepFailedCount=" + longStepFailedCount +
                ", shortStepFailedCount=" + shortStepFailedCount +
                ", stableFailedCount=" + stableFailedCount +
                ", expiryDate=" + expiryDate +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", retryCount=" + retryCount +
                ", failedCount=" + failedCount +
                ", adaptDetectCount=" + adaptDetectCount +
                ", stableStartTime=" + stableStartTime +
                ", unStableStartTime=" + unStableStartTime +
                '}';
    }
}
