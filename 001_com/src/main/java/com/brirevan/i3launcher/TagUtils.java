/*
 * Stores numeric tags in one string, each as its number wrapped in pipe characters. Tags are
 * tested, added or removed by searching for that marker, and type 1 is the default tag.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

public class TagUtils {
	
	/** 打标签的分隔符, 必须在开头和结尾加入这个标记  */ 
	private static final String SEPARATOR = "|";
	/** 设备上报数据的默认标签, 标签的类型  */
    public static final int DEFAULT_TYPE = 1;

    private TagUtils(){}
    
    /**
     * 是否包含默认标签
     */
    public static boolean containsDefaultTag(String tag){
    	return hasTag(tag, DEFAULT_TYPE);
    }
	
    /**
     * 打标签/取消标签
     */
    public static String updateTag(String originTag, boolean hasDefaultTag){
    	 if (hasDefaultTag) {
			return addTag(originTag, DEFAULT_TYPE);
		}else {
			return removeTag(originTag, DEFAULT_TYPE);
		}
    }
    
    /**
     * The closing pipe prevents false matches: "|11|" does not contain "|1|", so tag 11 is not
     * mistaken for tag 1.
     */
    public static boolean hasTag(String tagsStr, int type) {
        return !TextUtils.isEmpty(tagsStr) && tagsStr.contains(buildTagMarker(type));
    }

    public static String addTag(String originTag, int type) {
       String marker = buildTagMarker(type);
        if (TextUtils.isEmpty(originTag)) {
            return marker;
        } else if (originTag.contains(marker)) {
            return originTag;
        } else {
            // Markers are appended side by side; for example, adding 1 to "|3|" gives "|3||1|".
            return originTag + marker;
        }
    }

    public static String removeTag(String originTag, int type) {
       String marker = buildTagMarker(type);
        if (TextUtils.isEmpty(originTag) || !originTag.contains(marker)) {
            // Null or empty input comes back unchanged, unlike addTag, which turns it into a lone
            // marker.
            return originTag;
        } else {
            return originTag.replace(marker, "");
        }
    }

    private static String buildTagMarker(int type) {
        return SEPARATOR + type + SEPARATOR;
    }
}
