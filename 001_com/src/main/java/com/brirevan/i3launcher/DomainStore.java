/*
 * Store contract for DomainModel records per host: lookup, per-host removal, clearing, IP updates
 * and closing.
 */
package com.brirevan.i3launcher;

import com.brirevan.dns.storage.db.DomainModel;

import java.util.List;

public interface DomainStore {
    List<DomainModel> queryByDomain(String host);
    void clear();
    void removeDomain(String host);
    void updateIp(String ip, String host);
    void close();
}
