package com.brirevan.im.core.common.utils;

import java.util.UUID;

/**
 * 生成消息 id / 语音分组 id
 */
public class UUIDUtil {

    /**
     * @return 去掉分隔符的 32 位随机 UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
