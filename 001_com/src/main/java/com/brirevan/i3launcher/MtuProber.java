/*
 * Probes which packet sizes reach a host by running the system ping with a fixed payload size.
 * probeMtuParallel hands each of seven candidate sizes to MtuProbeTask on its own thread and
 * collects the results as they finish. The deprecated sequential probe instead pings each
 * candidate through isPingSucceeded, shrinking the size in steps when a ping fails. It keeps the
 * size under test in the mtu field, and cancel stops that loop between pings.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MtuProber {
    private int mtu;
    /**
     * volatile, so a cancel from another thread is seen by the sequential loop; probeMtuParallel
     * does not read it.
     */
    private volatile boolean cancelled;
    private String host;

    public MtuProber(String host) {
        this.host = host;
        this.cancelled = false;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Deprecated
    public List<Integer> probeMtuSequential() {
        int[] mtuTester = new int[]{1500, 1492, 1472, 1468, 1430, 1400, 576};
        List<Integer> mtu = new ArrayList();
        int[] values = mtuTester;
        int count = mtuTester.length;

        for(int index = 0; index < count; ++index) {
            int mtuTest = values[index];
            if(this.cancelled) {
                break;
            }

            this.mtu = mtuTest;
            if(!this.isPingSucceeded()) {
                // Example: 1500 fails, so 1472, 1444 and so on are tried until one succeeds, the
                // size reaches 100 or less, or cancel is called. A candidate that never succeeds
                // adds nothing to the list.
                while(!this.cancelled) {
                    this.mtu -= 28;
                    if(this.isPingSucceeded()) {
                        mtu.add(Integer.valueOf(this.mtu));
                        break;
                    }

                    if(this.mtu <= 100) {
                        break;
                    }
                }
            } else {
                mtu.add(Integer.valueOf(this.mtu));
            }
        }

        return mtu;
    }

    public List<Integer> probeMtuParallel() {
        int[] mtuTester = new int[]{1500, 1492, 1472, 1468, 1430, 1400, 576};
        List<Future<Integer>> real = new ArrayList();
        List<Integer> mtu = new ArrayList();
        // One thread per candidate, so all seven probes run at once.
        ExecutorService executor = Executors.newFixedThreadPool(mtuTester.length);
        CompletionService<Integer> cs = new ExecutorCompletionService(executor);
        try {
            int[] values = mtuTester;
            int count = mtuTester.length;

            int index;
            for(index = 0; index < count; ++index) {
                int mtuTest = values[index];
                real.add(cs.submit(new MtuProbeTask(mtuTest, this.host)));
            }
            index = 0;

            // take returns futures in completion order, so the list is ordered by finish time, not
            // by candidate size.
            while(index < mtuTester.length) {
                Integer theMtu = (Integer)((Future)cs.take()).get();
                mtu.add(theMtu);
                ++index;
            }
        } catch (Exception e) {
            // Any failure ends collection early, and the sizes gathered so far are returned; an
            // interrupt is re-flagged on the current thread.
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
        return mtu;
    }

    @Deprecated
    private boolean isPingSucceeded() {
        String result = this.execCommand(this.buildPingCommand());
        if(TextUtils.isEmpty(result)) {
            return false;
        } else {
            // Output containing icmp_seq counts as success, unless the lower-cased output also
            // contains df anywhere.
            return result.toLowerCase().contains("icmp_seq")?!result.toLowerCase().contains("df"):false;
        }
    }

    @Deprecated
    private String buildPingCommand() {
        return String.format("/system/bin/ping -c 1 -w 1 -s %d %s", new Object[]{Integer.valueOf(this.mtu), this.host});
    }

    private String execCommand(String command) {
        // Stays null when the command cannot run, which isPingSucceeded treats as failure.
        String result = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sbBuilder = new StringBuilder();

            String line;
            while((line = reader.readLine()) != null) {
                sbBuilder.append(line);
                sbBuilder.append("\n");
            }

            reader.close();
            inputStream.close();
            result = sbBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(process != null) {
                process.destroy();
            }

        }

        return result;
    }
}
