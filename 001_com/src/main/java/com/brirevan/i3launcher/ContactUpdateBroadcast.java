package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public class ContactUpdateBroadcast {

  private static final String CONTACT_UPDATE_ACTION = "com.brirevan.contact.update";

  /**
   * The broadcast is implicit, with only an action and no extras. Receivers must filter on
   * com.brirevan.contact.update.
   */
  public static void sendContactUpdate(Context context) {
    Intent intent = new Intent();
    intent.setAction(CONTACT_UPDATE_ACTION);
    context.sendBroadcast(intent);
  }
}
