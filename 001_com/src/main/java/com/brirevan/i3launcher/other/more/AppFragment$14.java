package com.brirevan.i3launcher.other.more;

class AppFragment$14 implements Runnable {

    final AppFragment fragment;

    AppFragment$14(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.appDataManager != null) {
            fragment.appDataManager.getAllApps();
        }
    }
}
