/*
 * Reads media keys from an element's JSON in two stages. The outer JSON becomes a
 * ComposeElementExtra, and its configInfo string is itself JSON that is queried for the image
 * list, video key or GIF key. Each step that yields nothing ends early: image keys then give an
 * empty list, and video and GIF keys give null.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.clockwidget.compose.bean.ComposeElementExtra;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ComposeElementUtils {

    private static final String LOG_TAG = "ElementUtils";

    /**
     * These are the field names looked up inside the inner configInfo JSON, not the outer element
     * JSON.
     */
    interface ElementConfigKeys {
        String KEY_IMAGE_KEYS = "imageKeys";
        String KEY_VIDEO = "videoKey";
        String KEY_GIF = "gifKey";
    }
    /**
     * json中获取图片信息
     */
    public static List<String> parseImageKeys(String jsonInfo) {
        ComposeElementExtra elementExtra = JSONUtil.fromJSON(jsonInfo, ComposeElementExtra.class);
        if (elementExtra == null) {
            return Collections.emptyList();
        }
        String configInfo = elementExtra.getConfigInfo();
        if (TextUtils.isEmpty(configInfo)) {
            return Collections.emptyList();
        }
        // Objects.toString with a null default turns a missing key into null. The array value is
        // converted back to text and parsed again into a list of strings.
        String imageKeyListJson = Objects.toString(JSONUtil.get(configInfo, ElementConfigKeys.KEY_IMAGE_KEYS), null);
        if (TextUtils.isEmpty(imageKeyListJson)) {
            return Collections.emptyList();
        }
        List<String> imageKeys = JSONUtil.toCollection(imageKeyListJson, List.class, String.class);
        // An empty or null parse result becomes Collections.emptyList(), which cannot be modified
        // by callers.
        return CollectionUtils2.isEmpty(imageKeys) ? Collections.emptyList() : imageKeys;
    }

    public static String parseVideoKey(String jsonInfo) {
        ComposeElementExtra elementExtra = JSONUtil.fromJSON(jsonInfo, ComposeElementExtra.class);
        if (elementExtra == null) {
            return null;
        }
        String configInfo = elementExtra.getConfigInfo();
        if (TextUtils.isEmpty(configInfo)) {
            return null;
        }
        String videoName = Objects.toString(JSONUtil.get(configInfo, ElementConfigKeys.KEY_VIDEO), null);
        // An empty name becomes null, so callers check for only one "absent" value.
        return TextUtils.isEmpty(videoName) ? null : videoName;
    }

    public static String parseGifKey(String jsonInfo) {
        ComposeElementExtra elementExtra = JSONUtil.fromJSON(jsonInfo, ComposeElementExtra.class);
        if (elementExtra == null) {
            return null;
        }
        String configInfo = elementExtra.getConfigInfo();
        if (TextUtils.isEmpty(configInfo)) {
            return null;
        }
        String gifName = Objects.toString(JSONUtil.get(configInfo, ElementConfigKeys.KEY_GIF), null);
        return TextUtils.isEmpty(gifName) ? null : gifName;
    }
}
