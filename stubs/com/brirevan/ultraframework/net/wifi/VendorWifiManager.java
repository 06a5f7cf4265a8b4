// Stand-in for the watch firmware's WifiManager (the system's Wi-Fi service with the vendor methods that WifiManagerEx calls): the Wi-Fi assistant's switch to 4G and back, the screen-scan mode and the TCP retransmit rate. The system's own methods are the host's; the test host hands it out as the Wi-Fi service.
package com.brirevan.ultraframework.net.wifi;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class VendorWifiManager extends WifiManager {

    private boolean mobilePreferred;
    private boolean screenScan;

    public VendorWifiManager(Context context, IWifiManager service, Looper looper) {
        super(context, service, looper);
    }

    /** Data leaves the Wi-Fi for the mobile network; the Wi-Fi stays on. */
    public boolean switchto4G() {
        mobilePreferred = true;
        return true;
    }

    /** Data goes back to the Wi-Fi, and a scan looks for its networks. */
    public boolean setpropAndScan() {
        mobilePreferred = false;
        return startScan();
    }

    /** Whether data goes over the mobile network since switchto4G. */
    public boolean isMobilePreferred() {
        return mobilePreferred;
    }

    public void screenScanEnabled(boolean enable) {
        screenScan = enable;
    }

    public boolean getScreenScanState() {
        return screenScan;
    }

    /** The TCP retransmit rate in percent (retransmitted of sent segments), from the kernel's counters. */
    public int startNetstat1() {
        try {
            List<String> lines = Files.readAllLines(Paths.get("/proc/net/snmp"));
            for (int i = 0; i + 1 < lines.size(); i++) {
                if (lines.get(i).startsWith("Tcp:") && lines.get(i + 1).startsWith("Tcp:")) {
                    List<String> names = Arrays.asList(lines.get(i).split(" "));
                    String[] values = lines.get(i + 1).split(" ");
                    long sent = Long.parseLong(values[names.indexOf("OutSegs")]);
                    long resent = Long.parseLong(values[names.indexOf("RetransSegs")]);
                    return sent == 0 ? 0 : (int) (resent * 100 / sent);
                }
            }
        } catch (IOException | RuntimeException e) {
            // no counters: nothing was seen retransmitted
        }
        return 0;
    }
}
