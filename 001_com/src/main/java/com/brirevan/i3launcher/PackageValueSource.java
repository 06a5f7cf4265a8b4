package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.google.gson.Gson;

import java.io.File;

/**
 * 从网络配置文件读取当前环境路由：srcPackage 自己读本应用的配置文件，其它应用读公共目录下的那份
 * （SdcardFileConfigCache 写入）。文件不存在或解析失败时各值为 null
 */
public class PackageValueSource implements ValueSource {
    private static final String TAG = "PackageValueSource";

    private final File configFile;
    private long loadedModified = -1;
    private RouteInfo routeInfo;

    public PackageValueSource(Context context, String srcPackage) {
        FolderManager folderManager = FolderManager.getInstance();
        String path = context.getPackageName().equals(srcPackage)
                ? folderManager.getConfigFilePath() : folderManager.getConfigFilePathForNormalApp();
        this.configFile = new File(path);
    }

    private synchronized RouteInfo load() {
        long modified = configFile.exists() ? configFile.lastModified() : 0;
        if (modified != loadedModified) {
            loadedModified = modified;
            routeInfo = null;
            if (modified != 0) {
                try {
                    routeInfo = new Gson().fromJson(FileUtils.readFile2String(configFile, "UTF-8"), RouteInfo.class);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "read " + configFile + " failed: " + e);
                }
            }
        }
        return routeInfo;
    }

    @Override
    public String getStringValue() {
        RouteInfo info = load();
        return info == null ? null : info.getName();
    }

    @Override
    public Integer getIntegerValue() {
        RouteInfo info = load();
        return info == null ? null : info.getType();
    }

    @Override
    public String getAltStringValue() {
        RouteInfo info = load();
        return info == null ? null : info.getDataCenterCode();
    }

    @Override
    public String getStringByKey(String key) {
        RouteInfo info = load();
        return info == null || info.getDomains() == null ? null : info.getDomains().get(key);
    }
}
