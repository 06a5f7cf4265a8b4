/*
 * Matches records whose parsed trigger time falls strictly before the condition's end time, so a
 * time equal to the end is rejected.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;

public class BeforeTimeFilter extends AbstractTimeFilter {

    @Override
    public boolean matches(DbRecord dbRecord, TimeCondition condition) throws ParseException {
        long triggerTime = parseTrigTime(dbRecord);
        return triggerTime < condition.getEndTime();
    }
}
