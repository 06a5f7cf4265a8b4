/*
 * Opens the quick-dial window for calling family, either from a power-key long press or from a
 * call-admin message. Once the environment check passes, it vibrates, calls startQuickCall(false)
 * and shows quick dial. There is no device-lock step, so it never waits for a password unlock.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.systemui.pop.PopWindowManager;

public class CallAdminFunc extends BaseFunction {
    private static CallAdminFunc instance;
    private static final String TAG = "CallAdminFunc";

    public CallAdminFunc(Context context, FuncCallback callback) {
        super(context,callback);
        environmentChecker.addDefaultConditions();
    }

    /**
     * Only the first call's context and callback take effect.
     */
    public static CallAdminFunc getInstance(Context context, FuncCallback callback){
        if(instance == null){
            synchronized (CallAdminFunc.class){
                if(instance == null){
                    instance = new CallAdminFunc(context,callback);
                }
            }
        }
        return instance;
    }

    @Override
    public void execute() {
        if (!environmentChecker.isAllowed(context)) {
            Logger.info(TAG, "current environment not allowed to start func");
            setStarted(false);
            return;
        }
        VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
        startQuickCall(false);
        PopWindowManager.getInstance(context).showQuickDial(true, false);
        setStarted(true);
    }

}
