/*
 * Routes power-key long presses and call-admin messages to a power function and remembers the last
 * one in currentFunc. dealLongClick picks a type from the stored setting, falls back when that
 * type is unavailable, and builds and runs the function through PowerFuncFactory. A receiver
 * re-runs the remembered function after the password-unlock broadcast and forgets it on screen
 * off. Long presses are ignored until setBootCompleted(true) is called.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brirevan.i3launcher.receiver.CallAdminReceiver;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.ultraframework.os.SystemProperties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择长按电源键触发功能
 */

public class PowerFuncManager {
    private static final String TAG = "PowerFuncManager";
    private final Context appContext;
    private static PowerFuncManager instance;
    /**
     * Null before the first press and after screen off.
     */
    private BaseFunction currentFunc;
    private boolean bootCompleted;
    public static final String ACTION_UNLOCK_PASSWORD_SUCCESS = "com.brirevan.i3launcher.action.UNLOCK_PASSWORD_SUCCESS";
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                Logger.info(TAG,"intent is null");
                return;
            }
            Logger.info(TAG,"action:" + intent.getAction());
            if(ACTION_UNLOCK_PASSWORD_SUCCESS.equals(intent.getAction())){
                // execute() runs while isPasswordLocked() is still true; the flag is cleared only
                // afterwards.
                if(currentFunc != null && currentFunc.isPasswordLocked()){
                    currentFunc.execute();
                    currentFunc.setPasswordLocked(false);
                    // The AodManager view resumes only when the re-run actually started the
                    // function.
                    if(currentFunc.isStarted()){
                        AodManager.getInstance().resumeAodView();
                    }
                }
            }else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                // Any unlock broadcast after screen off therefore re-runs nothing.
                currentFunc = null;
            }
        }
    };

    private FuncCallback funcCallback = new FuncCallback() {
        @Override
        public void onTriggered() {
            AodManager.getInstance().resumeAodView();
        }
    };

    private PowerFuncManager(Context context){
        this.appContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UNLOCK_PASSWORD_SUCCESS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // From API 33 a dynamic receiver must declare whether it is exported; this one is not, so
        // other apps cannot deliver the custom unlock action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(screenReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(screenReceiver,intentFilter);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 按键设置为呼叫家人时，电源键经 CallAdminReceiver 发来的消息启动快速拨号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallAdmin(CallAdminReceiver.CallAdminMessage message) {
        // Type 3 is quick dial; this path skips the boot, long-battery and availability checks
        // that dealLongClick applies.
        currentFunc = PowerFuncFactory.create(appContext, 3, null, 0, funcCallback);
        currentFunc.execute();
    }

    /**
     * 保证仅有一个PowerFuncManager实例。
     * @param context context
     * @return PowerFuncManager instance
     */
    public static PowerFuncManager getInstance(Context context){
        if(instance == null){
            synchronized (PowerFuncManager.class){
                if(instance == null){
                    instance = new PowerFuncManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 处理长按电源键功能
     * @param voiceCommend 顶层窗口的包名（仅找找看功能使用）
     * @param topWindowLayer 找找看功能窗口所在层级
     */
    public void dealLongClick(String voiceCommend,int topWindowLayer){
        if(!bootCompleted){
            Logger.debug(TAG,"dealLongClick: boot not completed");
            return;
        }

        if(WatchDataBase.getLongBatteryLifeStatus(appContext)) {
            Logger.info(TAG, "当前为长续航模式，长按功能不生效");
            return;
        }

        int type = 0;
        int finalType;
        // With the module switch off, the stored choice is ignored and type 5, quick shutdown,
        // always runs; type stays 0 and is only logged.
        boolean enable = FeatureSwitch2.isSwitchOn(appContext, 2467, false);
        Logger.info(TAG,"module switch enale:" + enable);
        if(enable){
            Logger.info(TAG,"top app:"+ ForegroundAppUtils.getForegroundPackage(appContext));
            type = getFuncType();
            // An unavailable stored type falls back to the default; e.g. a stored 3 on an unbound
            // watch is filtered out, so 5 runs.
            if (!PowerFuncTypes.getAvailableFuncTypes(appContext).contains(type)) {
                finalType = PowerFuncTypes.getDefaultFuncType();
            } else {
                finalType = type;
            }
        } else {
            // 模块开关关闭时固定使用快速关机
            finalType = 5;
        }
        Logger.info(TAG, "dealLongClick, type : " + type +
                ", finalType : " + finalType);

        currentFunc = PowerFuncFactory.create(appContext,finalType,voiceCommend,topWindowLayer,funcCallback);
        currentFunc.execute();
    }

    /**
     * set function
     * @param type 触发功能（默认、找找看、卡包）
     */
    public void setFuncType(int type){
        // Read back by getFuncType on the next long press.
        SystemProperties.setInt("persist.sys.power.func.type",type);
    }

    /**
     * get function
     * @return 当前选择的功能
     */
    public int getFuncType(){
        // Returns 0 when unset; 0 is never in the available list, so dealLongClick then runs the
        // default type 5.
        return SystemProperties.getInt("persist.sys.power.func.type"
                ,0);
    }

    public void setBootCompleted(boolean bootCompleted) {
        this.bootCompleted = bootCompleted;
    }
}
