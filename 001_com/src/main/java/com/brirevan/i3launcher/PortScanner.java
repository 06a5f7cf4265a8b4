package com.brirevan.i3launcher;

import com.brirevan.nettest.resource.port.PortBean;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 端口扫描：逐个尝试连接 主机:端口，同步执行，每个端口回调 onPortScanned，全部结束后回调 onScanCompleted
 */
public class PortScanner {

    private static final int CONNECT_TIMEOUT_MS = 3000;

    public interface ScanListener {
        void onPortScanned(PortBean portBean);

        void onScanCompleted(List<PortBean> ports);
    }

    private final Map<String, Integer> hostPorts;

    private PortScanner(Map<String, Integer> hostPorts) {
        this.hostPorts = hostPorts;
    }

    /**
     * @param hostPorts 主机 -> 端口
     */
    public static PortScanner create(Map<String, Integer> hostPorts) {
        return new PortScanner(hostPorts);
    }

    /**
     * 用TCP连接判断端口是否开放（目前唯一的扫描方式）
     */
    public PortScanner useTcp() {
        return this;
    }

    public void start(ScanListener listener) {
        List<PortBean> ports = new ArrayList<>();
        if (hostPorts != null) {
            for (Map.Entry<String, Integer> entry : hostPorts.entrySet()) {
                PortBean portBean = new PortBean(entry.getKey(), entry.getValue(),
                        isOpen(entry.getKey(), entry.getValue()));
                ports.add(portBean);
                listener.onPortScanned(portBean);
            }
        }
        listener.onScanCompleted(ports);
    }

    private static boolean isOpen(String host, Integer port) {
        if (host == null || port == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            NetLog.info("port " + host + ":" + port + " closed: " + e.getMessage());
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
