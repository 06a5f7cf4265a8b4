/*
 * Holds four public string fields describing a call and turns them into a string map for event
 * reporting; it also defines the event names and map keys that ContactBigDataReporter uses.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;

public class ContactCallInfo {
    public String contactName;
    public String contactNumber;
    public String contactType;
    public String callStartTime;

    // event ID
    static final String LAUNCHER_CONTACT_SORT_EVENT = "launcher_contact_sort";
    static final String CLASS_MODE_CALL_EVENT = "class_mode_call";

    // key
    static final String WATCH_ID_KEY = "watch_id";
    static final String END_POSITION_KEY = "end_position";

    /**
     * One map is reused: each toMap call overwrites the same four keys and returns this instance,
     * so a map kept by a caller reflects later calls.
     */
    private HashMap<String, String> valueMap = new HashMap<>();

    public HashMap<String, String> toMap() {
        valueMap.put("contactName", contactName);
        valueMap.put("contactNumber", contactNumber);
        valueMap.put("contactType", contactType);
        valueMap.put("callStartTime", callStartTime);

        return valueMap;
    }
}
