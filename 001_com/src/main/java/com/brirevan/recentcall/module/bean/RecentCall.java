package com.brirevan.recentcall.module.bean;

/**
 * 一条通话记录（按号码合并后的最近通话），附带匹配到的联系人信息
 */
public class RecentCall {

    private String number;

    private String name;

    private String date;

    private String duration;

    /** 通话类型：呼入/呼出/未接 */
    private int type;

    /** 号码归属地 */
    private String location;

    private int isRead;

    private int contactType;

    private String photoPath;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        return "RecentCall{number=" + number + ", name=" + name + ", date=" + date + ", duration=" + duration + ", type=" + type + ", location=" + location + ", isRead=" + isRead + ", contactType=" + contactType + "}";
    }
}
