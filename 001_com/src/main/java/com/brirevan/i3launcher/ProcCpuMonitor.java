/*
 * Computes process and system CPU percentages from /proc/stat and this process's /proc/<pid>/stat
 * on older platforms. Both files stay open between samples and are re-read from offset zero each
 * tick; usage is the change in jiffy counters since the previous read, so the first read only sets
 * a baseline. Results are logged as timestamp, process percent and total percent joined by "&SP&".
 */
package com.brirevan.i3launcher;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

class ProcCpuMonitor extends CpuMonitor {

    private static final String TAG = "ProcCpuMonitor";

    private static final String STAT_PATH = "/proc/stat";
    private static final String PID_STAT_FORMAT = "/proc/%d/stat";
    private static final int INVALID_INT = -1;
    private static final long INVALID_LONG = -1L;

    private RandomAccessFile statFile;
    private RandomAccessFile pidStatFile;
    /**
     * One-element arrays let computeUsage hand back both percentages without allocating.
     */
    private final int[] totalPercent = new int[1];
    private final int[] processPercent = new int[1];
    private final StringBuilder lineBuilder = new StringBuilder();
    /**
     * -1 marks no baseline yet; any of the three set to it suppresses output.
     */
    private long lastTotal = INVALID_LONG;
    private long lastIdle = INVALID_LONG;
    private long lastProcess = INVALID_LONG;
    private final String pidStatPath;

    ProcCpuMonitor(long intervalMillis) {
        super(intervalMillis);
        int pid = Process.myPid();
        // e.g. pid 4321 gives /proc/4321/stat.
        this.pidStatPath = String.format(Locale.ENGLISH, PID_STAT_FORMAT, pid);
    }

    @Override
    protected boolean isReady() {
        try {
            statFile = new RandomAccessFile(STAT_PATH, "r");
            pidStatFile = new RandomAccessFile(pidStatPath, "r");
            // Clearing old counters makes a restart build a new baseline instead of measuring
            // across the stopped gap.
            resetCounters();
            Log.d(TAG, "onStart: success");
            return true;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "onStart: ", e);
            // Closes whichever file did open, since the first may succeed before the second fails.
            closeQuietly(statFile);
            statFile = null;
            closeQuietly(pidStatFile);
            pidStatFile = null;
            return false;
        }
    }

    private void resetCounters() {
        lastTotal = INVALID_LONG;
        lastIdle = INVALID_LONG;
        lastProcess = INVALID_LONG;
    }

    @Override
    protected void sample() {
        // Without a baseline, one read primes the counters and the thread sleeps an interval, so
        // the second read can yield a percentage on the very first tick.
        if (lastTotal == INVALID_LONG || lastIdle == INVALID_LONG || lastProcess == INVALID_LONG) {
            sampleOnce();
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException ignore) {

            }
        }
        sampleOnce();
    }

    private void sampleOnce() {
        // Both lines are turned into strings before lineBuilder is reused for the output line
        // below.
        String totalLine = readProcLine(statFile);
        String pidStatLine = readProcLine(pidStatFile);
        computeUsage(totalLine, pidStatLine, totalPercent, processPercent);
        // The first read after a reset reports -1 and logs nothing.
        if (totalPercent[0] == INVALID_INT || processPercent[0] == INVALID_INT) {
            return;
        }
        lineBuilder.setLength(0);
        lineBuilder.append(System.currentTimeMillis()).append("&SP&")
                .append(processPercent[0]).append("&SP&")
                .append(totalPercent[0]);
        LogUtils.logCpu(lineBuilder.toString());
    }

    private String readProcLine(RandomAccessFile reader) {
        try {
            lineBuilder.setLength(0);
            // Rewinding each time reads the kernel's current counters; only the first line, the
            // aggregate cpu line for /proc/stat, is returned.
            reader.seek(0);
            int character = -1;
            boolean done = false;
            while (!done) {
                character = reader.read();
                switch (character) {
                    case -1:
                    case '\n':
                        done = true;
                        break;
                    // A "\r\n" pair is consumed as one terminator; a lone "\r" is put back.
                    case '\r': {
                        long position = reader.getFilePointer();
                        if (reader.read() != '\n') {
                            reader.seek(position);
                        }
                        done = true;
                        break;
                    }
                    default:
                        lineBuilder.append((char) character);
                        break;
                }
            }
            // null signals an empty file, which computeUsage treats as no data.
            if (character == -1 && lineBuilder.length() == 0) {
                return null;
            }
            return this.lineBuilder.toString();
        } catch (IOException e) {
            Log.d(TAG, "readProcLine: ", e);
            return e.getMessage();
        }
    }

    /*
     * /proc/stat cpu line: user nice system idle iowait irq softirq ...
     * The double space after "cpu" puts user at index 2 of the split line.
     */
    private void computeUsage(String procStatInfo, String selfStaInfo, int[] totalPctT, int[] thisPctT) {
        if (TextUtils.isEmpty(procStatInfo)) {
            return;
        }
        if (TextUtils.isEmpty(selfStaInfo)) {
            return;
        }
        String[] statsProcStat = procStatInfo.split(" ");
        // Needs fields through index 8 (softirq); shorter lines are skipped and leave the counters
        // unchanged.
        if (statsProcStat.length < 9) {
            return;
        }
        String[] statsSelfStat = selfStaInfo.split(" ");
        // Indexes 13 to 16 are the user and system jiffies of the process and its waited-for
        // children, which are summed below.
        if (statsSelfStat.length < 17) {
            return;
        }
        long user = Long.parseLong(statsProcStat[2]);
        long nice = Long.parseLong(statsProcStat[3]);
        long system = Long.parseLong(statsProcStat[4]);
        long idle = Long.parseLong(statsProcStat[5]);
        long ioWait = Long.parseLong(statsProcStat[6]);
        long irq = Long.parseLong(statsProcStat[7]);
        long softIrq = Long.parseLong(statsProcStat[8]);

        long total = user + nice + system + idle
                + ioWait + irq + softIrq;

        long utime = Long.parseLong(statsSelfStat[13]);
        long cutime = Long.parseLong(statsSelfStat[14]);
        long stime = Long.parseLong(statsSelfStat[15]);
        long cstime = Long.parseLong(statsSelfStat[16]);
        long selfTime = utime + cutime + stime + cstime;

        if (lastTotal == INVALID_LONG || lastIdle == INVALID_LONG || lastProcess == INVALID_LONG) {
            thisPctT[0] = INVALID_INT;
            totalPctT[0] = INVALID_INT;
        } else {
            // Example: if total rose by 200 jiffies, idle by 150 and the process by 20, the
            // process gets 20*100/200 = 10 and the system (200-150)*100/200 = 25.
            long gap = total - lastTotal;
            // With no elapsed jiffies the arrays keep their previous values, so the last
            // percentages are logged again, or nothing while they are still -1.
            if (0 != gap) {
                thisPctT[0] = (int) ((selfTime - lastProcess) * 100 / gap);
                totalPctT[0] = (int) ((gap - (idle - lastIdle)) * 100 / gap);
            }
        }

        // The new readings become the baseline for the next sample.
        lastTotal = total;
        lastIdle = idle;
        lastProcess = selfTime;
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        closeQuietly(statFile);
        statFile = null;
        closeQuietly(pidStatFile);
        pidStatFile = null;
    }

    private void closeQuietly(RandomAccessFile file) {
        if (file == null) {
            Log.d(TAG, "close file: file == null");
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            Log.d(TAG, "close file: ", e);
        }
    }

}
