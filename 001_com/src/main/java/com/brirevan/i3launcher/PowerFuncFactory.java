package com.brirevan.i3launcher;

import android.content.Context;

/**
 * Maps a function type to its singleton function.
 */
public class PowerFuncFactory {
    private static final String TAG = "PowerFuncFactory";

    /**
     * 创建对应的功能实例
     * @param context context
     * @return function
     */
    public static BaseFunction create(Context context, int type,String voiceCommend,int topWindowLayer,FuncCallback callback){
        // Types 1 to 6 each map to one function. Any other value gets DefaultFunc, which starts
        // nothing.
        switch (type) {
            //找找看(语音助手)
            case 1:
                // The shared instance receives the top window package and layer again on every
                // call. No other function uses them.
                VoiceAssistantFunction voiceAssistantFunction = VoiceAssistantFunction.getInstance(context, callback);
                voiceAssistantFunction.setTopPackage(voiceCommend);
                voiceAssistantFunction.setTopWindowLayer(topWindowLayer);
                return voiceAssistantFunction;
            //免提通话
            case 3:
                return CallAdminFunc.getInstance(context,callback);
            //支付
            case 4:
                return AlipayFunc.getInstance(context,callback);
            //卡包
            case 2:
                return CardPackFunc.getInstance(context,callback);
            //快速关机
            case 5:
                return ShutdownFunction.getInstance(context,callback);
            case 6://运动
                return SportFunction.getInstance(context, callback);
            default:
                Logger.info(TAG,"invalid type:" + type + ",trigger default function");
                return DefaultFunc.getInstance(context,callback);
        }
    }
}
