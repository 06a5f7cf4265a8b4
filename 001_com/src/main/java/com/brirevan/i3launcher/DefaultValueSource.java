package com.brirevan.i3launcher;

import android.net.Uri;

/**
 * 未切换过环境时的默认值：每个域名都指向 ServerUrls 的服务器设置（"host:port"），其余值为 null
 */
public class DefaultValueSource implements ValueSource {

    @Override
    public String getStringValue() {
        return null;
    }

    @Override
    public Integer getIntegerValue() {
        return null;
    }

    @Override
    public String getAltStringValue() {
        return null;
    }

    @Override
    public String getStringByKey(String key) {
        String url = SystemPropertyHelper.getString(ServerUrls.SERVER_PROPERTY, ServerUrls.DEFAULT_SERVER);
        Uri server = Uri.parse(url == null || url.trim().isEmpty() ? ServerUrls.DEFAULT_SERVER : url.trim());
        if (server.getHost() == null) {
            return null;
        }
        int port = server.getPort();
        if (port < 0) {
            port = "https".equals(server.getScheme()) ? 443 : 80;
        }
        return server.getHost() + ":" + port;
    }
}
