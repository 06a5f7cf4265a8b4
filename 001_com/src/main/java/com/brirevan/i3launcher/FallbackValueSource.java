/*
 * Combines several ValueSource instances into one by querying them in constructor order and
 * returning the first non-null answer. Each of the four getters walks the list on its own, so
 * different getters may be answered by different sources. If every source returns null, or no
 * sources were given, the result is null.
 */
package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.List;

/**
 * Asks the given sources in order and returns the first non-null value.
 */
public class FallbackValueSource implements ValueSource {
    private final List<ValueSource> providers;

    public FallbackValueSource(ValueSource... valueSources) {
        // Arrays.asList wraps the varargs array without copying it, so the list keeps the order
        // the sources were passed in.
        providers = Arrays.asList(valueSources);
    }

    @Override
    public synchronized String getStringValue() {
        for (ValueSource source : providers) {
            String value = source.getStringValue();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public synchronized Integer getIntegerValue() {
        for (ValueSource source : providers) {
            Integer i = source.getIntegerValue();
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    @Override
    public synchronized String getAltStringValue() {
        for (ValueSource source : providers) {
            String value = source.getAltStringValue();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public synchronized String getStringByKey(String key) {
        // The same key goes to each source in turn until one of them returns non-null.
        for (ValueSource source : providers) {
            String value = source.getStringByKey(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
