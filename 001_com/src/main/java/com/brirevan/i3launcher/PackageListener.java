/*
 * Callback for a reset, and for lists of added and removed packages.
 */
package com.brirevan.i3launcher;

import java.util.List;

public interface PackageListener {
    void onReset();
    void onPackagesUpdated(List<String> added, List<String> removed);
}
