/*
 * Maps numeric ids to reflection Field objects for one class name, so a field can be found by id
 * directly or by name through a scan.
 */
package com.brirevan.i3launcher;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FieldCache {
    private String className;

    private Map<Integer, Field> fieldsById = new ConcurrentHashMap<Integer, Field>();

    public FieldCache(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void putField(int id, Field field) {
        fieldsById.put(id, field);
    }

    public Field getField(int id) {
        return fieldsById.get(id);
    }

    /**
     * Returns the first id whose field has this name, and 0 when none does; TlvCache.putField
     * never stores id 0, so 0 cannot be confused with a real id.
     */
    public int getFieldId(String fieldName) {
        for (Map.Entry<Integer, Field> field : fieldsById.entrySet()) {
            Field f = field.getValue();
            if (f != null && f.getName().equals(fieldName)) {
                return field.getKey();
            }
        }
        return 0;
    }
}
