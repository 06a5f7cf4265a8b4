/*
 * Base for per-mode presenters that hold a context and a view and share two helpers: switching
 * call rejection on or off, and spacing out retries of failed uploads. updateModeWhiteList runs a
 * fixed chain. It first updates the contact manager's white list for the mode, then writes
 * persist.sys.rejectcall, then broadcasts the new state asynchronously.
 */
package com.brirevan.initservice.other.mode.service.base;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.BroadcastUtil;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.concurrent.TimeUnit;

/**
 * 模式Service Presenter 基类
 *
 */

public abstract class BaseModeServicePresenter<T extends IModeServiceView> implements IModeServicePresenter {

    /** Tag */
    public String TAG = "[module_mode]" + initTAG();

    /** 通用Mview 视图 */
    protected T modeView;

    /** 上下文 */
    protected Context context;

    /**
     * TAG is assigned before this constructor body runs and before any subclass field is
     * initialized. So initTAG implementations must return a value that does not depend on subclass
     * fields.
     */
    public BaseModeServicePresenter(Context context, T modeView) {
        this.context = context;
        this.modeView = modeView;
    }

    protected abstract String initTAG();

    public T getModeView() {
        return modeView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 拨号白名单处理
     */
    protected void updateModeWhiteList(Context context, Mode mode, boolean isOpen) {
        // 更换内部禁拨模式白名单名单
        ModeContactManager.getInstance(context)
                .updateModeWhiteList(mode, isOpen);

        // 禁拨模式改变之后发送广播给电话模块，对电话进行同步处理
        sendRejectCallBroadcast(isOpen);
    }

    /**
     * 广播发送禁拨数据
     */
    protected void sendRejectCallBroadcast(boolean isOpen) {
        // The system property is written before the broadcast is sent, so a receiver that reads
        // persist.sys.rejectcall on that broadcast sees the new value.
        Logger.info(TAG, "sendRejectCallBroadcast : " + isOpen);

        // 禁拨模式变更时同步修改System属性
        SystemPropertyHelper.setBooleanProperty("persist.sys.rejectcall", isOpen);

        // 发送禁拨模式状态广播给电话
        sendRejectCallWhiteBroadcast(isOpen);
    }

    /**
     * 发送禁拨模式变化广播
     */
    protected void sendRejectCallWhiteBroadcast(boolean isOpen) {
        Intent intent = new Intent("com.brirevan.setting.ACTION_REJECT_CALL");
        intent.putExtra("com.brirevan.setting.extra.STATE", isOpen);
        BroadcastUtil.sendBroadcastAsync(getContext(), intent);
    }

    /**
     * 订阅可订阅任务（重试）
     * 最多重试5次，第n次延迟5的n次方秒
     *
     * @param observable 被订阅对象
     */
    protected Observable<Long> retryUpload(Observable<? extends Throwable> observable) {
        // Pairing each error with range(1, 6) caps retries at five. A sixth error is emitted
        // so the subscriber sees the failure. Delays are 5^i seconds: 5, 25, 125, 625 and 3125,
        // which is 3905 s in total.
        return observable.zipWith(Observable.range(1, 6), (throwable, retryNum) -> {
            Logger.info(TAG, "retryUpload : " + retryNum + " ; " + throwable);
            if (retryNum > 5) {
                return Observable.<Long>error(throwable);
            }
            // Math.pow returns a double, and for exponents 1 to 5 the cast to long is exact. Each
            // timer emits one Long, and that value is what signals a retry downstream.
            return Observable.timer((long) Math.pow(5.0, retryNum), TimeUnit.SECONDS);
        }).flatMap(o -> o);
    }
}
