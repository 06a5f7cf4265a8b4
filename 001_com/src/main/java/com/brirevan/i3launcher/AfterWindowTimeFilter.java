/*
 * Matches records triggered strictly inside the window that opens at the condition's start time
 * and lasts for its duration.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;

public class AfterWindowTimeFilter extends AbstractTimeFilter {

    @Override
    public boolean matches(DbRecord dbRecord, TimeCondition condition) throws ParseException {
        long triggerTime = parseTrigTime(dbRecord);
        // Both ends are exclusive: with start 1000 and duration 500, only times 1001 to 1499 pass.
        return triggerTime > condition.getStartTime() && triggerTime < condition
                .getStartTime() + condition.getDuration();
    }



}
