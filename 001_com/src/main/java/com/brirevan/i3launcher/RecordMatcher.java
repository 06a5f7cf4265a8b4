package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;

/**
 * 判断一个respo对象是否满足配置对应的条件
 */

public interface RecordMatcher {

    /**
     * 判断respo对象是否匹配config对应的条件
     * @param record respo数据
     * @param config 配置
     * @return 匹配为true, 否则false
     */
    boolean matches(DbRecord record, TimeCondition config) throws ParseException;

}
