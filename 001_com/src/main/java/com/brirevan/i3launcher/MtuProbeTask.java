package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 探测一个候选 MTU：先按候选大小 ping，失败则每次减 28 再试，直到成功或不大于 100。
 * 返回成功的大小，全部失败时返回 0。
 */
public class MtuProbeTask implements Callable<Integer> {

    private final int startMtu;
    private final String host;

    public MtuProbeTask(int startMtu, String host) {
        this.startMtu = startMtu;
        this.host = host;
    }

    @Override
    public Integer call() {
        int mtu = startMtu;
        while (mtu > 100) {
            if (isPingSucceeded(mtu)) {
                return mtu;
            }
            mtu -= 28;
        }
        return 0;
    }

    private boolean isPingSucceeded(int mtu) {
        String result = execCommand(String.format(Locale.ROOT, "/system/bin/ping -c 1 -w 1 -s %d %s", mtu, host));
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        String lower = result.toLowerCase(Locale.ROOT);
        return lower.contains("icmp_seq") && !lower.contains("df");
    }

    private String execCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
