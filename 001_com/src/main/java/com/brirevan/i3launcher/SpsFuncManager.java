/*
 * Decides whether smart battery saving may run today and tracks when it is actually applied.
 * `isSpsEnabled` first rebuilds `switchOn` and `spsParam` from network feature switches, the user
 * switch, the long-battery auto threshold and a JSON parameter string. It then calls
 * `refreshStatus`, which combines `switchOn` with a once-per-day check of weekends, configured
 * vacation ranges and legal holidays. Changes of the combined flag are pushed to
 * `SpsStatusManager`. The `SpsDataService` listener receives applied durations and exit counts,
 * and loses today's nodes when the feature turns off.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.smartpowersave.heat.statistics.bean.SpsParam;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class SpsFuncManager {

    private static final String TAG = "SpsFuncManager";
    private final LegalHolidayServiceImpl legalHolidayService;
    private Context context;
    private long lastStatusChangeTime;
    private boolean switchOn;
    private boolean functionEnabled;

    private String lastCheckDate;
    private boolean lastCheckResult;
    private SpsDataService listener;
    private SpsParam spsParam;
    private boolean currentSpsStatus;

    /**
     * Holds the one shared manager; the `Context` passed to later `getInstance` calls is ignored.
     */
    private static final AtomicReference<SpsFuncManager> INSTANCE = new AtomicReference<>();

    /**
     * The first instance stored wins; because the method is also synchronized, the compare-and-set
     * normally succeeds on the first pass.
     */
    public static synchronized SpsFuncManager getInstance(Context context) {
        while (true) {
            SpsFuncManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new SpsFuncManager(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private SpsFuncManager(Context context) {
        this.context = context;
        this.legalHolidayService = new LegalHolidayServiceImpl(this.context);
    }

    public void setListener(SpsDataService listener) {
        this.listener = listener;
    }

    /**
     * 检查智能续航开关, 查看用户是否支持智能续航
     * @return isSpsEnabled
     */
    public boolean isSpsEnabled() {
        // The order matters: `refreshStatus` reads the `switchOn` and `spsParam` just computed.
        // The result is only `switchOn`, not the date-gated flag.
        updateSwitchState();
        refreshStatus();
        return switchOn;
    }

    /**
     * Either network switch enables the check, then either the user switch or a zero auto-mode
     * threshold. Only then is `switchOn` true, and only with a parameter set that passes
     * `isParamValid`.
     */
    private void updateSwitchState() {
        // 其一 ：全网可配置开关
        if (FeatureSwitch2.getBoolean(context, 2647, false)
            || FeatureSwitch2.getBoolean(context, 2771, false)) {
            // 其二 ： 单个用户可配置开关
            boolean userSwitch = SpsUtil.getUserSwitch(context);
            // 其三 ： 长续航智能续航模式开启，打开智能续航
            ILongBatteryServicePresenter iLongBatteryServicePresenter =
                    (ILongBatteryServicePresenter) ModeManager.getInstance().
                            getPresenter(Mode.LONG_BATTERY_MODE);
            // Returning here leaves `switchOn` and `spsParam` at their values from the previous
            // call.
            if (iLongBatteryServicePresenter == null) {
                Logger.error(TAG, "iLongBatteryModeService is null");
                return;
            }
            boolean isPowerSmartLeftMode =
                    (iLongBatteryServicePresenter.getAutoModeBatteryThreshold() == 0) ? true : false;
            Logger.debug(TAG, "userSwitch: "
                    + userSwitch + "isPowerSmartLeftMode: " + isPowerSmartLeftMode);

            if ((userSwitch || isPowerSmartLeftMode)) {

                String param = FeatureSwitch2.getString(context, 2787, null);
                Logger.info(TAG, "智能续航参数 :" + param);

                SpsParam spsParam = JSONUtil.fromJSON(param, SpsParam.class);
                if (!isParamValid(spsParam)) {
                    Logger.info(TAG, "智能续航 参数异常");
                    this.spsParam = null;
                    switchOn = false;
                } else {
                    this.spsParam = spsParam;
                    switchOn = true;
                }

            } else {
                Logger.info(TAG, "智能续航 用户开关关闭");
                switchOn = false;
            }
        } else {
            Logger.info(TAG, "智能续航 全网开关关闭");
            switchOn = false;
        }
    }

    public boolean isSwitchOn() {
        return this.switchOn;
    }

    /**
     * Caches the result per formatted date, so the holiday lookup and `notifyStatusChanged` run
     * only on the first call of each day. A parameter change later the same day is not seen until
     * `resetDateCheck` clears `lastCheckDate`.
     */
    public boolean isDayAllowed() {
        long date = System.currentTimeMillis();
        String checkDate = SpsUtil.DATE_FORMAT.format(new Date(date));
        if (checkDate.equals(lastCheckDate)) {
            return lastCheckResult;
        }
        this.lastCheckResult = isWithinAllowedPeriod(spsParam, legalHolidayService);
        this.lastCheckDate = checkDate;
        notifyStatusChanged();
        return lastCheckResult;
    }

    public boolean refreshStatus() {
        // Short-circuits: while `switchOn` is false the date check is skipped, so the daily cache
        // is not refreshed.
        boolean isFunctionEnable = switchOn && isDayAllowed();
        if (isFunctionEnable == this.functionEnabled) {
            return this.functionEnabled;
        }

        // Only the on-to-off transition drops today's recorded nodes; off-to-on only updates the
        // flag and notifies.
        if (!isFunctionEnable && this.functionEnabled) {
            if (this.listener != null) {
                String date = SpsUtil.DATE_FORMAT.format(new Date());
                this.listener.deleteNodesOfDate(date);
            }
        }

        this.functionEnabled = isFunctionEnable;
        SpsStatusManager.getInstance(context).onFeatureSwitched(this.functionEnabled);
        return this.functionEnabled;
    }

    public void notifyStatusChanged() {
        Logger.info(TAG, "isFunctionEnable : "  + this.functionEnabled + ", currentSpsStatus : " + currentSpsStatus);
        if (this.listener != null) {
            listener.getModelRecorder().logModelState();
        }
    }

    /**
     * Forces the next `isDayAllowed` to recompute, then reapplies the combined status.
     */
    public void resetDateCheck() {
        Logger.info(TAG, "手动刷新 日期合法性 检查日期");
        this.lastCheckDate = null;
        refreshStatus();
    }

    /**
     *  计算范围: 非周末, 非寒暑假, 非法定假期
     */
    private static boolean isWithinAllowedPeriod(SpsParam param, LegalHolidayServiceImpl checker) {
        if (param == null) {
            Logger.error(TAG, "param 参数异常");
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // `Calendar` numbers Sunday as 1 and Saturday as 7.
        if (dayOfWeek == 1 || dayOfWeek == 7) {
            Logger.info(TAG, "周末,功能停用");
            return false;
        }

        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Each vacation range is half-open, [start, end), and a start of 0 disables it. With
        // summer 182 to 244, day 200 is blocked and day 244 is allowed.
        if ((param.getSummerVacationStart() > 0 && dayOfYear >= param.getSummerVacationStart()
            && dayOfYear < param.getSummerVacationEnd())
            || (param.getWinterVacationStart() > 0 && dayOfYear >= param.getWinterVacationStart()
            && dayOfYear < param.getWinterVacationEnd())) {
            Logger.info(TAG, "寒暑假,功能停用");
            return false;
        }
        if (checker.checkLegalHoliday()) {
            Logger.info(TAG, "节假日，功能停用");
            return false;
        }

        return true;
    }

    public SpsParam getSpsParam() {
        return this.spsParam;
    }

    public void setSpsStatus(boolean currentSpsStatus) {
        Logger.info(TAG, "currentSpsStatus:" + this.currentSpsStatus + ", newSpsStatus : " + currentSpsStatus);
        // Repeated calls with the same value do nothing. Because the status starts false, an
        // initial false is ignored.
        if (this.currentSpsStatus == currentSpsStatus) {
            return;
        }

        // Turning on only stamps the start time. Turning off reports the span from that stamp to
        // now, and the span is dropped if no listener is set.
        if(currentSpsStatus) {
            this.currentSpsStatus = currentSpsStatus;
            lastStatusChangeTime = System.currentTimeMillis();
        } else {
            long nowTime = System.currentTimeMillis();
            long lastTime = this.lastStatusChangeTime;
            this.lastStatusChangeTime = nowTime;
            this.currentSpsStatus = currentSpsStatus;

            if (this.listener != null) {
                this.listener.addApplyDuration(lastTime, nowTime);
            }
        }
    }

    public void onUserCloseSps() {
        // Acts only when saving is currently on and the data service is wired. It counts the exit
        // on the current node before requesting the off state.
        if (SpsStatusManager.getInstance(context).isSpsOn()) {
            if (listener != null) {
                Logger.info(TAG,"userCloseSps，关闭智能续航");
                listener.getCurrentNode().exitTimesIncrement();
                SpsStatusManager.getInstance(context).requestSpsStatus(false);
            }
        }
    }

    public void resetTimeNodes() {
        TimeTickManager.getInstance(context).onTimeTick();
    }

    /**
     * Vacation ends may not exceed 367 and may not precede their starts, and the four limits must
     * lie strictly between 0 and 1. For example, `getLimit` 0.5 passes while 1.0 fails.
     */
    private static boolean isParamValid(SpsParam spsParam) {
        if (spsParam == null) { return false; }
        if (spsParam.getModelDayNum() <= 0) { return false; }
        if (spsParam.getSummerVacationEnd() > 367) { return false; }
        if (spsParam.getWinterVacationEnd() > 367) { return false; }
        if (spsParam.getSummerVacationEnd() < spsParam.getSummerVacationStart()) { return false; }
        if (spsParam.getWinterVacationEnd() < spsParam.getWinterVacationStart()) { return false; }
        if (spsParam.getLimit() <= 0 || spsParam.getLimit() >= 1) { return false; }
        if (spsParam.getSimilarLimit() <= 0 || spsParam.getSimilarLimit() >= 1) { return false; }
        if (spsParam.getSimilarSimpleLimit() <= 0 || spsParam.getSimilarSimpleLimit() >= 1) { return false; }
        if (spsParam.getExtremeLimit() <= 0 || spsParam.getExtremeLimit() >= 1) { return false; }
        if (spsParam.getExtremeErrorLimit() < 0) { return false; }
        if (spsParam.getExitLimit() <= 0) { return false; }

        return true;
    }

    /**
     * Clears only the day cache and the combined flag, without notifying `SpsStatusManager`. The
     * next `refreshStatus` therefore compares against false, and `switchOn` and `spsParam` are
     * kept.
     */
    public void reset() {
        lastCheckDate = null;
        functionEnabled = false;
    }
}
