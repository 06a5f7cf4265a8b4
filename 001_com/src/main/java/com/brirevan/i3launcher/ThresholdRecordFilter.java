/*
 * Matches a record when the trigger time parsed by parseTrigTime is strictly later than the
 * condition's start time. Equal times do not match, and a parse failure propagates as
 * ParseException.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;

/**
 * 记录时间晚于条件起始时间时匹配
 */

public class ThresholdRecordFilter extends AbstractTimeFilter {

    @Override
    public boolean matches(DbRecord record, TimeCondition config) throws ParseException {
        long recordTime = parseTrigTime(record);
        return recordTime > config.getStartTime();
    }

}
