package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 手表账号查询：watchId 从账号数据提供者(BaseDataProvider)读取
 */
public class AccountUtil {

    public static String getWatchId(Context context) {
        return FeatureSwitch2.getWatchId(context);
    }

    public interface OnGetWatchIdListener {
        void onSuccess(String watchId);

        void onFailed();
    }

    /**
     * 以 onFailure 接收失败的回调
     */
    public static abstract class WatchIdCallback implements OnGetWatchIdListener {
        @Override
        public void onFailed() {
            onFailure();
        }

        public abstract void onFailure();
    }
}
