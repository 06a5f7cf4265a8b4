package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按触发时间过滤待上报的记录，时间条件的类型决定所用的 RecordMatcher
 */
public class TimeTransformer implements Transformer {

    private static final String TAG = "TimeTransformer";

    private TimeCondition config;

    public TimeTransformer(TimeCondition config) {
        this.config = config;
    }

    @Override
    public Object transform(Object data) {
        if (config == null) {
            return data;
        }
        RecordMatcher matcher;
        switch (config.resolveType()) {
            case TimeCondition.TYPE_RANGE:
                matcher = new RangeTimeFilter();
                break;
            case TimeCondition.TYPE_BEFORE_WINDOW:
                matcher = new BeforeWindowTimeFilter();
                break;
            case TimeCondition.TYPE_AFTER_WINDOW:
                matcher = new AfterWindowTimeFilter();
                break;
            case TimeCondition.TYPE_BEFORE:
                matcher = new BeforeTimeFilter();
                break;
            default:
                // 没有对应的时间过滤，数据原样返回
                return data;
        }

        List<DbRecord> pass = new ArrayList<>();
        for (DbRecord record : (List<DbRecord>) data) {
            try {
                if (matcher.matches(record, config)) {
                    pass.add(record);
                }
            } catch (ParseException e) {
                Logger.warning(TAG, "trigTime parse failed: " + record.getTrigTime());
            }
        }
        return pass;
    }
}
