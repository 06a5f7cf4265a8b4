/*
 * Root of the handler chain: each handler takes an AppDuration, updates it for one event and
 * returns it.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.AppDuration;

public abstract class BaseHandler {
    protected Context context;
    protected String tag;

    public BaseHandler(Context context) {
        this.context = context;
        // getHandlerName runs inside this constructor, before subclass fields are initialized, so
        // implementations must not read their own instance fields.
        this.tag = "[ANTI_ADD]" + getHandlerName();
    }

    /**
     * 获取名字
     */
    protected abstract String getHandlerName();

    /**
     * 具体处理方法
     */
    public abstract AppDuration handle(AppDuration ad);
}
