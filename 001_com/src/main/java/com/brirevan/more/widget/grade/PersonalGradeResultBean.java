package com.brirevan.more.widget.grade;

/**
 * 手表积分等级信息
 */
public class PersonalGradeResultBean {

    private int level;

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "PersonalGradeResultBean{level=" + level + "}";
    }
}
