/*
 * Groups the integer codes of the second shortcut screen into annotation types: the shortcut kind
 * stored in DbShortCutV2.shortCutType, whether a shortcut is shown or can be added, the kind of an
 * adapted V1 shortcut view, and what a slot displays.
 */
package com.brirevan.negativescreen.constants;

/**
 * @desc ： 负一屏第二版常量管理
 */
public interface ShortCutConstantsV2 {

    /**
     * 广告 ，小组件 ，V1负一屏适配的快捷方式
     */
    @interface ShortCutTypeV2 {
        /**
         * Zero is the int default, so a DbShortCutV2 built with the no-arg constructor reads as
         * this type.
         */
        int TYPE_NULL = 0;
        int TYPE_WIDGET = 1;
        int TYPE_ADVERTISE = 2;
        int TYPE_V1_ADAPT = 3;
    }


    /**
     * 快捷方式显示状态
     */
    @interface ShortCutShowState {

        int STATE_SHOWING = 1;
        int STATE_CAN_ADD = 2;
    }


    /**
     * V1快捷方式的类型
     */
    @interface ShortCutViewV1Type {

        int ADDRESS_RECOMMENDATION = 1;//地址推荐
        int AI_PAINTING = 2;           //ai画画
        int WEATHER = 3;               //天气
        int SPORT = 4;                 //运动
        int ALBUM = 5;                 //相册
        int ALIPAY = 6;                //支付宝
        int APP_LIST = 7;              //应用列表
        int IOT_LIST = 8;              //智能家居

    }

    /**
     * 显示功能状态
     */
    @interface ShowViewState {

        int TYPE_NONE = 0;            //显示空，不显示也不加载view
        int TYPE_PREVIEW = 1;        //显示预览图
        int TYPE_SHORT_CUT_VIEW = 2; //显示快捷方式对应的组件
    }


}
