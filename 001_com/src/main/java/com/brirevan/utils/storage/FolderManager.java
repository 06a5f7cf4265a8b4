package com.brirevan.utils.storage;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的目录约定：
 * 公共根目录 <sdcard>/<rootName>，应用根目录 <sdcard>/<rootName>/<appName>/，
 * 应用的各子目录都在应用根目录下。
 */
public class FolderManager {

    private static final String FOLDER_FACTORY_RESET_BACK = "factory_reset_back";
    private static final String NET_CONFIG_FILE = "net_config.json";

    private String rootName = "ibwatch";
    private String appName = "launcher";

    private FolderManager() {
    }

    private static class SingletonHolder {
        private static final FolderManager INSTANCE = new FolderManager();
    }

    public static FolderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设定公共根目录名和应用目录名，并建好应用根目录
     */
    public void init(String rootName, String appName) {
        this.rootName = rootName;
        this.appName = appName;
        FileUtils.createOrExistsDir(getRootPath());
    }

    /**
     * 公共根目录，各应用共享，不以分隔符结尾
     */
    public String getCommonRootPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + rootName;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * 应用根目录，以分隔符结尾
     */
    public String getRootPath() {
        return getCommonRootPath() + File.separator + appName + File.separator;
    }

    /**
     * 应用根目录下的子目录（不存在则创建），不以分隔符结尾
     */
    public String getFolderPath(String folderName) {
        String path = getRootPath() + folderName;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * 在应用根目录下逐级创建目录，如 createFolder("contact", "head") 得到 <root>/contact/head
     */
    public boolean createFolder(String... folderNames) {
        StringBuilder path = new StringBuilder(getRootPath());
        for (String name : folderNames) {
            path.append(name).append(File.separator);
        }
        return FileUtils.createOrExistsDir(path.toString());
    }

    /**
     * 恢复出厂设置时保留的数据目录（在公共根目录下），以分隔符结尾
     */
    public String getFactoryResetBackPath() {
        String path = getCommonRootPath() + File.separator + FOLDER_FACTORY_RESET_BACK + File.separator;
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * 本应用的网络配置文件
     */
    public String getConfigFilePath() {
        return getRootPath() + NET_CONFIG_FILE;
    }

    /**
     * 给其它应用读取的网络配置文件（公共根目录下）
     */
    public String getConfigFilePathForNormalApp() {
        return getCommonRootPath() + File.separator + NET_CONFIG_FILE;
    }
}
