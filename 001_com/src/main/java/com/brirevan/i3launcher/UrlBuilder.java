package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * 拼接链接：把附加参数和页码作为查询参数加到链接后面。
 */
public class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * @param url    原链接，为空时原样返回
     * @param params 附加的查询参数，可为null
     * @param index  页码，作为 index 参数
     */
    public static String buildUrl(String url, Context context, Map<String, String> params, int index) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        builder.appendQueryParameter("index", String.valueOf(index));
        return builder.build().toString();
    }
}
