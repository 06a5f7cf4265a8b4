/*
 * Declares the two entry points for the old scheduled power on/off feature.
 */
package com.brirevan.initservice.serve.impl.poweroff.old;

import android.content.Context;

public interface IOldPowerService {

  void setPowerOnOff(Context context);

  void shutDown(Context context);

}
