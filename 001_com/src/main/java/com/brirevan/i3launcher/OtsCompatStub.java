/*
 * Static lifecycle entry points (start, stop, resume, pause, destroy, several with a tag) whose
 * bodies are all empty, so every call returns without doing anything.
 */
package com.brirevan.i3launcher;

public class OtsCompatStub {

    public static final String TAG = "OTS_Compat";

    private static final boolean DEBUG_ENABLED = false;

    private static long lastStartTime;
    private static long lastResumeTime;
    private static long lastPauseTime;
    private static long lastStopTime;

    public static void onStart() {
    }

    /**
     * The tag argument is accepted but not read.
     */
    public static void onStartWithTag(String tag) {
    }

    public static void onStop() {
    }

    public static void onStopWithTag(String tag) {
    }

    public static void onResume() {
    }

    public static void onResumeWithTag(String tag) {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }
}
