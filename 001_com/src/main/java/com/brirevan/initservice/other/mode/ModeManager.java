/*
 * Keeps one process-wide record of which mode runs on top and which modes are ready to run, and
 * switches between them. Callers report readiness through checkMode or preparedToRun. Each change
 * to the prepared list is broadcast, and then the highest-priority prepared mode, or NORMAL when
 * none is prepared, is chosen. The old top's service is stopped, the new one's is resumed, and
 * registered callbacks hear of it on the main thread. State changes are posted to one
 * HandlerThread, so they happen one at a time in posting order. init must run first; until then
 * mContext is null and most entry points log and return.
 */
package com.brirevan.initservice.other.mode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.base.IBaseMode;
import com.brirevan.initservice.other.mode.base.IModeView;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.base.OnModeManagerStatusCallBack;
import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.base.IModeServicePresenter;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModeManager implements IBaseMode, IModeView {

    protected String TAG = "[module_mode]" + "ModeManager";
    private static final String THREAD_NAME = "mode_thread";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance; the second null check inside the lock stops two racing callers from each creating
     * one.
     */
    private static volatile ModeManager INSTANCE;
    /**
     * Every posted task runs on this one looper thread, which is what lets the prepared list and
     * top mode change without locks.
     */
    private final HandlerThread thread;
    private final Handler handler;

    /**
     * Written by onDestroy on the caller's thread and read by preparedToRun on any thread, hence
     * volatile; it is never reset, so once set all later readiness reports are dropped.
     */
    private volatile boolean mHasDestroyed;

    public static ModeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ModeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ModeManager();
                }
            }
        }
        return INSTANCE;
    }

    protected Context mContext;
    /**
     * The thread is started before the Handler is built because getLooper only returns a looper
     * for a started thread.
     */
    private ModeManager() {
        this.thread = new HandlerThread(THREAD_NAME);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * 上一次正在运行的模式
     */
    protected Mode mLastTopRunningMode = null;

    /**
     * 当前正在运行的模式
     */
    protected Mode mTopRunningMode;

    /**
     * 当前模式配置
     */
    protected ModeConfig mTopRunningModeConfig;

    /**
     * 保存模式回调
     */
    protected final List<OnModeChangedCallBack> onModeChangedCallbackList = new CopyOnWriteArrayList<>();

    /**
     * 模式管理器状态回调
     */
    protected OnModeManagerStatusCallBack mOnModeManagerStatusCallBack;

    /**
     * 管理类初始化
     */
    public void init(Context context, OnModeManagerStatusCallBack callBack) {
        Logger.info(TAG, "-------- ModeManager 初始化数据 --------");

        mContext = context;

        mOnModeManagerStatusCallBack = callBack;

        // 1 当前模式配置初始化，手表关机前正在运行的模式
        mTopRunningModeConfig = new ModeConfig(mContext);
        // The top mode is set directly from ModeUtils.getInitMode without onResumeTop, which is
        // why the boot path must pass isBoot=true: with false, runTargetModeInThread would see
        // that mode already on top and skip resuming it.
        mTopRunningModeConfig.setCurrentMode(ModeUtils.getInitMode());

        // 2 模式初始化
        mTopRunningMode = lazyInitMode(ModeUtils.getInitMode());

        // Posted rather than called, so onInitDone runs on the worker thread after init returns
        // and its preparedToRun call runs inline there; the callback must be non-null.
        handler.post(() -> mOnModeManagerStatusCallBack.onInitDone());
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * 所有准备好的模式
     */
    protected final List<Mode> mAllPreparedModeList = new ArrayList<>();

    /**
     * Acts only when target is the very mode on top. isBoot=true makes runTargetModeInThread
     * resume it again although unchanged, and because target equals the top no onStopTop is sent.
     * reasonCode is used only in logs.
     */
    @Override
    public void resetModeIfRunning(final int reasonCode, final Mode target) {

        handler.post(() -> {
            if (mContext == null) {
                Logger.error(TAG, "未初始化！");
                return;
            }
            if (mTopRunningMode == null || target == null || mTopRunningMode != target) {
                return;
            }
            Logger.debug(TAG, "禁用模式 " + mTopRunningMode.getModeName()
                    + " 刷新重置 ; reasonCode = " + reasonCode);
            runTargetModeInThread(mTopRunningMode, true);
        });
    }


    /**
     * 检查目标模式是否满足运行条件，并据此加入或移出准备队列。
     */
    @Override
    public void checkMode(final int reasonCode, final Mode... targets) {
        handler.post(() -> {
            if (mContext == null) {
                Logger.error(TAG, "未初始化！");
                return;
            }

            // A target whose service is not ready is skipped and keeps its current prepared state;
            // targets must be non-null.
            for (Mode mode : targets) {
                CommonModeService interfaces = getInterface(mode);
                if (interfaces == null) {
                    Logger.error(TAG, "checking " + mode.getModeName() + " , reasonCode = " + reasonCode + " service is null!");
                    continue;
                }

                boolean runCondition = interfaces.checkMode();
                Logger.debug(TAG, "checking " + mode.getModeName() + " , reasonCode = " + reasonCode + " runCondition = " + runCondition);
                // Already on the worker thread, so preparedToRun applies each result inline in
                // target order, and each result that changes the list triggers its own broadcast
                // and reselection.
                preparedToRun(mode, runCondition);
            }
        });
    }


    @Override
    public Mode getCurrentMode() {
        // Falls back to the boot mode before init has set a top mode.
        return mTopRunningMode == null ? ModeUtils.getInitMode() : mTopRunningMode;
    }

    public void onDestroy(final int reasonCode) {
        // Set before posting, so preparedToRun calls arriving while the cleanup task waits are
        // already rejected.
        mHasDestroyed = true;
        handler.post(() -> {
            // Clearing the list makes findTargetMode return NORMAL, which differs from the top, so
            // passing false still switches to NORMAL; with NORMAL on top the list is left as is.
            if (mTopRunningMode != Mode.NORMAL) {
                Logger.info(TAG, "onDestroy : " + reasonCode);
                mAllPreparedModeList.clear();
                handlePreparedListChangedCalBack();
                runTargetModeFromPreparedList(false);
            }
        });
    }

    @Override
    public Mode getLastMode() {
        return mLastTopRunningMode;
    }


    /**
     * Creates the service on first use and returns it only if it then reports itself initialised;
     * null means the mode is unusable for now and callers skip it.
     */
    private CommonModeService getInterface(final Mode targetMode) {
        if (mContext == null) {
            Logger.warning(TAG, "mContext or mode null");
            return null;
        }
        Mode mode = lazyInitMode(targetMode);
        CommonModeService modeService = mode.getService();
        if (!modeService.hasInit()) {
            Logger.error(TAG, "service not init ! ");
            return null;
        }
        return modeService;
    }

    /**
     * The cast is unchecked: T is chosen by the caller, so a wrong presenter type fails with
     * ClassCastException where the result is used. Returns null before init or while the service
     * is not ready.
     */
    @SuppressWarnings("unchecked")
    public <T extends IModeServicePresenter> T getPresenter(Mode mode) {
        if (mContext == null) {
            Logger.warning(TAG, "mContext or mode null");
            return null;
        }
        CommonModeService interfaces = getInterface(mode);
        if (interfaces == null) {
            Logger.warning(TAG, "service is null");
            return null;
        }
        return (T) interfaces.getModePresenter();
    }

    /**
     * 初始化目标模式 service
     * @param targetMode 目标模式
     */
    private Mode lazyInitMode(Mode targetMode) {
        // onCreate runs only while hasInit is false, so each service is created once provided
        // onCreate marks it initialised; mContext must already be set.
        CommonModeService service = targetMode.getService();
        if (!service.hasInit()) {
            service.onCreate(mContext);
        }
        return targetMode;
    }




    @Override
    public void preparedToRun(Mode mode, boolean isPrepared) {
        preparedToRun(mode, isPrepared, false);
    }

    /**
     * isBoot reaches onStartPrepared/onStopPrepared and top-mode selection, where true forces the
     * chosen mode to be resumed even if already on top.
     */
    public void preparedToRun(Mode mode, boolean isPrepared, boolean isBoot) {
        if (mHasDestroyed) {
            Logger.info(TAG, "preparedToRun ; already destroyed ");
            return;
        }
        // Off the worker thread the call is posted; on it, it runs inline, so worker-thread
        // callers such as checkMode see the change before continuing.
        if (notInWorkerThread()) {
            handler.post(() -> preparedToRunInThread(mode, isPrepared, isBoot));
        } else {
            preparedToRunInThread(mode, isPrepared, isBoot);
        }
    }


    private void preparedToRunInThread(Mode mode, boolean isPrepared, boolean isBoot) {
        // An unchanged list, e.g. the same mode reported ready twice, causes no broadcast and no
        // reselection.
        if (addOrRemoveToPreparedList(mode, isPrepared, isBoot)) {
            Logger.info(TAG, "preparedList = " + mAllPreparedModeList);
            handlePreparedListChangedCalBack();

            // The broadcast goes out before the switch, so listeners see the new list even when
            // onRunFilter then holds the switch back.
            runTargetModeFromPreparedList(isBoot);

            // 校园长续航用的回调
            if (mode == Mode.LONG_BATTERY_MODE) {
                handleLongBatteryPreparedCallBack(isPrepared);
            }

        }
    }

    /**
     * Sends each prepared mode's property value in list order (insertion order, not priority);
     * FLAG_RECEIVER_INCLUDE_BACKGROUND lets receivers in background apps get it. Needs mContext
     * set by init.
     */
    public void handlePreparedListChangedCalBack() {
        List<String> preList = new ArrayList<>();
        for (Mode pe : mAllPreparedModeList) {
            preList.add(pe.getModeConfig().getPropertyValue());
        }
        Logger.info(TAG, "handlePreparedListChangedCalBack preparedList = " + preList);
        Intent preListChangedIntent = new Intent("com.brirevan.launcher.mode.preplistchanged");
        preListChangedIntent.putStringArrayListExtra("preplist", new ArrayList<>(preList));
        preListChangedIntent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        mContext.sendBroadcast(preListChangedIntent);
    }

    /**
     * 尝试将该模式准备一下
     *
     * @param mode 准备的模式
     */
    private boolean addOrRemoveToPreparedList(Mode mode, boolean isPrepared, boolean isBoot) {
        // Returns true only when the list really changed. A mode is added or removed even when its
        // service is unavailable; only the onStartPrepared/onStopPrepared notice is skipped then.
        if (isPrepared) {
            if (mAllPreparedModeList.contains(mode)) {
                return false;
            }
            mAllPreparedModeList.add(mode);
            CommonModeService service = getInterface(mode);
            if (service != null) {
                // 通知该模式 service 执行模式回调
                service.onStartPrepared(isBoot);
            }
            return true;

        } else { // 移除已准备好的模式
            if (!mAllPreparedModeList.contains(mode)) {
                return false;
            }
            mAllPreparedModeList.remove(mode);
            CommonModeService service = getInterface(mode);
            if (service != null) {
                // 通知该模式 service 执行模式回调
                service.onStopPrepared(isBoot);
            }

            return true;
        }

    }

    private void handleLongBatteryPreparedCallBack(boolean isPrepared) {
        // One main-thread task iterates a snapshot of the CopyOnWriteArrayList, so registering or
        // removing callbacks meanwhile causes no ConcurrentModificationException.
        HandlerUtil.postOnMain(() -> {
            if (onModeChangedCallbackList.size() > 0) {
                for (OnModeChangedCallBack onModeChangedCallBack : onModeChangedCallbackList) {
                    if (onModeChangedCallBack == null) {
                        continue;
                    }
                    onModeChangedCallBack.onLongBatteryPreparedChanged(isPrepared);
                }
            }
        });
    }




    /**
     * 把目标模式置顶运行：先停止当前模式，再让目标模式生效。
     * 通话中或迁移中不切换，由 ModePresenter 在通话结束或迁移完成后再次触发。
     *
     * @param isBoot 开机恢复或刷新重置时为 true，目标与当前模式相同时也重新生效
     */
    private void runTargetModeInThread(Mode target, boolean isBoot) {
        // When the filter or a missing service stops the switch, the old top keeps running and the
        // prepared list is kept, so a later runTargetModeFromPreparedList can retry.
        if (target == null || mContext == null) {
            return;
        }
        if (mOnModeManagerStatusCallBack != null && mOnModeManagerStatusCallBack.onRunFilter()) {
            Logger.info(TAG, "暂不切换模式 : " + target.getModeName());
            return;
        }
        CommonModeService service = getInterface(target);
        if (service == null) {
            return;
        }
        // Example: CLASS_MODE on top and SLEEP_MODE chosen. CLASS_MODE gets onStopTop and becomes
        // the last mode, then SLEEP_MODE becomes top, is saved in the config, gets
        // onResumeTop(isBoot), and the callbacks receive it.
        if (mTopRunningMode != null && mTopRunningMode != target) {
            exitCurrentMode(mTopRunningMode);
        }
        mTopRunningMode = target;
        mTopRunningModeConfig.setCurrentMode(target);
        service.onResumeTop(isBoot);
        Logger.debug(TAG, "禁用模式 " + target.getModeName() + " 开始运行");
        handleCallBack(target);
    }

    private void runTargetModeInThread(boolean loadNormalMode) {
        Mode target = findTargetMode();
        // 非开机时目标就是当前模式，无需切换
        if (!loadNormalMode && target == mTopRunningMode) {
            return;
        }
        runTargetModeInThread(target, loadNormalMode);
    }


    /**
     * The priority comparison is strict, so on a tie the earliest-added mode wins; e.g. priorities
     * 2, 5, 5 in list order select the first 5.
     */
    private Mode findTargetMode() {
        Mode targetMode;
        if (mAllPreparedModeList.size() > 0) {
            targetMode = mAllPreparedModeList.get(0);
            for (Mode mode : mAllPreparedModeList) {
                if (mode.getPriority() > targetMode.getPriority()) {
                    targetMode = mode;
                }
            }
            Logger.info(TAG, "即将运行的模式 = " + targetMode.getModeName());

        } else { // 重置为普通模式
            targetMode = Mode.NORMAL;
            Logger.info(TAG, "预备队列无任何模式可运行 , 恢复普通模式");
        }
        return targetMode;
    }

    @Override
    public ModeConfig getCurrentConfig() {
        // Before init a fresh config is built on each call and not stored in this manager.
        ModeConfig config = mTopRunningModeConfig;
        if (config == null) {
            config = new ModeConfig(ContextHolder2.getAppContext());
            config.setCurrentMode(ModeUtils.getInitMode());
        }
        return config;
    }

    /**
     * 模式改变处理回调
     * */
    private void handleCallBack(Mode mode) {
        if (onModeChangedCallbackList.size() > 0) {
            for (OnModeChangedCallBack onModeChangedCallBack : onModeChangedCallbackList) {
                // One main-thread task per callback, each capturing the mode chosen now.
                HandlerUtil.postOnMain(() -> {
                    if (onModeChangedCallBack != null) {
                        onModeChangedCallBack.onModeChanged(mode);
                    }
                });
            }
        }
    }


    /**
     * 注册模式改变的回调
     *
     * @param onModeChangedCallBack 回调
     * @param isGetCurrentMode 是否需要返回当前模式
     */
    public void registerModeChangedCallback(OnModeChangedCallBack onModeChangedCallBack, boolean isGetCurrentMode) {
        if (onModeChangedCallBack == null) {
            return;
        }
        // The list accepts duplicates, so registering a callback twice makes it fire twice;
        // unRegister removes one entry.
        onModeChangedCallbackList.add(onModeChangedCallBack);
        // The current mode is read when the main-thread task runs, not at registration.
        HandlerUtil.postOnMain(() -> {
            if (isGetCurrentMode && getCurrentMode() != null) {
                onModeChangedCallBack.onModeChanged(getCurrentMode());
            }
        });
    }

    public void unRegisterModeChangedCallback(OnModeChangedCallBack onModeChangedCallBack) {
        if (onModeChangedCallBack != null) {
            onModeChangedCallbackList.remove(onModeChangedCallBack);
        }
    }

    @Override
    public boolean isLongBatteryPrepared() {
        // True only while LONG_BATTERY_MODE is prepared but not on top, e.g. outranked by another
        // prepared mode or held back by onRunFilter.
        return mTopRunningMode != Mode.LONG_BATTERY_MODE && mAllPreparedModeList.contains(Mode.LONG_BATTERY_MODE);
    }

    private boolean notInWorkerThread() {
        // HandlerThread is itself a Thread, so this compares it with the calling thread.
        return this.thread == null || !this.thread.equals(Thread.currentThread());
    }

    @Override
    public void runTargetModeFromPreparedList(boolean fromBoot) {
        // Same post-or-inline rule as preparedToRun, so selection always runs on the worker
        // thread.
        if (notInWorkerThread()) {
            handler.post(() -> runTargetModeInThread(fromBoot));
        } else {
            runTargetModeInThread(fromBoot);
        }
    }


    /**
     * 退出当前的模式
     *
     * @param currentMode 目前运行的模式
     */
    private void exitCurrentMode(Mode currentMode) {
        if (currentMode == null) {
            Logger.info(TAG, "exitCurrentMode ; currentMode is null");
            return ;
        }
        // Records the stopped mode as the last mode both in memory and in the config.
        currentMode.getService().onStopTop();
        Logger.debug(TAG, "上一个禁用模式 " + currentMode.getModeName() + " 已停止运行");
        mLastTopRunningMode = currentMode;
        mTopRunningModeConfig.setLastMode(mLastTopRunningMode);
    }

    @Override
    public boolean isModePrepared(Mode mode) {
        return mAllPreparedModeList.contains(mode);
    }

    /**
     * Returns the live list, not a copy; it keeps changing on the worker thread.
     */
    public List<Mode> getmAllPreparedModeList() {
        return mAllPreparedModeList;
    }
}
