package com.brirevan.ultraframework.app;

import android.os.RemoteException;

public interface IAntiActivityManager {
    /**
     * These are the type values for statisticalAudioDuration. Each START value is odd, and the
     * matching END value is the next integer.
     */
    interface Type {

        int START_FRONT = 1;
        int END_FRONT = 2;
        int START_MUSIC = 3;
        int END_MUSIC = 4;
        int START_PROCESS = 5;
        int END_PROCESS = 6;

    }

    /**
     * AntiActivityManagerEx calls this on a binder thread while holding its list lock. Anything it
     * throws is swallowed.
     */
    interface AddictionCallback {
        /**
         * 获取单个应用的禁玩时间
         *
         * @param userId                  用户id
         * @param packageName             禁玩的包名
         * @param activityName            活动名
         * @param alreadyGamedCountdownMs 禁玩时间（ms）
         */
        void getAddictionDuration(String userId, String packageName, String activityName, int alreadyGamedCountdownMs);
    }

    /**
     * 统计音频时长
     *
     * @param type 类型：启动和结束音频
     * @param time 音频播放时间戳
     */
    void statisticalAudioDuration(int type, int time);

    /**
     * 注册防沉迷回调监听
     *
     * @param callback listener
     */
    void registerAddictionCallback(AddictionCallback callback)throws RemoteException;

    /**
     * 取消注册防沉迷回调监听
     *
     * @param callback listener
     */
    void unregisterAddictionCallback(AddictionCallback callback)throws RemoteException;

    /**
     * 取消监听
     */
    void unregisterAddictionCallbacks() throws RemoteException;
}
