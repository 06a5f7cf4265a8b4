package com.brirevan.i3launcher;

public interface ConfigSource {
    DomainEntry getEntry(String key);
    String getName();
    boolean isEnabled();
    String getValue();
}
