/*
 * Storage contract for DomainModel entries keyed by domain, with insert, per-domain and bulk
 * deletion, and expiry purge.
 */
package com.brirevan.i3launcher;

import com.brirevan.dns.storage.db.DomainModel;

import java.util.List;

public interface DomainEntryStore {
    List<DomainModel> queryByDomain(String domain);

    void clearAll();

    void deleteDomain(String domain);

    void insert(DomainModel entry);

    void deleteExpired(long expiredBefore);
}
