// Stand-in for the watch firmware's secure feature API: the ND03 feature set is supported on the ND03 model (system property ro.product.innermodel).
package com.brirevan.secure.feature;

import android.os.SystemProperties;

public class FeatureSupport {

    public static boolean supportND03Feature() {
        return "ND03".equals(SystemProperties.get("ro.product.innermodel", ""));
    }
}
