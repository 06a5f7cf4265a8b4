/*
 * Runnable that asks the fragment's data manager to load all apps.
 */
package com.brirevan.i3launcher.other.more;

class LoadAllAppsRunnable implements Runnable {

    final AppFragment fragment;

    LoadAllAppsRunnable(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing while the fragment's data manager is null.
        if (fragment.appDataManager != null) {
            fragment.appDataManager.getAllApps();
        }
    }
}
