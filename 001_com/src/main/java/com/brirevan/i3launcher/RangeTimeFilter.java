/*
 * Matches records whose trigger time lies strictly between the condition's start and end times,
 * with both ends exclusive.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;

public class RangeTimeFilter extends AbstractTimeFilter {

    @Override
    public boolean matches(DbRecord dbRecord, TimeCondition condition) throws ParseException {
        long triggerTime = parseTrigTime(dbRecord);
        // A bound still at UNSET_VALUE is compared as -1.
        return triggerTime > condition.getStartTime() && triggerTime < condition.getEndTime();
    }
}
