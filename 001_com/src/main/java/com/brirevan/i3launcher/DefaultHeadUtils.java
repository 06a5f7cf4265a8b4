/*
 * Builds an android.resource URI that points at the default head drawable inside this app's own
 * package.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;

public class DefaultHeadUtils {

    /** 获取默认头像的路径
     * @return 默认头像的路径
     */
    public static String getDefaultHeadUri(Context context){
        // Joins the scheme, the package name and the numeric resource id with "://" and "/".
        return ContentResolver.SCHEME_ANDROID_RESOURCE +"://"+context.getPackageName()+"/"
                 + ResourceIds.DrawableResources.default_head;
    }
}
