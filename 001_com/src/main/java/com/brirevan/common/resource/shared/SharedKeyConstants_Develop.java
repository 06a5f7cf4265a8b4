package com.brirevan.common.resource.shared;

/**
 * @description 开发配置shareKey
 *
 */
public @interface SharedKeyConstants_Develop {

    /**
     * Name of the preferences file; KEY_DOMAIN_LIST below is stored inside it.
     */
    String SP_NAME = "AppConfig";


    String KEY_DOMAIN_LIST = "domainList";
}
