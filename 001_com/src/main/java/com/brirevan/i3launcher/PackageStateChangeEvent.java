/*
 * Describes a change to one package: its name, one of four state codes, and whether widget info
 * was updated. All three are fixed at construction because the class has no setters.
 */
package com.brirevan.i3launcher;

public class PackageStateChangeEvent {
    /**
     * State codes 0 to 3, as returned by getState; the constructor doesn't check the value it is
     * given.
     */
    public static final int STATE_ADDED = 0;
    public static final int STATE_REMOVED = 1;
    public static final int STATE_CHANGED = 2;
    public static final int STATE_UPDATED = 3;

    private final int state;
    private String packageName = "";
    /**
     * The only constructor overwrites these field defaults.
     */
    private boolean widgetInfoUpdated = true;

    public PackageStateChangeEvent(String packageName, int state, boolean widgetInfoUpdated) {
        this.packageName = packageName;
        this.state = state;
        this.widgetInfoUpdated = widgetInfoUpdated;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getState() {
        return state;
    }

    public boolean isWidgetInfoUpdated() {
        return widgetInfoUpdated;
    }

    @Override
    public String toString() {
        return "PackageStateChangeEvent[" +
                "packageName: " + packageName +
                ", state: " + state +
                ", isWidgetInfoUpdated: " + widgetInfoUpdated +  "]";
    }
}
