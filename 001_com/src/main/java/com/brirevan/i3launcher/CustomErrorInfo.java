package com.brirevan.i3launcher;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常信息打点（事件类型 9）：错误类型作为功能名，原因与调用栈以 json 写入触发值
 */
public class CustomErrorInfo extends BaseEvent {
    // 错误类型
    public String type;
    // 错误信息
    public String message;
    // 调用栈
    public String stackTrace;
    // 日志标记
    public String tag;
    // 日志内容
    public String content;
    // 日志文件路径
    public String path;
    // 上报的错误原因
    public String reason;
    // 上报的调用栈
    public String stack;

    /**
     * 整理上报字段：原因取 message（没有时取 tag），调用栈取 stackTrace（没有时取 content）
     */
    public void prepare() {
        reason = message != null ? message : tag;
        stack = stackTrace != null ? stackTrace : content;
    }

    /**
     * 触发值的 json，DbRecord 按其中的 "stack" 截断过长的异常
     */
    protected String buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("reason", reason);
        map.put("stack", stack);
        map.put("path", path);
        return mapToJson(map);
    }

    @Override
    protected EventAttr createEventAttr() {
        return new EventAttr()
                .setFunctionName(type)
                .setTrigValue(buildParams());
    }

    @Override
    protected String getParams() {
        Map<String, String> extras = new HashMap<>();
        extras.put("NetWorkType", NetworkUtil.getInstance().getNetWorkType());
        return mapToJson(extras);
    }

    @Override
    protected void prepareRecords() {

    }

    @Override
    public int getEventType() {
        return 9;
    }
}
