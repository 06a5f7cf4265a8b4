/*
 * Keeps IM interception in step with the current mode, locally through the IMWatch push-type
 * filter and remotely by sending a mode status to the IM server. A process-wide singleton
 * registers itself with ModeManager, and each mode change is posted through RxUtils.runOnMain.
 * Modes with interception off close both sides. Modes with it on load the stored rule for the
 * local filter and send the rule name, version and white-list MD5 to the server; a returned white
 * list is saved back through DBIMRoleServiceImpl. Remote sends wait for IM login, and a skipped or
 * failed send sets mNeedRemote so that the next login status 6 replays the current mode.
 */
package com.brirevan.initservice.other.mode.im;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.MD5Util;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.response.entity.ModeResponseEntity;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.im.db.DBIMRule;
import com.brirevan.initservice.other.mode.im.utils.IMRoleUtil;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <pre>
 * ***************************
 * im拦截管理类（包括对模式的IM拦截处理、远程（服务器）IM拦截状态）
 * <p>
 * ***************************
 *
 * </pre>
 */
public class IMInterceptManager implements OnModeChangedCallBack {

    /*上下文对象*/
    private final Context mContext;

    /**
     * getInstance fills this by compare-and-set, so concurrent first calls agree on one object.
     */
    private static final AtomicReference<IMInterceptManager> INSTANCE = new AtomicReference<>();

    public static final String TAG = "[im]IMInterceptManager";

    /*IM角色相关表的操作类*/
    private final DBIMRoleServiceImpl dbImRoleService;

    /*服务器IM拦截（推送接口）失败之后 是否重新请求 标识*/
    private boolean mNeedRemote;

    /*IM状态 回调*/
    private OnImStateCallBack imSateCallback;

    /*IM 是否上线  标识位置*/
    private boolean mHasIMLogin;

    /**
     * Counts failed server sends since the last success; it is reset only on a 200 reply and read
     * only for logging.
     */
    private int mRetryCount = 0;

    /**
     * 设置了IM状态的回调监听
     */
    public void setImStateListener(OnImStateCallBack callBack) {
        // Only one listener is held; a later call replaces the earlier one.
        this.imSateCallback = callBack;
    }

    /**
     * 监听IM状态的变化
     */
    public interface OnImStateCallBack {
        /**
         * im状态更新回调
         *
         * @param isOnline IM是否上线成功
         */
        void onReceive(boolean isOnline);
    }

    /**
     * 服务器返回IM拦截规则数据回调
     */
    public interface OnRuleReceiveCallBack {
        /**
         * sendIMStatus calls this only after a 200 reply, always with success true and the
         * server's result string, which may be empty.
         */
        void onReceive(boolean success, String whiteListJson);
    }

    /**
     * Creating the instance also registers it with ModeManager for mode-change callbacks.
     */
    private IMInterceptManager(Context context) {
        this.mContext = context;
        dbImRoleService = new DBIMRoleServiceImpl(mContext);
        ModeManager.getInstance().registerModeChangedCallback(this, true);
    }

    public static IMInterceptManager getInstance(Context context) {
        // Loops until an instance is published: if another thread wins the compare-and-set, the
        // next pass returns that thread's instance.
        do {
            IMInterceptManager lastInstance = INSTANCE.get();
            if (lastInstance != null) {
                return lastInstance;
            }
            IMInterceptManager newInstance = new IMInterceptManager(context);
            if (INSTANCE.compareAndSet(null, newInstance)) {
                return newInstance;
            }
        } while (true);
    }

    /**
     * The last mode is read from ModeManager at call time; the closing branch reports that mode's
     * rule to the server.
     */
    @Override
    public void onModeChanged(Mode mode) {
        /*模式切换-->处理IM拦截逻辑 与 服务器同步 */
        final Mode newMode = mode, lastMode = ModeManager.getInstance().getLastMode();
        handleModeChanged(newMode, lastMode);
    }

    private void handleModeChanged(Mode newMode, Mode lastMode) {
        // Work is posted through the same runOnMain path that onPushStatusChanged uses to change
        // the login flags.
        RxUtils.runOnMain(() -> {
            // Only a config value of exactly 1 enables interception; any other value takes the
            // closing branch.
            boolean supportIMIntercept = newMode.getModeConfig().openIMIntercept() == 1;
            Logger.info(TAG, "handleModeChanged ； mode = " + newMode.getModeName() + " ; lastMode = " + (lastMode != null ? lastMode.getModeName() : "")
                    + " ; supportImIntercept = " + supportIMIntercept);
            // 全网版本，禁用模式下支持本地、远程IM拦截不支持
            if (!ModeUtils.supportNewVersionImIntercept(mContext)) {
                Logger.info(TAG, "全网开关:禁用模式下支持本地、远程IM拦截不支持");
                // Returning here sets no mNeedRemote, so nothing is replayed on the next login.
                return;
            }
            if (!supportIMIntercept) { //进入不拦截的模式
                /*关闭本地IM拦截*/
                closeLocalImIntercept();
                /*更新服务器-关闭IM拦截*/
                closeRemoteImIntercept(lastMode);
            } else {//进入需要拦截的模式
                // Rule name and version come from the new mode's config; the local filter uses
                // only the name.
                String imRuleName = newMode.getModeConfig().getImRuleName();
                String imRuleVersion = newMode.getModeConfig().getImRuleVersion();
                /*根据IM规则名称、版本号 本地打开IM拦截*/
                openLocalImIntercept(imRuleName);
                /*远程IM 拦截打开*/
                openRemoteImIntercept(imRuleName, imRuleVersion);
            }
        });
    }

