/*
 * Implements ActionHandler by forwarding each call unchanged to the ForbidListener.Instance
 * singleton, so every behaviour here is that object's.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.develop.kill.ForbidListener;

public class ForbidListenerAdapter implements ActionHandler {

  @Override
  public void handleActionFlags(Context context, boolean isExempt, boolean isEnable) {
    // Both flags pass straight through in the same order.
    ForbidListener.Instance.onForbid(context, isExempt, isEnable);
  }

  @Override
  public void handleActionWith(Context context, String s) {
    ForbidListener.Instance.onForbid(context, s);
  }

  @Override
  public void handleAction(Context context) {
    ForbidListener.Instance.setAppWhiteListAfterLauncher(context);
  }

  @Override
  public boolean checkAction(Context context, String packageName, boolean isEnable) {
    // Returns whatever killApp reports for the package and flag.
    return ForbidListener.Instance.killApp(context, packageName, isEnable);
  }
}
