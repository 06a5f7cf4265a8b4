package com.brirevan.i3launcher;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 一个环境的路由：数据中心、环境id/名称，以及域名键到域名的对应
 */
public class RouteInfo {
    private static final String TAG = "RouteInfo";

    private final String dataCenterCode;
    private final Integer envId;
    private final String envName;
    private final Map<String, String> domains;

    public RouteInfo(String dataCenterCode, Integer envId, String envName, Map<String, String> domains) {
        this.dataCenterCode = dataCenterCode;
        this.envId = envId;
        this.envName = envName;
        this.domains = domains;
    }

    public String getDataCenterCode() {
        return dataCenterCode;
    }

    /**
     * 环境id，即配置页里的环境类型
     */
    public Integer getType() {
        return envId;
    }

    public String getName() {
        return envName;
    }

    public Map<String, String> getDomains() {
        return domains;
    }

    /**
     * 以JSON写入配置文件（覆盖旧内容），供其它应用读取
     */
    public static boolean write(File file, RouteInfo routeInfo) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.error(TAG, "write: can't create " + parent);
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(routeInfo, writer);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "write " + file + " failed: " + e);
            return false;
        }
    }

    @Override
    public String toString() {
        return "RouteInfo{" +
                "dataCenterCode='" + dataCenterCode + '\'' +
                ", envId=" + envId +
                ", envName='" + envName + '\'' +
                ", domains=" + domains +
                '}';
    }
}