    /**
     * 更新云端IM拦截关闭状态
     */
    private void closeRemoteImIntercept(Mode newMode) {
        // The argument is the mode being left, since handleModeChanged passes lastMode. With IM
        // offline the send is deferred and replayed on login. Without a last mode, the class-mode
        // rule name and version are reported, always with the default MD5 and a false run flag.
        if (!this.mHasIMLogin) {
            Logger.info(TAG, "closeRemoteImIntercept ; IM 未上线");
            this.mNeedRemote = true;
            return;
        }
        // true  IM拦截开启   false IM拦截关闭
        sendIMStatus(IMRoleUtil.getRoleJson(newMode != null ? newMode.getModeConfig().getImRuleName() : IMInterceptConstant.IM_RULE.NAME_CLASS_MODE,
                newMode != null ? newMode.getModeConfig().getImRuleVersion() : IMInterceptConstant.IM_RULE.VERSION_CLASS_NODE,
                IMInterceptConstant.MD5_DEFAULT, false), (success, whiteListJson) -> {
            // Nothing is stored on success; any returned white list is ignored when closing.
            if (!success) {
                Logger.error(TAG, "---- 服务器拦截 关闭 禁用状态失败 ！--- ");
                return;
            }
            Logger.info(TAG, "---- 服务器拦截 关闭 禁用禁用状态成功 --- ");
        });
    }

    /**
     * 根据IM规则名称、版本号 本地打开IM拦截
     *
     * @param imRuleName im拦截规则名称
     */
    private void openLocalImIntercept(String imRuleName) {
        // An empty rule name leaves the local filter as it was.
        if (TextUtils.isEmpty(imRuleName)) {
            Logger.info("[im]" + TAG, "imModeName is null ");
            return;
        }
        /*从数据库中获取 IM拦截规则*/
        DBIMRule dbImRule = dbImRoleService.queryDBIMRule(imRuleName);
        // With no stored rule there is no local filter yet. The remote call that follows may store
        // one, but the filter only picks it up on a later mode change.
        if (dbImRule == null) {
            Logger.debug("[im]" + TAG, "query dbImRule is null , modeName :" + imRuleName);
            return;
        }
        /*得到 pushType 列表，并进行本地IM 拦截*/
        ArrayList<Integer> pushTypes = IMRoleUtil.getPushType(dbImRule.getWhiteListJson());
        // The filter is enabled only with at least one push type; otherwise only a warning is
        // logged.
        if (pushTypes != null && pushTypes.size() > 0) {
            Logger.info("[im]" + TAG, "----  进入禁用，开启本地IM拦截 , pushTypes: " + pushTypes);
            IMWatch.getInstance(mContext).setLongBatteryLifeEnable(mContext, true, pushTypes);
        } else {
            Logger.warning("[im]" + TAG, "pushTypes is null");
        }
    }

    /**
     * 关闭本地IM拦截
     */
    private void closeLocalImIntercept() {
        Logger.info("[im]" + TAG, "---- 关闭本地IM拦截 ---- ");
        // Passing false with a null list turns the local filter off.
        IMWatch.getInstance(mContext).setLongBatteryLifeEnable(mContext, false, null);
    }

