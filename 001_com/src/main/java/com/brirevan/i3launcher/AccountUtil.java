package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.system.account.bean.HttpConfig;

/**
 * 手表账号查询：watchId 从账号数据提供者(BaseDataProvider)读取
 */
public class AccountUtil {

    private static final String TAG = "AccountUtil";

    private static final Uri APP_INFO_URI = Uri.parse("content://com.brirevan.initservice/item");

    public static String getWatchId(Context context) {
        return FeatureSwitch2.getWatchId(context);
    }

    /**
     * 网络参数(灰度、公钥、加密开关等)：从 initservice 的 AppInfoProvider 读取，没有数据时返回 null
     */
    public static HttpConfig getHttpConfig(Context context) {
        try (Cursor cursor = context.getContentResolver().query(APP_INFO_URI, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int tsIndex = cursor.getColumnIndex("ts");
            return new HttpConfig(getString(cursor, "grey"), getString(cursor, "rsaPublicKey"),
                    getString(cursor, "encSwitch"), getString(cursor, "selfRsaPublicKey"),
                    getString(cursor, "httpHeadParam"), tsIndex < 0 ? 0 : cursor.getInt(tsIndex),
                    getString(cursor, "ae"));
        } catch (Exception e) {
            Logger.warning(TAG, "getHttpConfig", e);
            return null;
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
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
