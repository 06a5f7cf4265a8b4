/*
 * Loads a configured icon pack with clip conversion forced, by setting the type on the caller's
 * IconConfig object itself.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.themelib.common.icon.IconConfig;

public class FixedConvertIcon extends ConfigIcon {

    public FixedConvertIcon(Context context, IconConfig sourceConfig) {
        super(context, forceConvertType(sourceConfig));
    }

    private static IconConfig forceConvertType(IconConfig sourceConfig) {
        sourceConfig.setConvertType(IconApplyConfig.ConvertTypes.CONVERT_CLIP);
        return sourceConfig;
    }
}