    /**
     * 开启远程IM拦截
     *
     * @param imModeName IM拦截的规则名称
     * @param imVersion  IM拦截的规则版本
     */
    private void openRemoteImIntercept(String imModeName, String imVersion) {
        if (!this.mHasIMLogin) {
            Logger.info(TAG, "openRemoteImIntercept ; IM 未上线");
            this.mNeedRemote = true;
            return;
        }
        Logger.info("[im]" + TAG, "openRemoteImIntercept ; imModeName = " + imModeName + " ; imVersion = " + imVersion);
        // The login check runs first, so a missing name or version while offline still sets
        // mNeedRemote; while online it sends nothing.
        if (imModeName == null || imVersion == null) {
            return;
        }
        // true  IM拦截开启   false IM拦截关闭
        DBIMRule dbImRule = dbImRoleService.queryDBIMRule(imModeName);
        // The stored rule's MD5 is sent; with no stored rule the default MD5 goes instead.
        sendIMStatus(IMRoleUtil.getRoleJson(imModeName, imVersion, dbImRule != null ? dbImRule.getWhiteListMD5() : IMInterceptConstant.MD5_DEFAULT, true),
                (success, whiteListJson) -> {
                    if (!success) {
                        Logger.error(TAG, "---- 服务器 开启 IM拦截禁用状态失败 ！ --- ");
                        return;
                    }
                    /*服务器确认开启IM拦截成功后 更新本地数据库中的IM配置项数据*/
                    Logger.info(TAG, "---- 服务器 开启 IM拦截禁用状态成功 ！--- ");
                    // An empty result stores nothing and keeps the local rule as it is.
                    if (TextUtils.isEmpty(whiteListJson)) return;
                    DBIMRule dbImRule1 = new DBIMRule();
                    dbImRule1.setModeName(imModeName);
                    dbImRule1.setWhiteListJson(whiteListJson);
                    // The MD5 is recomputed from the received JSON, and this is the value sent for
                    // this rule next time.
                    dbImRule1.setWhiteListMD5(MD5Util.md5Half(whiteListJson));
                    dbImRule1.setVersion(imVersion);
                    // Upserts by mode name, replacing the white list, MD5 and version of any
                    // existing row.
                    dbImRoleService.updateDBImRole(dbImRule1);
                });
    }

    /**
     * 推送关闭、开启IM拦截状态信息到云端
     */
    private void sendIMStatus(String roleJson, OnRuleReceiveCallBack roleListener) {

        // The reply arrives asynchronously in this callback; the role JSON carries rule name,
        // version, MD5 and the on/off flag.
        IMWatch.getInstance(mContext).setModeStatus(1, roleJson, (pushRequest, pushResponse) -> {
            Logger.info(TAG, "onReceive pushRequest : " + pushRequest + "   ; pushResponse = " + pushResponse);
            /*通过PushResponse 获得模式角色请求结果*/
            ModeResponseEntity modeResponseEntity = null;
            try {
                // A null pushResponse or an entity of another type throws, and the exception is
                // handled like a missing entity.
                modeResponseEntity = (ModeResponseEntity) pushResponse.getResponseEntity();
            } catch (Exception e) {
                Logger.exception("[im]" + TAG, e);
            }
            // A missing entity or a non-200 code marks the send for replay on the next login and
            // bumps mRetryCount; the listener is not called.
            if (modeResponseEntity == null) {
                this.mNeedRemote = true;
                mRetryCount++;
                Logger.error(TAG, "---- IM服务器拦截接口异常 ！ modeResponseEntity is null ");
                return;
            }
            int code = modeResponseEntity.getCode();
            if (code != 200) {
                this.mNeedRemote = true;
                mRetryCount++;
                Logger.info(TAG, "--- IM服务器拦截推送接口异常 ！ :  " + modeResponseEntity.getCode());
                return;
            }
            // Success clears the replay flag and the retry count before the listener runs.
            this.mNeedRemote = false;
            mRetryCount = 0;
            /*该结果是IM 服务器返回的rule json 数据，将其与本地规则进行对比，更新本地规则*/
            roleListener.onReceive(true, modeResponseEntity.getResult());
        });
    }

    /*IM状态更新：6 为上线，5 为下线，103 通知离线*/
    public void onPushStatusChanged(int loginStatus) {
        // The flag update is posted through runOnMain, while the listener below is called directly
        // on the calling thread, so it can run before mHasIMLogin changes.
        RxUtils.runOnMain(() -> {
            Logger.info(TAG, "onPushStatusChanged ; loginStatus = " + loginStatus);
            // Status 6 sets the login flag and replays the current and last mode when a send was
            // skipped or failed; status 5 clears the flag; other statuses, such as 103, leave it
            // unchanged.
            if (loginStatus == 6) {
                this.mHasIMLogin = true;
                if (this.mNeedRemote) {
                    Logger.info(TAG, "IM上线了,重新请求IM服务器拦截 ； mRetryCount = " + mRetryCount + " mode = " + ModeManager.getInstance().getCurrentMode().name());
                    /*和当前模式IM规则同步*/
                    handleModeChanged(ModeManager.getInstance().getCurrentMode(), ModeManager.getInstance().getLastMode());
                    // handleModeChanged only posts work, so this clears before the replayed sends
                    // run; a failed send sets the flag again from its callback.
                    this.mNeedRemote = false;
                }
            } else if (loginStatus == 5) {
                this.mHasIMLogin = false;
            }
        });
        /*im状态回调*/
        OnImStateCallBack callBack = this.imSateCallback;
        if (callBack != null) {
            // The listener gets true for 6 and false for 103; status 5 clears the login flag but
            // never reaches the listener.
            if (loginStatus == 6) {
                callBack.onReceive(true);
            } else if (loginStatus == 103) {
                callBack.onReceive(false);
            }

        }
    }

    /**
     * Long-battery preparation changes do not affect interception here.
     */
    @Override
    public void onLongBatteryPreparedChanged(boolean isPrepared) {
        //ignore
    }
}
