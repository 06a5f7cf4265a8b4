/*
 * Contract for a named, switchable source of DomainModel entries and a value.
 */
package com.brirevan.i3launcher;

import com.brirevan.dns.storage.db.DomainModel;

public interface ConfigSource {
    DomainModel getEntry(String key);
    String getName();
    boolean isEnabled();
    String getValue();
}
