/*
 * Reads this process's CPU share from a long-running top process on newer platforms. isReady
 * launches top limited to our pid and refreshing every interval, and sample then blocks on its
 * output for as long as the monitor runs, logging timestamp and percent joined by "&SP&". The
 * column holding CPU is found once from a header line and reused for every later row.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

class TopCpuMonitor extends CpuMonitor {

    private static final String TAG = "TopCpuMonitor";
    private static final int INVALID_INT = -1;
    private static final String TOP_COMMAND_FORMAT = "top -p %s -d %d";

    private Process process = null;
    private BufferedReader reader = null;

    private final String pidString;
    private final String command;

    /**
     * Set from the first header line seen and never cleared, so a restart keeps the old column.
     */
    private Integer cpuColumn = null;

    TopCpuMonitor(long intervalMillis) {
        super(intervalMillis);
        pidString = String.valueOf(android.os.Process.myPid());
        // Whole seconds, at least one: 1000 and 1999 ms both give 1, 3500 gives 3.
        long secondDelay = Math.max(1, intervalMillis / 1000);
        command = String.format(Locale.ENGLISH, TOP_COMMAND_FORMAT, pidString, secondDelay);
    }

    @Override
    protected boolean isReady() {
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return true;
        } catch (IOException e) {
            Log.d(TAG, "onStart: ", e);
            return false;
        }
    }

    @Override
    protected void sample() {
        boolean result = false;
        try {
            String line;
            // Reading continues while running and, after stop, until at least one valid percent
            // has been read; end of stream ends it at once. Because this holds the handler thread,
            // the stop task runs only after the loop exits.
            while ((running || !result) && (line = reader.readLine()) != null) {
                int percent = parseCpuPercent(line);
                result |= percent != INVALID_INT;
                if (percent == INVALID_INT) {
                    continue;
                }
                LogUtils.logCpu(System.currentTimeMillis() + "&SP&" + percent);
            }
        } catch (IOException e) {
            Log.d(TAG, "doSample: ", e);
        }
    }

    /**
     * Returns the CPU percent of this process from a line of top output, or -1.
     */
    private int parseCpuPercent(String line) {
        if (TextUtils.isEmpty(line)) {
            return INVALID_INT;
        }
        String trimmedLine = line.trim();
        findCpuColumn(trimmedLine);
        if (cpuColumn == null) {
            return INVALID_INT;
        }

        // Only rows that begin with our pid string count; header and other lines are dropped.
        if (!trimmedLine.startsWith(pidString)) {
            return INVALID_INT;
        }

        String[] columns = trimmedLine.split("\\s+");
        if (columns.length <= cpuColumn) {
            return INVALID_INT;
        }
        String cpuValue = columns[cpuColumn];
        // A trailing percent sign is stripped and the float truncated, so "12.7%" gives 12.
        if (cpuValue.endsWith("%")) {
            cpuValue = cpuValue.substring(0, cpuValue.lastIndexOf("%"));
        }
        try {
            return (int) Float.parseFloat(cpuValue);
        } catch (NumberFormatException e) {
            return INVALID_INT;
        }
    }

    private void findCpuColumn(String trimmedLine) {
        if (cpuColumn != null) {
            return;
        }
        trimmedLine = trimmedLine.toLowerCase();
        // For a header like "PID USER ... S %CPU %MEM", the first column containing "cpu" is
        // chosen, here the one holding "%cpu".
        if (!trimmedLine.contains("pid") || !trimmedLine.contains("cpu")) {
            return;
        }
        String[] columns = trimmedLine.split("\\s+");
        for (int index = 0; index < columns.length; index++) {
            if (columns[index].contains("cpu")) {
                cpuColumn = index;
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            // Runs on the sampling thread after sample has returned, then ends the top process.
            reader.close();
            reader = null;
            process.destroy();
            process = null;
        } catch (IOException e) {
            Log.d(TAG, "onStop: ", e);
        }
    }

}
