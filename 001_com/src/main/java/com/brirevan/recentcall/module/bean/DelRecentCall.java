package com.brirevan.recentcall.module.bean;

/**
 * 删除通话记录的结果：被删的记录与删除条数
 */
public class DelRecentCall {

    private RecentCall recentCall;

    private int deleteCount;

    public void setRecentCall(RecentCall recentCall) {
        this.recentCall = recentCall;
    }

    public void setDeleteCount(int deleteCount) {
        this.deleteCount = deleteCount;
    }

    @Override
    public String toString() {
        return "DelRecentCall{recentCall=" + recentCall + ", deleteCount=" + deleteCount + "}";
    }
}
