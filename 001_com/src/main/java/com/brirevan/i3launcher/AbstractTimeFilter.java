/*
 * Shared base for the time filters: it turns a record's trigger time text into epoch milliseconds,
 * and each subclass compares that value with a TimeCondition.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

abstract class AbstractTimeFilter implements RecordMatcher {

    private final SimpleDateFormat dateFormat;

    public AbstractTimeFilter() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    }

    protected long parseTrigTime(DbRecord dbRecord) throws ParseException {
        // The text is parsed in the default time zone, and text that does not fit the pattern
        // throws ParseException.
        Date triggerTime = dateFormat.parse(dbRecord.getTrigTime());
        return triggerTime.getTime();
    }
}
