/*
 * Fetches the official disable settings from the server and stores them locally for the official
 * disable mode. The time, first-level app and second-level app requests each fill one field of a
 * shared DbOfficialDisabled record and set a flag. Whichever of the three replies finds the other
 * two flags set clears them and hands the combined record to OfficialForbidDbServeImpl to save.
 * Other calls store the abnormal-app list and the whitelist in their own tables, report school
 * status, and pass the guard setting and school location to the mode's presenter. Most replies are
 * handled on the main thread.
 */
package com.brirevan.initservice.other.mode.service.official_disable.service;

import android.content.Context;

import com.brirevan.i3launcher.ContextHolder;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.JsonUtils;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Logger;
import rx.Subscriber;
import rx.Subscriber;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.official_disable.IOfficialDisableModePresenter;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialWhiteApp;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.InSchoolLocationBean;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.OfficialWhiteApp;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.Period;
import com.brirevan.initservice.other.mode.service.official_disable.interfaces.IOfficialForbidHttpService;
import com.brirevan.initservice.other.mode.service.official_disable.net.OfficialForbidProxy;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.AbnormalApp;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisableGuardSetting;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisabledResponse;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.OfficialDisabledResponse;
import com.brirevan.initservice.other.mode.service.official_disable.utils.OfficialDisabledUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class OfficialForbidHttpServeImpl extends ContextHolder implements IOfficialForbidHttpService {
    private static final String TAG = "OfficialForbidHttpServeImpl";

    /**
     * Holds the one shared instance, created lazily in getInstance.
     */
    private static final AtomicReference<OfficialForbidHttpServeImpl> INSTANCE = new AtomicReference<>();

    private OfficialForbidProxy officialForbidHttpProxy;
    /**
     * Each flag means that reply is already in dbOfficialDisabled but not yet saved. The reply
     * that finds the other two set saves the record and clears them instead of setting its own
     * flag.
     */
    private boolean officialDisabledTime;
    private boolean officialDisabledApps;
    private boolean officialSecondDisabledApps;

    public static final int TYPE_SCHOOL = 0;//在校禁用类型
    public static final int TYPE_LOCATION = 1;//位置禁用类型

    /**
     * Shared record filled piece by piece by the three sync replies. This class never replaces it,
     * so after a save it keeps the old values until new replies overwrite them.
     */
    public DbOfficialDisabled dbOfficialDisabled;

    /**
     * Selectors passed to setOfficialDisabled to pick which field of the shared record to write.
     */
    public static final int SET_TIME = 1; //同步禁用时间段
    public static final int SET_APPS = 2;//同步禁用app
    public static final int SET_SECOND_APPS = 3;//同步二级禁用app

    public static OfficialForbidHttpServeImpl getInstance(Context context) {
        // Same lock-free lazy creation as the DB service: a losing compareAndSet drops its object
        // and the loop returns the winner.
        for (OfficialForbidHttpServeImpl i3ModesManager; ; ) {
            i3ModesManager = INSTANCE.get();
            if (i3ModesManager != null) {
                return i3ModesManager;
            }
            i3ModesManager = new OfficialForbidHttpServeImpl(context);
            if (INSTANCE.compareAndSet(null, i3ModesManager)) {
                return i3ModesManager;
            }
        }
    }

    private OfficialForbidHttpServeImpl(Context context) {
        super(context);
        officialForbidHttpProxy = new OfficialForbidProxy(context);
        dbOfficialDisabled = new DbOfficialDisabled();
    }


    /**
     * 服务端同步官方禁用时间段
     */
    @Override
    public void syncOfficialDisabled(String type) {
        Logger.info(TAG, "请求官方禁用时间接口");
        // The request runs on an IO thread and the reply on the main thread. All three syncs do
        // this, so their flag reads and writes happen on one thread.
        officialForbidHttpProxy.syncOfficialDisabled(type).
                subscribeOn(Schedulers.io()).
                observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<OfficialDisabledResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "syncOfficialDisabled error：" + e.getMessage());
            }

            @Override
            public void onNext(OfficialDisabledResponse officialDisabledResponse) {
                Logger.debug(TAG, "officialDisabledResponse：" + JSONUtil.toJSON(officialDisabledResponse));
                // A null reply leaves the record and flags unchanged, so the combined save waits
                // for a later time reply.
                if (officialDisabledResponse != null) {
                    String amStartTime = officialDisabledResponse.getAmStartTime();
                    String amEndTime = officialDisabledResponse.getAmEndTime();
                    String pmStartTime = officialDisabledResponse.getPmStartTime();
                    String pmEndTime = officialDisabledResponse.getPmEndTime();
                    //转换上午的开始时间和结束时间
                    String amStartTimeStr = OfficialDisabledUtil.startTimeChange(amStartTime);
                    String amEndTimeStr = OfficialDisabledUtil.endTimeChange(amEndTime);
                    //转换下午的开始时间和结束时间
                    String pmStartTimeStr = OfficialDisabledUtil.startTimeChange(pmStartTime);
                    String pmEndTimeStr = OfficialDisabledUtil.endTimeChange(pmEndTime);

                    // Both periods go into one list, morning first and then afternoon, and that
                    // list is stored as a single JSON string in the record's time field.
                    Period amPeriod = new Period();
                    amPeriod.setS(amStartTimeStr);
                    amPeriod.setE(amEndTimeStr);

                    Period pmPeriod = new Period();
                    pmPeriod.setS(pmStartTimeStr);
                    pmPeriod.setE(pmEndTimeStr);
                    List<Period> timeList = new ArrayList<>();
                    timeList.add(amPeriod);
                    timeList.add(pmPeriod);

                    String disabledTimes = JSONUtil.toJSON(timeList);
                    Logger.debug(TAG, "官方禁用时间段 ： " + disabledTimes);
                    setOfficialDisabled(disabledTimes, SET_TIME);

                    // Example: if the app and second-app replies came earlier, both flags are true
                    // here, so they are cleared and the record with all three fields is saved. If
                    // only one of them had come, only the time flag is set and the save waits for
                    // the last reply.
                    if (officialDisabledApps && officialSecondDisabledApps) {
                        officialDisabledApps = false;
                        officialSecondDisabledApps = false;
                        //装入db
                        OfficialForbidDbServeImpl.getInstance(mContext).updateOfficialDisabled(dbOfficialDisabled);
                    } else {
                        officialDisabledTime = true;
                    }
                }


            }
        });
    }


    /**
     * 服务端同步官方禁用app以及特殊情况下的禁用app
     */
    @Override
    public void syncOfficialDisabledApps() {
        Logger.info(TAG, "请求官方禁用及特殊场景禁用应用列表接口");
        officialForbidHttpProxy.syncOfficialDisabledApps().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<NetDisabledResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "syncOfficialDisabled apps error：" + e.getMessage());
            }

            @Override
            public void onNext(final NetDisabledResponse netDisabledResponse) {
                //记录返回的禁用app列表
                String disabledApps = JSONUtil.toJSON(netDisabledResponse.getDisableAppList());
                // Only the disabled app list goes into the shared record; the abnormal apps go to
                // their own table below.
                setOfficialDisabled(disabledApps, SET_APPS);

                // Same completion check as the time reply, with this reply's flag set only when
                // the save is not yet possible.
                if (officialDisabledTime && officialSecondDisabledApps) {
                    officialDisabledTime = false;
                    officialSecondDisabledApps = false;
                    //装入db
                    OfficialForbidDbServeImpl.getInstance(mContext).updateOfficialDisabled(dbOfficialDisabled);
                } else {
                    officialDisabledApps = true;
                }
                //返回异常应用到表中
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        List<AbnormalApp> abnormalApps = netDisabledResponse.getAbnormalAppList();
                        //获取异常应用到db
                        DatabaseDao<DbAbnormalDisabled> dbAbnormalDisabledDatabaseDao = new DatabaseDao<>(ContextHolder2.getAppContext(), DbAbnormalDisabled.class, "i3launcher.db");
                        // The table is cleared before the empty check, so a null or empty abnormal
                        // list from the server removes every earlier entry.
                        dbAbnormalDisabledDatabaseDao.clearTableData();
                        if (abnormalApps == null || abnormalApps.size() == 0) {
                            return;
                        }
                        // Each abnormal app becomes one new row with its package name, remark and
                        // version code copied over.
                        for (AbnormalApp app : abnormalApps) {
                            DbAbnormalDisabled abnormal = new DbAbnormalDisabled();
                            abnormal.setPackageName(app.getPackageName());
                            abnormal.setRemark(app.getRemark());
                            abnormal.setVersionCode(app.getVersionCode());
                            dbAbnormalDisabledDatabaseDao.insert(abnormal);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void syncOfficialSecondDisabledApps() {
        Logger.info(TAG, "请求二级官方禁用及特殊场景禁用应用列表接口");
        officialForbidHttpProxy.syncOfficialSecondDisabledApps().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
            }

            // Failures are dropped here, so the second-level flag stays unset and this call
            // triggers no combined save.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<String> list) {
                //记录返回的二级禁用app列表
                String disabledApps = JsonUtils.toJson(list);
                setOfficialDisabled(disabledApps, SET_SECOND_APPS);

                // Completion check: if the time and first-level app replies are both waiting, this
                // reply clears their flags and saves the record with all three fields.
                if (officialDisabledTime && officialDisabledApps) {
                    officialDisabledTime = false;
                    officialDisabledApps = false;
                    //装入db
                    OfficialForbidDbServeImpl.getInstance(mContext).updateOfficialDisabled(dbOfficialDisabled);
                } else {
                    officialSecondDisabledApps = true;
                }

            }
        });
    }


    /**
     * 服务端接口同步应用白名单列表
     */
    @Override
    public void getOfficialDisableWhiteList() {
        Logger.info(TAG, "请求官方禁用应用白名单列表接口");
        officialForbidHttpProxy.getOfficialDisableWhiteList().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<List<OfficialWhiteApp>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "getOfficialDisableWhiteList error：" + e.getMessage());
            }

            @Override
            public void onNext(final List<OfficialWhiteApp> disabledList) {
                Logger.debug(TAG, "官方禁用白名单列表：" + JSONUtil.toJSON(disabledList));

                // The table rewrite runs on a background handler, not on the main thread the reply
                // arrives on.
                HandlerUtil.postInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes the table match the latest reply exactly. A null or
                        // empty list leaves it empty, and the mode is still reset afterwards.
                        DatabaseDao<DbOfficialWhiteApp> dbAbnormalDisabledDatabaseDao = new DatabaseDao<>(ContextHolder2.getAppContext(), DbOfficialWhiteApp.class, "i3launcher.db");
                        //存库
                        dbAbnormalDisabledDatabaseDao.clearTableData();
                        if (disabledList != null && disabledList.size() != 0) {
                            for (OfficialWhiteApp officialWhiteApp : disabledList) {
                                DbOfficialWhiteApp dbOfficialWhiteApp = new DbOfficialWhiteApp();
                                dbOfficialWhiteApp.setName(officialWhiteApp.getName());
                                dbOfficialWhiteApp.setPackageName(officialWhiteApp.getPackageName());
                                dbAbnormalDisabledDatabaseDao.insert(dbOfficialWhiteApp);
                            }
                        }
                        //白名单重置
                        ModeManager.getInstance().resetModeIfRunning(38, Mode.OFFICIAL_DISABLE_MODE);
                    }
                });

            }
        });

    }

    @Override
    public void syncInSchoolStatus(int status) {
        Logger.info(TAG, "请求官方禁用上报到校状态接口 , status = " + status);
        // The server's reply is only logged; nothing is stored, and a failure is only logged too.
        officialForbidHttpProxy.syncInSchoolStatus(status).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "syncInSchoolStatus error：" + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                Logger.debug(TAG, "syncInSchoolStatus：" + s);
            }
        });
    }


    @Override
    public void syncOfficialDisabledGuardSetting() {
        Logger.info(TAG, "请求官方禁用获取定位策略和学校位置信息接口");
        // The switch is read once and sent as 1 or 0. The same value, turned back into a boolean,
        // goes to the presenter, so the request and the refresh use the same state.
        final int officialModuleSwitch = OfficialDisabledUtil.getOfficialModuleSwitch(mContext) ? 1 : 0;

        // No subscribeOn is set here, and observeOn uses the IO scheduler, so refreshSetting runs
        // off the main thread, unlike the other replies.
        officialForbidHttpProxy.syncOfficialDisabledGuardSetting(WatchUtil.getWatchId(), officialModuleSwitch)
                .observeOn(Schedulers.io()).subscribe(new Subscriber<NetDisableGuardSetting>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "syncOfficialDisabledGuardSetting error：" + e.getMessage());
            }

            @Override
            public void onNext(NetDisableGuardSetting netDisableGuardSetting) {
                // The cast requires the presenter registered for OFFICIAL_DISABLE_MODE to
                // implement IOfficialDisableModePresenter; any other type throws
                // ClassCastException here.
                Logger.info(TAG, "netDisableGuardSetting:" + netDisableGuardSetting);
                ((IOfficialDisableModePresenter) ModeManager.getInstance().getPresenter(Mode.OFFICIAL_DISABLE_MODE)).refreshSetting(netDisableGuardSetting, officialModuleSwitch == 1);
            }
        });

    }

    /**
     * 按请求类型设置官方禁用数据
     *
     * @param disabledData 官方禁用数据
     * @param type         请求类型
     */
    private synchronized void setOfficialDisabled(String disabledData, int type) {
        // Synchronized on the instance so writes to the shared record do not interleave. Example:
        // type 2 (SET_APPS) sets the app field, and a type outside 1 to 3 changes nothing.
        if (type == SET_TIME) {
            dbOfficialDisabled.setTime(disabledData);
        } else if (type == SET_APPS) {
            dbOfficialDisabled.setApp(disabledData);
        } else if (type == SET_SECOND_APPS) {
            dbOfficialDisabled.setSecondApp(disabledData);
        }
    }

    @Override
    public void getIsInSchool() {
        Logger.info(TAG, "获取是否在校接口");
        officialForbidHttpProxy.getSchoolLocation().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<InSchoolLocationBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "getIsInSchool error：" + e.getMessage());
            }


            @Override
            public void onNext(InSchoolLocationBean inSchoolStatusBean) {
                Logger.debug(TAG, "getIsInSchool：" + inSchoolStatusBean);
                // The presenter is fetched and cast before the null check, so it is needed even
                // when the reply is null.
                IOfficialDisableModePresenter presenter = (IOfficialDisableModePresenter) ModeManager.getInstance().getPresenter(Mode.OFFICIAL_DISABLE_MODE);
                if (inSchoolStatusBean != null) {
                    // In school only when both coordinates are strictly positive. A latitude of 0,
                    // a negative longitude such as -0.5, or a null reply all count as not in
                    // school.
                    presenter.setInSchool(inSchoolStatusBean.getLatitude() > 0 &&
                            inSchoolStatusBean.getLongitude() > 0);
                } else {
                    presenter.setInSchool(false);
                }
            }
        });
    }
}
