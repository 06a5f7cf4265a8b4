package com.brirevan.im.core.common.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求命令字与其响应命令字的对应关系
 */
public class ReqRespRelationship {

    public static final Map<Integer, Integer> REQUEST_RESPONSE_COMMAND_MAP;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(1, 2);     // 注册
        map.put(3, 4);     // 登录
        map.put(5, 6);     // 账号上线
        map.put(7, 8);     // 心跳
        map.put(9, 10);    // 群消息
        map.put(12, 13);   // 同步
        map.put(20, 21);   // HTTP 转发
        map.put(22, 23);   // 公钥
        map.put(25, 26);   // 触发同步
        map.put(33, 34);   // 加密设置
        map.put(40, 10);   // 单聊消息
        map.put(44, 45);   // 模式
        map.put(113, 114); // 第三方同步
        REQUEST_RESPONSE_COMMAND_MAP = Collections.unmodifiableMap(map);
    }
}
