/*
 * Source-retained constants for the kind and identity of home fragments, letting lint check int
 * and String values annotated with these types.
 */
package com.brirevan.common.resource.base;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>桌面fragment的常量 
 *
 */

public interface HomeFragmentConstants {

    /**
     * Kind of home fragment: 1 for a built-in fragment, 2 for one loaded from a plugin.
     */
    @IntDef({HomeFragmentType.STATIC_TYPE, HomeFragmentType.DYNAMIC_PLUGIN_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    @interface HomeFragmentType {
        //系统内置fragment 1
        int STATIC_TYPE = 1;
        //插件fragment 2
        int DYNAMIC_PLUGIN_TYPE = 2;
    }

    /**
     * Allowed fragment names; each value equals its constant's name, and only these nine strings
     * pass the StringDef check.
     */
    @StringDef({HomeFragmentName.CONTACT, HomeFragmentName.STORY, HomeFragmentName.WEICHAT,
        HomeFragmentName.PET, HomeFragmentName.CLOCK, HomeFragmentName.NEGATIVE_SCREEN,HomeFragmentName.PERSONAL_CENTER,
        HomeFragmentName.APP,HomeFragmentName.CUSTOM_EDIT})
    @Retention(RetentionPolicy.SOURCE)
    @interface HomeFragmentName {
        //联系人fragment
        String CONTACT = "CONTACT";
        //故事fragment
        String STORY = "STORY";
        //微聊fragment
        String WEICHAT = "WEICHAT";
        //陪伴fragment
        String PET = "PET";
        //闹钟fragment
        String CLOCK = "CLOCK";
        //负一屏fragment
        String NEGATIVE_SCREEN = "NEGATIVE_SCREEN";
        //个人中心
        String PERSONAL_CENTER = "PERSONAL_CENTER";
        //APP
        String APP = "APP";
        //个性定制
        String CUSTOM_EDIT = "CUSTOM_EDIT";
    }


}
