/*
 * Opens the config screen when a broadcast carries the secret-code action together with exactly
 * the expected data URI. A missing action, another action, a missing URI or a different code is
 * ignored after a debug log line.
 */
package com.brirevan.i3launcher.develop.config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;

/**
 * 服务器切换广播
 */
public class ChangeServerReceiver extends BroadcastReceiver {
  
  private static final String TAG = "ChangeServerReceiver";
  private static final String SECRET_CODE_ACTION = "com.brirevan.setting.SECRET_CODE";
  private static final String CONFIG_ACTIVITY_ACTION = "com.brirevan.i3launcher.ACTION.ConfigActivity";
  
  private final Uri SECRET_CODE_URI = Uri.parse("setting_secret_code://7583");
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.debug(TAG, "Receive Broadcast");
    String action = intent.getAction();
    // A null action is dropped before the switch, because switching on a null String throws
    // NullPointerException.
    if (action == null){
      return ;
    }

    switch (action) {
      case SECRET_CODE_ACTION:
        Uri uri = intent.getData();
        
        if (uri != null) {
          // Uri.equals compares the full URI string, so both the scheme and the part after it must
          // match exactly.
          if (uri.equals(SECRET_CODE_URI)) {
            Intent i = new Intent(CONFIG_ACTIVITY_ACTION);
            context.startActivity(i);
          }
        }
        break;
      default:
    }
  }
  
}
