package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.nettest.resource.ping.PingResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 执行系统 ping 命令并把发包数、丢包率写入 PingResult。
 * 标准 ping 固定发 10 个 56 字节的包，非标准 ping 只发 4 个默认大小的包。
 */
public class PingExecutor {

    private static final String TAG = "PingExecutor";

    private static final int STANDARD_COUNT = 10;
    private static final int STANDARD_SIZE = 56;
    private static final int QUICK_COUNT = 4;

    /** "10 packets transmitted, 9 received, 10% packet loss" */
    private static final Pattern STAT_PATTERN =
            Pattern.compile("(\\d+) packets transmitted, (\\d+) (?:packets )?received.*?(\\d+(?:\\.\\d+)?)% packet loss");

    private final PingResult result;

    public PingExecutor(PingResult result) {
        this.result = result;
    }

    /**
     * 同步执行，ping 失败时发包数为 0、丢包率为 100
     */
    public PingResult execute(Context context) {
        result.setTransmitted(0);
        result.setLossRate(100);
        String host = result.getHostname();
        if (host == null || host.isEmpty()) {
            return result;
        }
        ProcessBuilder builder = result.isStandard()
                ? new ProcessBuilder("ping", "-c", String.valueOf(STANDARD_COUNT), "-s", String.valueOf(STANDARD_SIZE), "-W", "2", host)
                : new ProcessBuilder("ping", "-c", String.valueOf(QUICK_COUNT), "-W", "2", host);
        Process process = null;
        try {
            process = builder.redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = STAT_PATTERN.matcher(line);
                if (matcher.find()) {
                    result.setTransmitted(Integer.parseInt(matcher.group(1)));
                    result.setLossRate((int) Float.parseFloat(matcher.group(3)));
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            NetLog.error("ping " + host + " failed", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
