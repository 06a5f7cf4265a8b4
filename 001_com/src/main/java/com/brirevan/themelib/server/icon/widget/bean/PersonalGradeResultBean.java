package com.brirevan.themelib.server.icon.widget.bean;

/**
 * 个人等级查询结果
 */
public class PersonalGradeResultBean {

    /** 等级 */
    private int level;

    public int getLevel() {
        return level;
    }
}
