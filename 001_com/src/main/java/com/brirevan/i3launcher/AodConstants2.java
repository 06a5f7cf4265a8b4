/*
 * Shared AOD constants: numeric type codes, the preference file and key, and the aod folder under
 * the vendor theme root.
 */
package com.brirevan.i3launcher;

/**
 * AOD常量接口
 *
 */
public interface AodConstants2 {
    int aodTypeZero = 0;
    int aodTypeOne = 1;
    String aodSpName = "sp_aod_config";
    int aodTypeTwo = 2;
    String aodConfigKey = "KEY_AOD_CONFIG";
    int aodTypeThree = 3;
    String aodDir = ThemePaths.rootThemeDir + "aod/";

}
