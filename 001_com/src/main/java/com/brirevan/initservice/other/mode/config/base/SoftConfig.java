package com.brirevan.initservice.other.mode.config.base;

/**
 * 模式config
 */
public interface SoftConfig {

    /**
     * 模式匹配通讯录对应授权信息属性的key
     *
     * @return property
     */
    String getPropertyValue();

    /**
     * 通讯录属性字段
     *
     * @return 关联属性
     */
    String[] getRelatedProperty();

    /**
     * 模式联系人在用户联系人属性中的索引值
     *
     * @return index 属性索引
     */
    int getModeContactIndex();
}
