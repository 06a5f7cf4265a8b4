/*
 * Holds one birthday record: a long birthday, the remind, today-birthday, activity and not-join
 * flags, title and content text, and a list of FriendList entries. Each FriendList entry repeats
 * the name, icon URL, birthday and flags for one person and adds a watchId. Every member is a
 * plain get/set pair with no checks or derived values. Primitive fields read 0 or false until set,
 * and object fields read null. toString flattens the whole tree by calling each FriendList's
 * toString through the list.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.bean;

import java.util.List;

/**
 * 生日基础信息。
 */
public class BirthdayInfo {

    /**
     * Kept as a raw long with no conversion. It reads 0 until set, so an unset value cannot be
     * told apart from an explicit 0.
     */
    private long birthday;
    private boolean remind;
    private boolean todayBirthday;
    private boolean activityFlag;
    private String content;
    private String title;
    /**
     * Defaults to false, so a record whose flag was never set reads the same as one set to false.
     */
    private boolean notJoin;
    /**
     * Null until set. The getter hands back the same list reference, so changes made by a caller
     * show up in this object.
     */
    private List<FriendList> friendList;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isTodayBirthday() {
        return todayBirthday;
    }

    public void setTodayBirthday(boolean todayBirthday) {
        this.todayBirthday = todayBirthday;
    }

    public boolean isActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(boolean activityFlag) {
        this.activityFlag = activityFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNotJoin() {
        return notJoin;
    }

    public void setNotJoin(boolean notJoin) {
        this.notJoin = notJoin;
    }

    public List<FriendList> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendList> friendList) {
        this.friendList = friendList;
    }

    @Override
    public String toString() {
        return "BirthdayInfo{" +
            "birthday=" + birthday +
            ", remind=" + remind +
            ", todayBirthday=" + todayBirthday +
            ", activityFlag=" + activityFlag +
            ", content='" + content + '\'' +
            ", title='" + title + '\'' +
            ", notJoin=" + notJoin +
            ", friendList=" + friendList +
            '}';
    }

    /**
     * Each instance is a single element of the outer friendList. It has no equals or hashCode, so
     * list lookups such as contains or indexOf compare entries by identity, not by watchId or
     * name.
     */
    public static class FriendList {

        private String name;
        private String iconUrl;
        /**
         * Same raw long form as the outer birthday field, and 0 until set.
         */
        private long birthday;
        private boolean remind;
        private boolean todayBirthday;
        /**
         * The only String identifier in the entry. It is not used for equality, so two entries
         * with the same watchId still count as different objects.
         */
        private String watchId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }

        public boolean isTodayBirthday() {
            return todayBirthday;
        }

        public void setTodayBirthday(boolean todayBirthday) {
            this.todayBirthday = todayBirthday;
        }

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

        @Override
        public String toString() {
            return "FriendList{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", birthday=" + birthday +
                ", remind=" + remind +
                ", todayBirthday=" + todayBirthday +
                ", watchId='" + watchId + '\'' +
                '}';
        }
    }
}
