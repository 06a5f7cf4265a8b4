/*
 * Groups the int codes that tag preview items: 0 to 3 name resource kinds, while 20 and 21 mark
 * the two entrance items, with every code declared inside the ResourceType annotation type.
 */
package com.brirevan.clockwidget.module.constants;

public interface PreviewConstants {

    @interface ResourceType {

        /** 表盘資源 */
        int RESOURCE_TYPE_DIAL = 0;
        /** 合成表盘 */
        int RESOURCE_TYPE_DIAL_COMPOSE = 1;
        /** 主题包 */
        int RESOURCE_TYPE_THEME_PACKAGE = 2;
        /** AI表盘 */
        int RESOURCE_AI_TYPE_DIAL = 3;
        /** 合成表盘入口 */
        int ENTRANCE_COMPOSE = 20;
        /** 我的表盘入口 */
        int ENTRANCE_MINE_DIAL = 21;
    }

}
