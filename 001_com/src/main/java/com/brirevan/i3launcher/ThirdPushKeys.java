package com.brirevan.i3launcher;

/**
 * 三方推送相关信息保存
 */
public interface ThirdPushKeys {
    /**
     * 标签
     */
    String TAG_KEY = "third_push_tag";
    /**
     * 三方推送的reg_id
     */
    String REG_ID_KEY = "third_push_reg_id";
}
