package com.brirevan.i3launcher;

import com.brirevan.recentcall.module.bean.RecentCall;

import java.util.List;

/**
 * CallLogResolver calls one of these on the main thread after each load.
 */
public interface CallLogListener {

    /**
     * 获取成功
     *
     * @param data
     */
    void onSuccess(List<RecentCall> data);

    /**
     * got an exception
     *
     * @param throwable
     */
    void onError(Throwable throwable);
}
