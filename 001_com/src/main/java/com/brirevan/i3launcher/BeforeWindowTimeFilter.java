/*
 * Matches records triggered strictly inside the window of the given duration that ends at the
 * condition's end time.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;

public class BeforeWindowTimeFilter extends AbstractTimeFilter {

    @Override
    public boolean matches(DbRecord dbRecord, TimeCondition condition) throws ParseException {
        long triggerTime = parseTrigTime(dbRecord);
        // Example: end 5000 and duration 1000 pass only times 4001 to 4999.
        return triggerTime < condition.getEndTime() && triggerTime > condition.getEndTime() - condition.getDuration();
    }

}
