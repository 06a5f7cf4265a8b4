/*
 * Validates a context by reporting whether SpsStatusManager says SPS is currently on.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 检查SPS开关是否打开
 *
 */
public class PowerSaveConditionImpl implements ContextValidator {

    @Override
    public boolean isValid(Context context) {
        return  SpsStatusManager.getInstance(context).isSpsOn();
    }
}
