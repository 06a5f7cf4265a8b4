/*
 * Callback that receives one set of removed ids and one set of changed ids.
 */
package com.brirevan.i3launcher;

import java.util.Set;

public interface PackageChangeListener {
    void onPackagesChanged(Set<String> removedIds, Set<String> changedIds);
}
