/*
 * Assembles one analytics event as a list of ContentRecord parts and flattens them into
 * ContentValues. On the first getRecords or toContentValues call, buildRecords fills and caches
 * the list in a fixed order: the subclass's EventAttr, then the shared user, application and
 * machine parts from BigDataManager, then an OtherAttr carrying getParams and extraTag, then
 * prepareRecords and extraRecords. Later calls reuse that list, so setExtraFlag, addRecords and
 * subclass fields only count if they are set before the first build.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.text.TextUtils;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.EventAttr;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseEvent implements EventSource {
    private String extraTag = "";
    /**
     * Cached result of buildRecords; once filled it holds at least the five fixed parts, and some
     * of them may be null.
     */
    private List<ContentRecord> records;
    private final List<ContentRecord> extraRecords = new ArrayList<>();

    @Override
    public final List<ContentRecord> getRecords() {
        return buildRecords();
    }

    @Override
    public final synchronized ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        List<ContentRecord> recordList = buildRecords();
        for (ContentRecord record : recordList) {
            // The user, application and machine parts can be null when nothing is stored or
            // baseAttr is missing, so null parts are skipped.
            if (record == null) {
                continue;
            }
            record.insert(values);
        }
        return values;
    }

    public void addRecords(ContentRecord... records) {
        for (ContentRecord record : records) {
            if (record != null) {
                extraRecords.add(record);
            }
        }
    }

    protected abstract String getParams();

    protected abstract EventAttr createEventAttr();

    protected abstract void prepareRecords();

    public void setExtraFlag(boolean isFirstRegister) {
        extraTag = TagUtils.updateTag(extraTag, isFirstRegister);
    }

    String mapToJson(Map input) {
        return JSONUtil.toJSON(input);
    }

    private List<ContentRecord> buildRecords() {
        if (CollectionUtils.isEmpty(records)) {
            records = Collections.synchronizedList(new ArrayList<ContentRecord>());
            records.add(buildBaseEvent());
            records.add(BigDataManager.getInstance().getUserAttr());
            records.add(BigDataManager.getInstance().getApplicationAttr());
            records.add(BigDataManager.getInstance().getMachineAttr());
            records.add(BigDataManager.getInstance().createOtherAttr(getParams(), extraTag));
            prepareRecords();
            records.addAll(extraRecords);
        }
        return records;
    }

    private EventAttr buildBaseEvent() {
        EventAttr builder = createEventAttr();
        // PrebuiltEvent returns null when no EventAttr was given, so a blank one is used instead.
        if (builder == null) {
            builder = new EventAttr();
        }
        // The subclass's getEventType always replaces any type set in createEventAttr.
        builder.setEventType(getEventType());
        // Keeps a time the subclass already set, such as TimedEvent with trigTime > 0; otherwise
        // it stamps the current time.
        if (TextUtils.isEmpty(builder.getTrigTime())) {
            builder.setTrigTime(TimeUtil2.getCurrentTime());
        }
        return builder;
    }

    public final synchronized ContentValues toContentValues(List<ContentRecord> recordList) {
        ContentValues values = new ContentValues();
        for (ContentRecord record : recordList) {
            if (record == null) {
                continue;
            }
            record.insert(values);
        }
        return values;
    }

}
