/*
 * Chooses when to retry a dropped push connection. prepareReconnect maps a disconnect reason to a
 * delay and sets reconnectMode, and each delay is armed as scheduler task 101 with alarmTarget as
 * the action. Backoff comes from three counters that index per-platform tables of seconds. The
 * counters grow only when reconnectReal bumps the one named by the current mode, and they are
 * reset when the link stayed up, or no real reconnect happened, for over an hour. Reason 10
 * instead goes through a background throttle whose minute intervals come from a module switch's
 * extra JSON.
 */
package com.brirevan.i3launcher;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ReconnectManager {

    private final static String TAG = LogTag.tag("ReconnectManager");

    /**
     * The three negative reasons are public for callers such as DisconnectedState. The
     * non-negative ones, together with the literal codes 5 to 11, are matched only inside
     * prepareReconnect.
     */
    public final static int REASON_NET_ERROR = -1;
    public final static int REASON_CONNECT_FAILED = -2;
    public final static int REASON_NET_OFF = -3;
    private final static int REASON_DEFAULT = 0;
    private final static int REASON_SERVER_KICK = 1;
    private final static int REASON_HEARTBEAT_TIMEOUT = 2;
    private final static int REASON_CONNECT_CLOSED = 3;//TLV异常
    private final static int REASON_CLOSE_BY_SELF = 4;

    /**
     * Caps handed to computePeriod: 600000 ms for default and heartbeat reasons, 1200000 ms for
     * connect failures and TLV errors, and 180000 ms for net-on retries.
     */
    private static final long CONNECT_FAILED_DELAY_MS = 10 * 60 * 1000;
    private static final long CONNECT_FAILED_LONG_DELAY_MS = 20 * 60 * 1000;
    private static final long TLV_ERROR_DELAY_MS = 20 * 60 * 1000;
    private static final long NET_ERROR_DELAY_MS = 180000;
    private static final long SHORT_RECONNECT_DELAY_MS = 5000;
    private static final long ONE_MINUTE_MS = 60000L;
    private static final long THREE_MINUTES_MS = 180000L;
    /**
     * Both limits are one hour: a connection that lasted longer, or a real reconnect further back
     * than this, resets the backoff counters.
     */
    private static final long MAX_LAST_CONNECTED_MS = 3600000L;
    private static final long MAX_CONNECT_REAL_MS = 3600000L;
    /**
     * Static, so it is shared by all instances. It starts at 0, so until the first reconnectReal
     * the elapsed time equals device uptime since boot.
     */
    private static long lastConnectRealTime;

    private TcpConnection connection;
    /**
     * 0 advances no backoff counter, 1 advances netErrorTag, 2 netOnTag and 3 tlvErrorTag;
     * reconnectReal reads it to pick which counter to bump.
     */
    private volatile int reconnectMode = 0;
    private BaseSchedulerAction alarmTarget;
    private SchedulerManager alarmScheduler;

    private AtomicInteger netErrorTag = new AtomicInteger(0);
    private AtomicInteger netOnTag = new AtomicInteger(0);
    /**
     * Starts at -4 because computePeriod returns the 5000 ms default while a counter is negative.
     * TLV errors therefore keep the 5 s delay until four reconnectReal calls in mode 3 have raised
     * the counter to 0.
     */
    private AtomicInteger tlvErrorTag = new AtomicInteger(-4);

    private int platformType;
    /**
     * Delays in seconds, indexed by a backoff counter. The watch table is used when platformType
     * is 8, and the phone table for any other value, including the default 0.
     */
    private static final int[] PERIODS_ON_WATCH = {5, 5, 5, 10, 15, 30, 60, 120, 240, 480, 960, 1920};
    private static final int[] PERIODS_ON_PHONE = {5, 6, 12, 24, 48, 96, 192, 384, 768, 1536};
    private int periodTagMax;

    // IM 连接策略相关字段
    private PreventShaking preventShaking;
    private boolean preventShakingInited;
    private long lastReconnectTime;
    private int reconnectCount = 0;

    /**
     * The host must be a TcpConnection, since it is cast without a check; resetIfStale reads its
     * connected duration.
     */
    public ReconnectManager(ConnectionHost connectionHost, BaseSchedulerAction alarmTarget, SchedulerManager alarmScheduler) {
        this.connection = (TcpConnection) connectionHost;
        this.alarmTarget = alarmTarget;
        this.alarmScheduler = alarmScheduler;
    }

    public int getReconnectMode() {
        return reconnectMode;
    }

    /**
     * Call before any scheduling. Until then platformType is 0, which selects the phone table and
     * the three-minute window and makes getPeriodTagMax return 0.
     */
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
        alarmScheduler.setMode(platformType);
    }

    public void prepareReconnect(int reason) {
        Logger.info(TAG, "prepare reconnect, reason: " + reason);
        // Runs before the switch for every reason, so stale counters are cleared before the new
        // delay is computed.
        resetIfStale(reason);

        //通知即将重连
        NotifyManager.getInstance().notifyPlaneToReconnect(reason);

        switch (reason) {
            case REASON_DEFAULT:
                scheduleConnectFailedReconnect(reason);
                break;

            case REASON_SERVER_KICK:
                scheduleShortReconnect();
                break;

            case REASON_HEARTBEAT_TIMEOUT:
                scheduleConnectFailedReconnect(reason);
                break;

            case REASON_NET_ERROR:
                reconnectIfLongDisconnected();
                break;

            case REASON_NET_OFF:
                scheduleNetOnReconnect();
                break;

            case REASON_CONNECT_FAILED:
                scheduleConnectFailedReconnect(reason);
                break;

            case REASON_CONNECT_CLOSED:
                scheduleTlvErrorReconnect();
                break;

            case 11:
                scheduleShortReconnect();
                break;

            // Self-initiated closes schedule nothing, though the reconnect notice above has
            // already been sent for them, as for every reason.
            case REASON_CLOSE_BY_SELF:
                Logger.info(TAG, "close tcp by myself.");
                return;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                scheduleShortReconnect();
                break;

            case 10:
                reconnectIfNotPending();
                break;

            default:
                break;
        }
    }

    /**
     * Records the time of a real attempt and advances the counter chosen by reconnectMode, so the
     * next delay for that reason grows; mode 0 advances nothing.
     */
    public void reconnectReal() {
        lastConnectRealTime = SystemClock.elapsedRealtime();
        Logger.info(TAG, "reconnect real, currentReconnectMode: " + reconnectMode+ " connectRealTime: " + lastConnectRealTime);
        switch (reconnectMode) {
            case 0:
                break;

            case 1:
                increaseNetErrorTag();
                break;

            case 2:
                increaseNetOnTag();
                break;

            case 3:
                increaseTlvErrorTag();
                break;

            default:
                break;
        }
    }

    public void cancelConnectTask() {
        Logger.debug(TAG, "cancel conn task");
        alarmScheduler.cancel(101);
    }

    private void scheduleShortReconnect() {
        scheduleAlarm(SHORT_RECONNECT_DELAY_MS);
        reconnectMode = 0;
        Logger.info(TAG, "reconnect after " + SHORT_RECONNECT_DELAY_MS + "ms, currentReconnectMode：" + reconnectMode);
    }

    void reconnectIfNotPending() {
        long currentReconnectTime = alarmScheduler.getRemainingTime(101);
        if (currentReconnectTime > 0 && currentReconnectTime < SHORT_RECONNECT_DELAY_MS) {
            // 当 currentReconnectTime 能获取并大于 0 时，说明还有重连任务在等待
            // 当 currentReconnectTime 小于 5 s 即将重连行为执行时，此时不做任何操作，等待执行重连即可
            Logger.debug(TAG, "do nothing when it's about to reconnect");
        } else {
            reconnectAsync();
        }
    }

    private void reconnectIfLongDisconnected() {
        // Platform 1 waits one minute after the last real reconnect and any other platform three
        // minutes. For example, a net error 40 s after reconnectReal on platform 1 schedules
        // nothing.
        long disconnectedTime = platformType == 1 ? ONE_MINUTE_MS : THREE_MINUTES_MS;
        if (SystemClock.elapsedRealtime() - lastConnectRealTime < disconnectedTime) {
            Logger.debug(TAG, "do nothing when last connect real < " + disconnectedTime);
        } else {
            scheduleAlarm(SHORT_RECONNECT_DELAY_MS);
            reconnectMode = 0;
            Logger.info(TAG, "reconnect after " + SHORT_RECONNECT_DELAY_MS + "ms, currentReconnectMode：" + reconnectMode);
        }
    }

    private void scheduleConnectFailedReconnect(int reason) {
        long period;
        // All three reasons share netErrorTag. Connect failures get the 20-minute cap and keep
        // their counter, while default and heartbeat reasons use the 10-minute cap and may pull
        // the counter back once capped.
        if (reason == REASON_CONNECT_FAILED) {
            period = computePeriod(netErrorTag, CONNECT_FAILED_LONG_DELAY_MS, SHORT_RECONNECT_DELAY_MS, false);
        } else {
            period = computePeriod(netErrorTag, CONNECT_FAILED_DELAY_MS, SHORT_RECONNECT_DELAY_MS, true);
        }
        scheduleAlarm(period);
        reconnectMode = 1;
        Logger.info(TAG, "reconnect after " + period + "ms, reason:"+reason + " ,currentReconnectMode：" + reconnectMode);
    }

    private void scheduleTlvErrorReconnect() {
        long period = computePeriod(tlvErrorTag, TLV_ERROR_DELAY_MS, SHORT_RECONNECT_DELAY_MS, false);
        scheduleAlarm(period);
        reconnectMode = 3;
        Logger.info(TAG, "reconnect after " + period + "ms, currentReconnectMode：" + reconnectMode);
    }

    private void scheduleNetOnReconnect() {
        long lastAlarmPeriod = alarmScheduler.getRemainingTime(101);
        long period = computePeriod(netOnTag, NET_ERROR_DELAY_MS, SHORT_RECONNECT_DELAY_MS, false);
        // Example: 3000 ms left on the pending alarm against a new period of 12000 ms keeps the
        // earlier alarm and leaves reconnectMode unchanged.
        if (lastAlarmPeriod > 0 && lastAlarmPeriod < period) {
            // 当 currentPeriodTime 能获取并大于 0 时，说明还有重连任务在等待
            // 当 currentPeriodTime 小于刚计算的 period 时，应该等待之前的重连任务，不做任何操作
            Logger.debug(TAG, "do nothing when currentPeriodTime lastAlarmPeriod < period ," +
                    " lastAlarmPeriod: " + lastAlarmPeriod + " , period: " + period);
        } else {
            scheduleAlarm(period);
            reconnectMode = 2;
            Logger.info(TAG, "reconnect after " + period + "ms, currentReconnectMode：" + reconnectMode);
        }
    }

    private void scheduleAlarm(long delay) {
        long triggerAtMillis = SystemClock.elapsedRealtime() + delay;
        // The int cast is exact here, because delays reaching this method never exceed 1200000 ms.
        NotifyManager.getInstance().notifyReconnectAlarmSchedule((int) delay);
        Logger.info(TAG, "start an heartbeat scheduler task，period：" + delay + "，triggerAtMillis：" + triggerAtMillis);
        alarmScheduler.schedule(delay, 101, alarmTarget);
    }

    /**
     * A negative counter returns defaultDelay at once. Otherwise the counter, clamped to the
     * table's last index, picks a number of seconds that is capped at maxDelay; for example, phone
     * counter 9 gives 1536 s, capped to 1200000 ms for a connect failure. With resetTag, a capped
     * watch counter above 6 is set to 6 and a capped platform-1 counter above 8 is set to 8, so
     * the following delays shrink again.
     */
    private long computePeriod(AtomicInteger tag, Long maxDelay, Long defaultDelay, Boolean resetTag) {
        //增长到一定期数以上，固定间隔
        long period;
        if (tag.get() < 0) {
            //刚开始遇到异常，后面立即重连
            return defaultDelay;
        } else {
            //渐进式连接等待
            int index;
            if (platformType == 8) {
                if (tag.get() > (PERIODS_ON_WATCH.length - 1)) {
                    Logger.error(TAG, "period tag :" + tag.get());
                    tag.set(PERIODS_ON_WATCH.length - 1);
                }

                index = PERIODS_ON_WATCH[tag.get()];
            } else {
                if (tag.get() > (PERIODS_ON_PHONE.length - 1)) {
                    Logger.error(TAG, "period tag :" + tag.get());
                    tag.set(PERIODS_ON_PHONE.length - 1);
                }

                index = PERIODS_ON_PHONE[tag.get()];
            }

            period = index * 1000L;
            if (period > maxDelay) {
                period = maxDelay;
                // Watch trace with the 600000 ms cap: counter 10 gives 960 s, is capped and set to
                // 6, and after the next reconnectReal counter 7 yields 120000 ms.
                if (resetTag && platformType == 8 && tag.get() > 6) {
                    tag.set(6);
                    Logger.info(TAG, "tag back to 6 on watch.");
                } else if (resetTag && platformType == 1 && tag.get() > 8) {
                    tag.set(8);
                    Logger.info(TAG, "tag back to 8 on phone.");
                }
            }
        }

        if (period < defaultDelay) {
            period = defaultDelay;
        }
        Logger.info(TAG, "reconnect task period is [" + PeriodFormatter.format(period) + "]");
        return period;
    }

    private void resetIfStale(int reason) {
        // Skipped for connect failures. For other reasons, a connection that had stayed up for
        // over an hour clears all backoff.
        if (REASON_CONNECT_FAILED != reason && connection.getConnectedDuration() > MAX_LAST_CONNECTED_MS) {
            resetPeriodTags();
            Logger.info(TAG, "last connected time is >" + MAX_LAST_CONNECTED_MS + "ms , just reset all period tag and reconnect.");
        }

        Logger.debug(TAG, " connectRealTime: " + lastConnectRealTime);
        long connectRealDuration = SystemClock.elapsedRealtime() - lastConnectRealTime;
        if (connectRealDuration > MAX_CONNECT_REAL_MS) {
            resetPeriodTags();
            Logger.info(TAG, "last connect is " + connectRealDuration + "ms ago, just reset all period tag and reconnect.");
        }
    }

    private void resetPeriodTags() {
        if (netErrorTag.get() != 0) {
            netErrorTag.set(0);
        }

        if (netOnTag.get() != 0) {
            netOnTag.set(0);
        }

        if (tlvErrorTag.get() != -4) {
            tlvErrorTag.set(-4);
        }
        reconnectCount = 0;
    }

    private void increaseNetErrorTag() {
        // The check is <= the maximum, so a counter can reach one past the last table index;
        // computePeriod then logs and clamps it back.
        if (netErrorTag.get() <= getPeriodTagMax()) {
            int tag = netErrorTag.incrementAndGet();
            Logger.info(TAG, "increase connect period net error tag:" + tag);
        }
    }

    private void increaseNetOnTag() {
        if (netOnTag.get() <= getPeriodTagMax()) {
            int tag = netOnTag.incrementAndGet();
            Logger.info(TAG, "increase connect period net on tag:" + tag);
        }
    }

    private void increaseTlvErrorTag() {
        if (tlvErrorTag.get() <= getPeriodTagMax()) {
            int tag = tlvErrorTag.incrementAndGet();
            Logger.info(TAG, "increase connect period tlv error tag:" + tag);
        }
    }

    private int getPeriodTagMax() {
        // Cached only when positive. An unknown platform yields 0, which is recomputed and logged
        // on every call.
        if (periodTagMax > 0) {
            return periodTagMax;
        }

        int maxTag = 0;
        if (platformType == 8) {
            maxTag = PERIODS_ON_WATCH.length - 1;
        } else if (platformType == 1) {
            maxTag = PERIODS_ON_PHONE.length - 1;
        } else {
            Logger.error(TAG, " platform error: " + platformType);
        }

        periodTagMax = maxTag;
        Logger.info(TAG, "periodTagMax: " + periodTagMax);
        return maxTag;
    }

    /**
     * Runs on a background thread. It drops the request when the switch is off, there is no
     * network, or less than the current throttle interval has passed since the last accepted
     * reconnect. lastReconnectTime starts at 0, so the first allowed request passes.
     */
    private void reconnectAsync() {
        RxUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!isReconnectAllowed()) {
                    return;
                }
                long currentInterval = getReconnectInterval();
                long currentTimeSinceLastReconnect = System.currentTimeMillis() - lastReconnectTime;
                Logger.debug(TAG, "reconnect currentInterval: " + currentInterval);
                Logger.debug(TAG, "current time since last reconnect: " + currentTimeSinceLastReconnect);
                if (currentTimeSinceLastReconnect < currentInterval) {
                    return;
                }
                reconnectCount++;
                // Uses wall-clock time, unlike the elapsedRealtime values elsewhere in this class.
                lastReconnectTime = System.currentTimeMillis();

                scheduleShortReconnect();
            }
        });
    }

    private boolean isReconnectAllowed() {
        Application context = AppContext.getApplication();

        // 开关关闭，无需等待重连策略下发，一律拦截
        boolean isEnabled = ModuleSwitchUtil.isModuleEnabled(context, 3372, false);
        if (!isEnabled) {
            Logger.warning(TAG, "reconnect switch is close");
            return false;
        }
        //判断网络状态
        boolean isConnectToNet = NetUtil.isConnectToNet(context);
        if (!isConnectToNet) {
            Logger.warning(TAG, "device has no network");
            return false;
        }
        if (preventShaking == null && !preventShakingInited) {
            //开关打开时，第一次进入，策略还未初始化
            Logger.warning(TAG, "the switch has not been initialised");
            initPreventShaking(context);
        }
        return true;
    }

    private void initPreventShaking(Context context) {
        // The flag is set before parsing, so the extra is read at most once even when parsing
        // yields null, and the default intervals then apply.
        preventShakingInited = true;
        String extra = ModuleSwitchUtil.queryModuleExtra(context, 3372, "");
        preventShaking = JSONUtil.fromJSON(extra, PreventShaking.class);
        Logger.debug(TAG, "init im connect preventShaking: " + preventShaking);
    }

    private long getReconnectInterval() {
        int[] imConnectPeriod;
        if (preventShaking == null || preventShaking.imConnectPeriod == null || preventShaking.imConnectPeriod.length == 0) {
            // 默认的重连间隔（分钟）
            imConnectPeriod = new int[]{5, 5, 5, 5, 10};
        } else {
            imConnectPeriod = preventShaking.imConnectPeriod;
        }
        //重连次数超出策略长度时，使用最后一个间隔
        int pos = reconnectCount >= imConnectPeriod.length ? imConnectPeriod.length - 1 : reconnectCount;
        int minute = imConnectPeriod[pos];
        return TimeUnit.MINUTES.toMillis(minute);
    }

    /**
     * Inner, non-static holder for the throttle intervals in minutes, filled from the module extra
     * JSON by JSONUtil.fromJSON.
     */
    class PreventShaking {

        int[] imConnectPeriod;

        public PreventShaking(int[] imConnectPeriod) {
            this.imConnectPeriod = imConnectPeriod;
        }

        @Override
        public String toString() {
            return "PreventShaking{imConnectPeriod=" + Arrays.toString(imConnectPeriod) + "}";
        }

    }

}
