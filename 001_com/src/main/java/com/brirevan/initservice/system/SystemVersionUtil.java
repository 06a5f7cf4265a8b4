/*
 * Turns the dotted software version property into an integer version code, or returns -1 when the
 * property is empty.
 */
package com.brirevan.initservice.system;

import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.SystemProperties;

public class SystemVersionUtil {

    /**
     * 获取系统版本号
     */
    public static int getSystemVerisonCode(){
        String version = SystemProperties.get("ro.product.current.softversion","");
        if (TextUtils.isEmpty(version)){
            return -1;
        }
        String tem = version.replace(".","");
        if (tem.length() == 3){
            tem = tem + "00";
        }else if (tem.length() == 4){
            tem = tem + 0;
        }
        int versionCode = Integer.valueOf(tem);
        Logger.info("PropertiesUtil", "versionCode" + versionCode);
        return versionCode;
    }
}
