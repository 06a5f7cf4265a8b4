package com.brirevan.i3launcher;

public final class LauncherResources {

    private LauncherResources(){
    }

    public static final class LauncherNameResIds {
        private LauncherNameResIds(){
        }

        public static final int app_name = R.string.app_name;
    }
}
