package com.brirevan.i3launcher;

import android.net.Uri;

/**
 * 未切换过环境时的默认值：IM 域名（im 开头的键）取 IM 网关的设置，未设置时与其余域名一样指向
 * ServerUrls 的服务器设置（"host:port"），其余值为 null
 */
public class DefaultValueSource implements ValueSource {
    /** IM 长连接网关的地址（"host:port"） */
    public static final String IM_PROPERTY = "persist.sys.i3launcher.im";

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
        String im = SystemPropertyHelper.getString(IM_PROPERTY, "");
        if (key.startsWith("im") && im != null && !im.trim().isEmpty()) {
            return im.trim();
        }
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
