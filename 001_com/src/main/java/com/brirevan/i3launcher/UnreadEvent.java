package com.brirevan.i3launcher;

/**
 * 应用未读变化事件：updateType为-1时更新未读红点，为1时更新未读数
 */
public class UnreadEvent {

    private final int updateType;
    private final String packageName;
    private final String activity;
    private final boolean unreadPoint;
    private final int unreadNumber;

    public UnreadEvent(int updateType, String packageName, String activity, boolean unreadPoint, int unreadNumber) {
        this.updateType = updateType;
        this.packageName = packageName;
        this.activity = activity;
        this.unreadPoint = unreadPoint;
        this.unreadNumber = unreadNumber;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivity() {
        return activity;
    }

    public boolean isUnreadPoint() {
        return unreadPoint;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    @Override
    public String toString() {
        return "UnreadEvent{updateType=" + updateType + ", packageName=" + packageName + ", activity=" + activity
                + ", unreadPoint=" + unreadPoint + ", unreadNumber=" + unreadNumber + "}";
    }
}
