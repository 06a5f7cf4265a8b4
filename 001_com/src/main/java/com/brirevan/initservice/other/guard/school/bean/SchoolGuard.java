package com.brirevan.initservice.other.guard.school.bean;

/**
 * 上学守护设置。
 */
public class SchoolGuard {

    @Override
    public String toString() {
        return "SchoolGuard{"
                + '}';
    }
}
