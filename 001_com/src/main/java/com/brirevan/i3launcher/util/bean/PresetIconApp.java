package com.brirevan.i3launcher.util.bean;

import java.util.HashMap;

/**
 * 预置图标配置项（由预置配置文件的JSON解析）：各语言名称、包名、安装包大小与系统类型
 */
public class PresetIconApp {

    private HashMap<String, String> name;

    private String packageName;

    private int apkSize;

    private int osType;

    public HashMap<String, String> getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getApkSize() {
        return apkSize;
    }

    public int getOsType() {
        return osType;
    }
}
