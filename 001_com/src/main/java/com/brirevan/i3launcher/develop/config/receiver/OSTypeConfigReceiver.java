/*
 * Opens the OS-type config screen when the secret-code action arrives with exactly its expected
 * URI. Anything else is ignored after a debug log. It listens for the same action string as
 * ChangeServerReceiver, and the differing URI decides which screen a broadcast opens.
 */
package com.brirevan.i3launcher.develop.config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;

/**
 * 系统类型配置广播
 */
public class OSTypeConfigReceiver extends BroadcastReceiver {
  
  private static final String TAG = "OSTypeConfigReceiver";
  private static final String SECRET_CODE_ACTION = "com.brirevan.setting.SECRET_CODE";
  private static final String OS_TYPE_CONFIG_ACTION =
          "com.brirevan.i3launcher.ACTION_OS_TYPE_CONFIG_ACTIVITY";
  
  private final Uri SECRET_CODE_URI = Uri.parse("setting_secret_code://7523");
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.debug(TAG, "Receive Broadcast");
    String action = intent.getAction();
    // The empty branch makes a null action do nothing, and it keeps equals from being called on
    // null.
    if (action == null) {
    } else if (SECRET_CODE_ACTION.equals(action)) {
      Uri uri = intent.getData();
      if (uri != null) {
        // The constant is the receiver of equals, so this comparison cannot throw; the null check
        // above only skips a comparison that would fail anyway.
        if (SECRET_CODE_URI.equals(uri)) {
          Intent i = new Intent(OS_TYPE_CONFIG_ACTION);
          context.startActivity(i);
        }
      }
    }
  }
  
}
