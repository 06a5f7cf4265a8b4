/*
 * Keeps one process-wide copy of the per-mode contact settings, which decide for each mode whether
 * phone calls and Weichat are allowed. The copy is loaded from the first stored database row at
 * construction. getHttpConfig replaces it with a server fetch, and handleImContent patches it
 * field by field from pushed IM content. Changes are written back by clearing the table and
 * inserting the copy. getConfig answers from that copy, and updateModeWhiteList uses it to build
 * the dial-number cursor that getNumberCursor hands out.
 */
package com.brirevan.initservice.other.mode.contact;

import com.brirevan.i3launcher.CollectionUtils2;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.Schedulers2;
import com.brirevan.i3launcher.StringUtil2;
import rx.Subscriber;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.net.ModeContactHttpProxy;
import com.brirevan.initservice.other.mode.contact.net.bean.IMModeContactBean;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactRequest;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactResponse;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.IClassModeServicePresenter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ModeContactManager {

    public static final String TAG = "ModeContactManager";

    /**
     * Holds the single instance; it is set once by compareAndSet in getInstance and never cleared.
     */
    private static final AtomicReference<ModeContactManager> INSTANCE = new AtomicReference<>();

    private final Context mContext;

    private final ModeContactHttpProxy modeContactHttpProxy;

    private final DatabaseDao<ModeContactResponse> dbModeContactDao;

    /**
     * Last known settings, or null until a stored row or a successful fetch exists. While it is
     * null, getConfig uses its fallback and handleImContent drops pushes.
     */
    private ModeContactResponse mModeContactResponse;

    /**
     * Cursor built by the latest updateModeWhiteList call, or null.
     */
    private Cursor cursor;

    /**
     * Lock-free lazy creation: racing threads may each construct a manager, and each construction
     * queries the database. Only the instance whose compareAndSet succeeds is kept, and a loser
     * rereads it on its next pass, so all callers get the same object built with the first winning
     * context.
     */
    public static ModeContactManager getInstance(Context context) {
        for (;;) {
            ModeContactManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new ModeContactManager(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private ModeContactManager(Context context) {
        mContext = context;
        modeContactHttpProxy = new ModeContactHttpProxy(mContext);
        dbModeContactDao = new DatabaseDao<>(mContext, ModeContactResponse.class, "i3launcher.db");
        // Only the first row is read, which matches updateContactResponse clearing the table
        // before each insert.
        List<ModeContactResponse> result = dbModeContactDao.queryForAll();
        if (null == result || result.isEmpty()) {
            mModeContactResponse = null;
        } else {
            mModeContactResponse = result.get(0);
        }
        Logger.info(TAG, "----- init ---- " + mModeContactResponse);
    }

    /**
     * 从服务器获取配置
     */
    public void getHttpConfig(final OnModeContactSettingChangeCallBack onModeContactSettingChangeCallBack) {
        // Asynchronous: the request is subscribed on the io scheduler and failures are retried by
        // retryUpload, so the callback runs on a background thread, not the caller's.
        ModeContactRequest request = new ModeContactRequest(WatchUtil.getWatchId());
        modeContactHttpProxy.getSetting(request)
                .retryWhen(this::retryUpload)
                .subscribeOn(Schedulers2.io())
                .subscribe(new Subscriber<ModeContactResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        // Reached once retries are exhausted; the stored settings stay unchanged.
                        Logger.warning(TAG, "getSetting", e);
                        if (null != onModeContactSettingChangeCallBack) {
                            onModeContactSettingChangeCallBack.onGetContactFailed(e);
                        }
                    }

                    @Override
                    public void onNext(ModeContactResponse response) {
                        // Each pair of fields that differs from the previous settings marks its
                        // modes as changed. Class-mode fields mark both CLASS_MODE and
                        // OFFICIAL_DISABLE_MODE because getConfig reads the same fields for both.
                        // Example: only sleepModeCall changing yields {SLEEP_MODE}.
                        Set<Mode> changedModes = new HashSet<>();
                        if (null != mModeContactResponse) {
                            if (response.getClassModeWeichat() != mModeContactResponse.getClassModeWeichat() ||
                                    response.getClassModeCall() != mModeContactResponse.getClassModeCall()) {
                                changedModes.add(Mode.CLASS_MODE);
                                changedModes.add(Mode.OFFICIAL_DISABLE_MODE);
                            }

                            if (response.getSleepModeCall() != mModeContactResponse.getSleepModeCall() ||
                                    response.getSleepModeWeichat() != mModeContactResponse.getSleepModeWeichat()) {
                                changedModes.add(Mode.SLEEP_MODE);
                            }

                            if (response.getEnduranceCall() != mModeContactResponse.getEnduranceCall() ||
                                    response.getEnduranceWeichat() != mModeContactResponse.getEnduranceWeichat()) {
                                changedModes.add(Mode.LONG_BATTERY_MODE);
                            }
                        } else {
                            // With no earlier settings, every mode getConfig covers is reported as
                            // changed.
                            changedModes.add(Mode.CLASS_MODE);
                            changedModes.add(Mode.OFFICIAL_DISABLE_MODE);
                            changedModes.add(Mode.SLEEP_MODE);
                            changedModes.add(Mode.LONG_BATTERY_MODE);
                        }

                        Logger.info(TAG, "changedModes : " + changedModes);
                        // The response replaces the old one before it is persisted and before
                        // listeners are told, so a listener calling getConfig sees the new values.
                        // The callback fires even when the set is empty.
                        mModeContactResponse = response;
                        updateContactResponse();
                        if (null != onModeContactSettingChangeCallBack) {
                            onModeContactSettingChangeCallBack.onContactChange(changedModes);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // do nothing
                    }
        });
    }

    /**
     * Retries at most three times, paired with range(1, 4); the fourth error is passed on. The
     * delay is 5^n seconds: 5 s, 25 s, then 125 s.
     */
    protected Observable<Long> retryUpload(Observable<? extends Throwable> observable) {
        return observable.zipWith(Observable.range(1, 4), (Throwable e, Integer count) -> {
            Logger.info(TAG, "retryUpload : " + count + " ; " +  e);
            return count > 3 ? Observable.<Long>error(e)
                    : Observable.timer((long) Math.pow(5, count), TimeUnit.SECONDS);
        }).flatMap(retry -> retry);
    }

    /**
     * 从本地获取配置
     */
    public boolean getConfig(Mode mode, CONTACT_TYPE contactType) {
        // Stored values are used only when settings exist and feature switch 3152 is enabled; a
        // stored value of exactly 1 means allowed.
        if (null != mModeContactResponse && FeatureSwitch2.isEnabled(mContext, 3152, true)) {
            // Stays -1 for modes the switch does not list, such as NORMAL, which therefore yield
            // false. Example: SLEEP_MODE with WEICHAT and a stored sleepModeWeichat of 0 gives
            // false.
            int config = -1;
            switch (mode) {
                case LONG_BATTERY_MODE:
                    config = contactType == CONTACT_TYPE.PHONE ? mModeContactResponse.getEnduranceCall() : mModeContactResponse.getEnduranceWeichat();
                    break;
                case CLASS_MODE:
                case OFFICIAL_DISABLE_MODE:
                    config = contactType == CONTACT_TYPE.PHONE ? mModeContactResponse.getClassModeCall() : mModeContactResponse.getClassModeWeichat();
                    break;
                case SLEEP_MODE:
                    config = contactType == CONTACT_TYPE.PHONE ? mModeContactResponse.getSleepModeCall() : mModeContactResponse.getSleepModeWeichat();
                    break;
            }
            return config == 1;
        } else { // 无配置或开关关闭时的默认逻辑
            // For class-mode calls the fallback follows the class mode presenter's call switch
            // when one is registered. Otherwise phone is allowed and Weichat is not, for any mode.
            if (mode == Mode.CLASS_MODE && contactType == CONTACT_TYPE.PHONE) {
                IClassModeServicePresenter classModePresenter = (IClassModeServicePresenter) ModeManager.getInstance().getPresenter(Mode.CLASS_MODE);
                if (null != classModePresenter) {
                    return classModePresenter.getClassModeCallSwitch();
                }
            }
            return contactType == CONTACT_TYPE.PHONE;
        }
    }

    /**
     * 处理IM推送过来的联系人模式白名单配置变更
     */
    public void handleImContent(String content, OnModeContactSettingChangeCallBack onModeContactSettingChangeCallBack) {
        // Applies a partial push: only fields present in the JSON that differ from the stored
        // value are copied, and each adds its modes to the changed set. Pushes are dropped when
        // the content is empty, fails to parse, or no settings are loaded yet.
        if (StringUtil2.isEmpty(content)) {
            Logger.warning(TAG, "dealPushData content is null.");
            return;
        }

        IMModeContactBean contactBean = JSONUtil.fromJSON(content, IMModeContactBean.class);
        if (null == contactBean) {
            Logger.warning(TAG, "dealPushData contactBean is null.");
            return;
        }

        if (null == mModeContactResponse) {
            Logger.warning(TAG, "mModeContactResponse is null.");
            return;
        }

        Set<Mode> modeSet = new HashSet<>();

        if (null != contactBean.getEnduranceCall() && mModeContactResponse.getEnduranceCall() != contactBean.getEnduranceCall()) {
            mModeContactResponse.setEnduranceCall(contactBean.getEnduranceCall());
            modeSet.add(Mode.LONG_BATTERY_MODE);
        }

        if (null != contactBean.getEnduranceWeichat() && mModeContactResponse.getEnduranceWeichat() != contactBean.getEnduranceWeichat()) {
            mModeContactResponse.setEnduranceWeichat(contactBean.getEnduranceWeichat());
            modeSet.add(Mode.LONG_BATTERY_MODE);
        }

        if (null != contactBean.getClassModeCall() && mModeContactResponse.getClassModeCall() != contactBean.getClassModeCall()) {
            mModeContactResponse.setClassModeCall(contactBean.getClassModeCall());
            modeSet.add(Mode.CLASS_MODE);
            modeSet.add(Mode.OFFICIAL_DISABLE_MODE);
        }

        if (null != contactBean.getClassModeWeichat() && mModeContactResponse.getClassModeWeichat() != contactBean.getClassModeWeichat()) {
            mModeContactResponse.setClassModeWeichat(contactBean.getClassModeWeichat());
            modeSet.add(Mode.CLASS_MODE);
            modeSet.add(Mode.OFFICIAL_DISABLE_MODE);
        }

        if (null != contactBean.getSleepModeCall() && mModeContactResponse.getSleepModeCall() != contactBean.getSleepModeCall()) {
            mModeContactResponse.setSleepModeCall(contactBean.getSleepModeCall());
            modeSet.add(Mode.SLEEP_MODE);
        }

        if (null != contactBean.getSleepModeWeichat() && mModeContactResponse.getSleepModeWeichat() != contactBean.getSleepModeWeichat()) {
            mModeContactResponse.setSleepModeWeichat(contactBean.getSleepModeWeichat());
            modeSet.add(Mode.SLEEP_MODE);
        }

        // Listeners are notified even with an empty set, but the database is rewritten only when
        // at least one field changed.
        if (onModeContactSettingChangeCallBack != null) {
            onModeContactSettingChangeCallBack.onContactChange(modeSet);
        }

        if (!modeSet.isEmpty()) {
            updateContactResponse();
        }
    }

    /**
     * 更新本地配置
     */
    private void updateContactResponse() {
        if (null == mModeContactResponse) {
            return;
        }

        // Rows are deleted before the insert, so the table keeps one row for the constructor to
        // read. Failures are only logged, and the in-memory settings may then differ from what is
        // stored.
        List<ModeContactResponse> result = dbModeContactDao.queryForAll();
        if ((null != result && !result.isEmpty()) && dbModeContactDao.deleteAll() <= 0) {
            Logger.warning(TAG, "deleteAll failed ! ");
        }

        if (!dbModeContactDao.insert(mModeContactResponse)) {
            Logger.warning(TAG, "insert failed ! ");
        }
    }

    /**
     * When a mode is opened and its phone setting allows calls, the mode's contact numbers become
     * a one-column dialNumber cursor. Closing the mode, a disallowed setting or an empty number
     * list all leave the cursor null.
     */
    public void updateModeWhiteList(Mode mode, boolean isOpen) {
        if (isOpen && getConfig(mode, CONTACT_TYPE.PHONE)) {
            List<String> modeContactNumbers = ModeContactUtils.getModeContactNumbers(mContext, mode);
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"dialNumber"});
            if (!CollectionUtils2.isEmpty(modeContactNumbers)) {
                for (String contactNumber : modeContactNumbers) {
                    matrixCursor.addRow(new Object[]{contactNumber});
                }
                cursor = matrixCursor;
                return;
            }
        }
        cursor = null;

    }

    /**
     * Returns the last built cursor without rebuilding it, so it does not follow contact changes
     * until updateModeWhiteList runs again.
     */
    public Cursor getNumberCursor() {
        return cursor;
    }

    /**
     * Selects which field of each pair getConfig reads: PHONE reads the Call fields and WEICHAT
     * the Weichat fields.
     */
    public enum CONTACT_TYPE {
        PHONE,
        WEICHAT,
    }
}
