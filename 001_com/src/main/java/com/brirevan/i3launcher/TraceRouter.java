package com.brirevan.i3launcher;

import com.brirevan.nettest.resource.traceroute.TraceRouteBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由跟踪：用逐跳增大 TTL 的 ping 找出到目标主机路径上的每一跳，同步执行，
 * 每一跳回调 onHop，到达目标或达到最大跳数后回调 onFinish。
 */
public class TraceRouter {

    private static final String TAG = "TraceRouter";

    private static final int MAX_HOPS = 30;

    /** "From 10.0.0.1 icmp_seq=1 Time to live exceeded" 或 "64 bytes from 1.2.3.4: ..." */
    private static final Pattern FROM_PATTERN = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    private static final TraceRouter INSTANCE = new TraceRouter();

    public interface TraceListener {
        void onHop(TraceRouteBean.TraceRouteDataBean hop);

        void onFinish();
    }

    public static TraceRouter getInstance() {
        return INSTANCE;
    }

    public void trace(TraceRouteBean bean, TraceListener listener) {
        String host = bean.getHostname();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            long start = System.currentTimeMillis();
            String[] reply = ping(host, ttl);
            long time = System.currentTimeMillis() - start;
            String ip = reply == null ? "*" : reply[0];
            listener.onHop(new TraceRouteBean.TraceRouteDataBean(ttl, ip, time));
            // reply[1] 为 "1" 表示目标主机已应答
            if (reply != null && "1".equals(reply[1])) {
                break;
            }
        }
        listener.onFinish();
    }

    /**
     * @return {应答的地址, 是否为目标主机的应答}，没有应答时为 null
     */
    private String[] ping(String host, int ttl) {
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = FROM_PATTERN.matcher(line);
                if (matcher.find()) {
                    String ip = matcher.group(1);
                    if (ip.endsWith(":")) {
                        ip = ip.substring(0, ip.length() - 1);
                    }
                    boolean reached = line.contains("bytes from");
                    return new String[]{ip, reached ? "1" : "0"};
                }
            }
        } catch (IOException e) {
            Logger.warning(TAG, "ping ttl=" + ttl + " failed", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }
}
