package com.brirevan.i3launcher;

/**
 * A source of values; each getter returns null when it has no value.
 */
public interface ValueSource{
    String getStringValue();
    Integer getIntegerValue();
    /**
     * Each getter falls back on its own in FallbackValueSource, so two getters may answer from
     * different sources.
     */
    String getAltStringValue();

    /**
     * A null key is passed through to every source unchanged.
     */
    String getStringByKey(String key);
}
