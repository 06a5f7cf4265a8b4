package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.dns.bean.HttpDnsInfo;

import java.util.Properties;

/**
 * 保存服务器下发的HttpDns配置，HttpDnsClient下次加载配置时生效
 */
public class HttpDnsHelper {

    private static final String TAG = "HttpDnsHelper";

    public static boolean saveHttpDnsInfo(HttpDnsInfo info) {
        Properties properties = HttpDnsConfigStore.loadProperties();
        if (properties == null) {
            properties = new Properties();
        }
        Integer dnsSwitch = info.getDnsSwitch();
        properties.setProperty("enableHttpDns", dnsSwitch != null && dnsSwitch == 1 ? "1" : "0");
        if (!TextUtils.isEmpty(info.getHttpDnsIp())) {
            properties.setProperty("httpDnsIp", info.getHttpDnsIp());
        }
        boolean saved = HttpDnsConfigStore.saveProperties(properties);
        Logger.info(TAG, "saveHttpDnsInfo " + info + ", saved = " + saved);
        return saved;
    }
}
