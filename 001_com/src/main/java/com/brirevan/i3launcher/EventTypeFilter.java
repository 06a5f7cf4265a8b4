/*
 * Filters a batch of DbRecord by event type according to a TypeCondition. A null condition returns
 * the input unchanged. A resolved type of 0 keeps records whose event type is in the configured
 * list, and 999 or any other type returns the list as it came.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.db.DbRecord;

import java.util.ArrayList;
import java.util.List;

public class EventTypeFilter implements Transformer {

    private static final String TAG = EventTypeFilter.class.getName();

    private TypeCondition config;

    public EventTypeFilter(TypeCondition config) {
        this.config = config;
    }

    @SuppressWarnings("unused")
    private EventTypeFilter() {
    }

    @Override
    public Object transform(Object data) {
        if (config == null) {
            return data;
        }

        // The input must be a List of DbRecord, or this cast fails when an element is read.
        List<DbRecord> respos = (List<DbRecord>) data;
        int type = config.resolveType();
        switch (type) {
            case 0:
                return filterByEventType(respos);
            case 999:
                return respos;
        }

        if (DebugConfig.enabled) {
            Logger.debug(TAG, "按类型过滤数据");
        }
        return data;
    }

    private List<DbRecord> filterByEventType(List<DbRecord> respos) {
        List<Integer> priorityTypes = config.getTypes();
        // A null or empty type list means no filtering.
        if (priorityTypes == null || priorityTypes.size() == 0) {
            return respos;
        }

        int passedSize = priorityTypes.size();
        List<DbRecord> pass = new ArrayList<>();
        List<DbRecord> filtered = new ArrayList<>();

        // 匹配任一类型的记录放入pass，其余放入filtered
        for (DbRecord record : respos) {
            for (int i = 0; i < passedSize; i++) {

                if (record.getEventType() == priorityTypes.get(i).intValue()) {
                    pass.add(record);
                    break;
                }

                // A record goes to filtered only after the last type has failed to match; with
                // types [3,5], event type 4 ends up there.
                if (i == passedSize - 1) {
                    filtered.add(record);
                }
            }
        }

        // If nothing matched, every record is returned, so this step never turns a non-empty batch
        // into an empty one.
        if (pass.size() <= 0 && filtered.size() > 0) {
            pass.addAll(filtered);
            filtered.clear();
        }

        Logger.debug(TAG, "过滤出来的数据size=" + pass.size());
        return pass;
    }
}
