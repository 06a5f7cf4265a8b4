/*
 * Turns a wifi disconnect broadcast into an analytics event. The receiver defers the work through
 * RxUtils.runOnMain. For the DISCONNECTED action it reads the disconnectReason extra and
 * classifies it into a numeric type with regular expressions. It also extracts a BSSID from the
 * same text and stores it through InitSharedTool when it differs from the stored one. The event
 * carries the type and the stored BSSID, which is read back after that update.
 */
package com.brirevan.initservice.status.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WiFiFailedReceiver extends BroadcastReceiver {
    private static final String TAG = "WiFiFailedReceiver";

    /**
     * This is the only action handled; every other action is just logged.
     */
    private static final String WIFI_EXCEPTION_REASON = "android.net.wifi.DISCONNECTED";

    private static final String REASON1 = "\u4e3b\u52a8\u5173\u95edwifi";
    /**
     * Each text constant pairs with the int after it; the ints are what is reported as Type, with
     * 9 for any text that no rule recognises.
     */
    private static final int REASON1_INT = 1;
    private static final String REASON2 = "\u65e0wifi\u4fe1\u53f7";
    private static final int REASON2_INT = 2;
    private static final String REASON3 = "\u8fde\u63a5\u8d85\u65f6";
    private static final int REASON3_INT = 3;
    private static final String REASON4 = "\u5bc6\u7801\u9519\u8bef";
    private static final int REASON4_INT = 4;
    private static final String REASON5 = "AP\u62d2\u7edd\u8fde\u63a5";
    private static final int REASON5_INT = 5;
    private static final String REASON6 = "\u672a\u83b7\u53d6\u5230IP\u5730\u5740";
    private static final int REASON6_INT = 6;
    private static final String UNKONW_REASON = "\u672a\u77e5";
    private static final int UNKONW_REASON1_INT = 9;


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // context and intent are final so that the anonymous Runnable can capture them.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                reportWifiExceptionReason(context, intent);
            }
        });
    }

    private void reportWifiExceptionReason(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "action is" + action);
        if ( WIFI_EXCEPTION_REASON.equals(action)) {
            String disconnectReason = intent.getStringExtra("disconnectReason");

            // disconnectReason must not be null: both translateException and getBssid pass it to
            // regex matching, which throws NullPointerException on null.
            int reason = translateException(context, disconnectReason);

            String Bssid = getBssid(disconnectReason);
            // With nothing stored yet, the new value is saved even when getBssid returned an empty
            // string.
            if ( TextUtils.isEmpty(InitSharedTool.getWifiSaveBssid(context)) ) {// bssid 为空时，保存bssid
                InitSharedTool.saveWifiSaveBssid(context, Bssid);
            } else {
                // Otherwise any differing value replaces the stored one, so an empty result can
                // overwrite a stored BSSID.
                if ( Bssid != null && !Bssid.equals(InitSharedTool.getWifiSaveBssid(context)) ) {
                    InitSharedTool.saveWifiSaveBssid(context, Bssid);
                }
            }

            // bssid 不为空，且与保存的bssid不相同时，保存bssid

            Logger.debug(TAG, "onReceive: enter Wifi_Failure" + disconnectReason + ",translate\u540e\u7684\u6587\u672c\u662f" + reason + ",\u5bf9\u5e94\u7684bssid\u662f" + Bssid);
            HashMap<String,String> disconnectReasonMaps = new HashMap<>();
            disconnectReasonMaps.put("Type", reason + "");
            // Wid is read back from storage after the update above, rather than taken from Bssid.
            disconnectReasonMaps.put("Wid",InitSharedTool.getWifiSaveBssid(context));

            BehaviorUtil.onEvent(context, "wifi_disconnect_reason", disconnectReasonMaps);
        }
    }

    private String getBssid(String disconnectReason) {
        // The leading .* is greedy, so the last "bssid=" is used, and the value runs up to the next
        // space. For example, "x bssid=aa:bb reason=3 y" gives "aa:bb". With no space
        // after the value, nothing matches.
        String pattern = ".*bssid=(\\S*) .*";

        // 创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);

        // 现在创建 matcher 对象
        Matcher m = r.matcher(disconnectReason);
        // With no match the method returns an empty string, never null; group(1) can itself be
        // empty when "bssid=" is followed directly by a space.
        if (m.find( )) {
            return m.group(1);
        }
        return "";
    }

    /**
     * 具体错误原因：
     *
     * CTRL-EVENT-DISCONNECTED reason=3 且 locally_generated=1  1.主动关闭wifi
     * 其他 CTRL-EVENT-DISCONNECTED reason=3 or 0  2.无wifi信号
     * Authentication ... timed out  3.连接超时
     * pre-shared key ... incorrect  4.密码错误
     * CTRL-EVENT-ASSOC-REJECT status_code=1  5.AP拒绝连接
     * Dhcp_Failure  6.未获取到IP地址
     * 其他  9.未知
     */
    private int translateException(Context context, String reason) {
        // Pattern.matches must cover the whole string, hence the leading and trailing .*.
        // "reason=3" must not be followed by another digit, so "reason=34" does not match.
        boolean reason3_locally_generate = Pattern.matches(".*CTRL-EVENT-DISCONNECTED.*(reason=3)(?!\\d).*", reason);
        boolean reason0_locally_generate = Pattern.matches(".*CTRL-EVENT-DISCONNECTED.*reason=0.*", reason);
        // locally_generated=1 may appear anywhere in the text, but it only matters together with a
        // reason=3 disconnect.
        boolean has_locally_generate = Pattern.matches(".*locally_generated=1.*", reason);

        boolean auth_time_out = Pattern.matches(".*Authentication.*timed out.*", reason);

        boolean wrong_key = Pattern.matches(".*reason=WRONG_KEY.*", reason);
        boolean wrong_key2 = Pattern.matches(".*pre-shared key.*incorrect.*", reason);

        boolean ap_reject_connect = Pattern.matches(".*CTRL-EVENT-ASSOC-REJECT.*status_code=1.*", reason);

        // Without surrounding .*, this needs the whole reason to be exactly Dhcp_Failure; any text
        // around it prevents a match.
        boolean dhcp_failure = Pattern.matches("Dhcp_Failure", reason);

        // A reason=3 disconnect with locally_generated=1 gives 1. For example,
        // "CTRL-EVENT-DISCONNECTED bssid=x reason=3 locally_generated=1" gives 1, while the same
        // text without locally_generated=1 falls to the final branch and gives 2.
        if ( reason3_locally_generate && has_locally_generate ) {
            return REASON1_INT;
        } else if ( !reason3_locally_generate && !reason0_locally_generate ) {
            // These checks run only when neither disconnect pattern matched, in this order:
            // timeout 3, wrong key 4, association reject 5, DHCP 6, otherwise 9.
            if ( auth_time_out ) {
                return REASON3_INT;
            } else if ( wrong_key2 ) {
                return REASON4_INT;
            } else if (ap_reject_connect) {
                return REASON5_INT;
            }else if(dhcp_failure){
                return REASON6_INT;
            }
            else {
                return UNKONW_REASON1_INT;
            }
        } else {
            return REASON2_INT;
        }
    }

    private void showErrorToast(Context context, int reason) {
        // Codes 6 and 9, and any other value, all show the unknown-reason text.
        if ( reason == REASON1_INT ) {
            Toast.makeText(context, REASON1, Toast.LENGTH_SHORT).show();
        } else if ( reason == REASON2_INT ) {
            Toast.makeText(context, REASON2, Toast.LENGTH_SHORT).show();
        } else if ( reason == REASON3_INT ) {
            Toast.makeText(context, REASON3, Toast.LENGTH_SHORT).show();
        } else if ( reason == REASON4_INT ) {
            Toast.makeText(context, REASON4, Toast.LENGTH_SHORT).show();
        } else if ( reason == REASON5_INT ) {
            Toast.makeText(context, REASON5, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, UNKONW_REASON, Toast.LENGTH_SHORT).show();
        }
    }
}
