/*
 * Finds the device's DNS server addresses and resolves host names to IPv4 addresses. getDnsServers
 * tries three sources in turn and stops at the first that yields any address. The sources are: the
 * link properties of networks sharing the active network's type, the net.dns1 to net.dns4 system
 * properties read through reflection, and finally the output of the getprop command.
 * SystemPropertiesReflect looks up the hidden SystemProperties methods once and keeps them in
 * static fields for later calls. The property and command sources swallow lookup and I/O errors
 * and return whatever they have collected.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DnsResolver {

    /**
     * Property names read by getSystemPropDnsServers, in order; the results keep this order.
     */
    private static final String[] DNS_PROPERTIES = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    private static String[] getLinkDnsServers(Context context) {
        List<String> linkDnsServers = new LinkedList<>();
        if (context == null) {
            return new String[0];
        }
        // Link properties need API 21 (Lollipop); on older releases this source always comes back
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return new String[0];
            }

            NetworkInfo active = cm.getActiveNetworkInfo();
            // 没有活动网络时交给其他方式获取
            if (active != null) {
                for (Network network : cm.getAllNetworks()) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    LinkProperties linkProperties = cm.getLinkProperties(network);
                    // Matches by network type, not by identity, so every network of the active
                    // type contributes addresses and duplicates are not removed.
                    if (info != null && linkProperties != null && info.getType() == active.getType()) {
                        for (InetAddress address : linkProperties.getDnsServers()) {
                            linkDnsServers.add(address.getHostAddress());
                        }
                    }
                }
            }
        }

        return linkDnsServers.isEmpty() ? new String[0] : linkDnsServers.toArray(new String[linkDnsServers.size()]);
    }

    private static String[] getWifiDnsServers(Context context) {
        List<String> wifiDnsServers = new LinkedList<>();
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager == null || !manager.isWifiEnabled()) {
                return new String[0];
            } else {
                DhcpInfo dhcpInfo = manager.getDhcpInfo();
                if (dhcpInfo != null) {
                    // A zero field is treated as unset and skipped.
                    if (dhcpInfo.dns1 != 0) {
                        wifiDnsServers.add(intToIp(dhcpInfo.dns1));
                    }

                    if (dhcpInfo.dns2 != 0) {
                        wifiDnsServers.add(intToIp(dhcpInfo.dns2));
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return wifiDnsServers.isEmpty() ? new String[0] : wifiDnsServers.toArray(new String[wifiDnsServers.size()]);
    }

    /**
     * The lowest byte is printed first, e.g. 0x0101A8C0 gives 192.168.1.1. Masking with 255 after
     * each shift keeps negative ints from producing negative octets.
     */
    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 255).append(".");
        sb.append(ipInt >> 8 & 255).append(".");
        sb.append(ipInt >> 16 & 255).append(".");
        sb.append(ipInt >> 24 & 255);
        return sb.toString();
    }

    private static String[] getPropDnsServers() {
        List<String> propDnsServers = new LinkedList<>();
        Process process = null;
        LineNumberReader lnr = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;

            while ((line = lnr.readLine()) != null) {
                // getprop lines look like [key]: [value]; split points at the separator between
                // the two bracketed parts.
                int split = line.indexOf("]: [");
                if (split != -1) {
                    String property = line.substring(1, split);
                    String value = line.substring(split + 4, line.length() - 1);
                    if (property.endsWith(".dns") || property.endsWith(".dns1") || property.endsWith(".dns2") || property.endsWith(".dns3") || property.endsWith(".dns4")) {
                        // Normalises the value into address text. An UnknownHostException here is
                        // an IOException, so it ends the whole read and keeps only the addresses
                        // already found.
                        InetAddress ip = InetAddress.getByName(value);
                        if (ip != null) {
                            value = ip.getHostAddress();
                            if (value != null && value.length() != 0) {
                                propDnsServers.add(value);
                            }
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            // Closing the reader and destroying the process run even after a failure, so the child
            // process is ended before returning.
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException ignoredClose) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return propDnsServers.isEmpty() ? new String[0] : propDnsServers.toArray(new String[propDnsServers.size()]);
    }

    private static String[] getSystemPropDnsServers() {
        // init does its work only on the first call, so calling it on every lookup is cheap.
        SystemPropertiesReflect.init();
        List<String> systemPropDnsServers = new LinkedList<>();
        String[] properties = DNS_PROPERTIES;
        int i = 0;
        int length = properties.length;
        for (; i < length; ++i) {
            // The empty default makes an unset property skip to the next name. Any failure for one
            // name is ignored, and the loop moves on.
            String property = SystemPropertiesReflect.get(properties[i], "");
            if (property != null && !property.isEmpty()) {
                try {
                    InetAddress ip = InetAddress.getByName(property);
                    if (ip == null) {
                        continue;
                    }

                    String value = ip.getHostAddress();
                    if (value == null) {
                        continue;
                    }

                    if (!value.isEmpty()) {
                        systemPropDnsServers.add(value);
                    }
                } catch (Throwable ignored) {

                }
            }
        }
        return systemPropDnsServers.toArray(new String[systemPropDnsServers.size()]);
    }

    public static String[] getDnsServers(Context context) {
        String[] dnsServers = getLinkDnsServers(context);
        // Example: no active network gives an empty first result. If net.dns1 then holds an
        // address, the second source returns it and getprop is never run.
        if (dnsServers.length == 0) {
            dnsServers = getSystemPropDnsServers();
            if (dnsServers.length == 0) {
                dnsServers = getPropDnsServers();
            }
        }

        return dnsServers;
    }


    public static List<String> resolveHostAddresses(String host) {
        List<String> hostsList = new ArrayList<>();
        InetAddress[] hosts = new InetAddress[0];
        try {
            // A failed lookup leaves the empty array, so the method returns an empty list rather
            // than throwing.
            hosts = InetAddress.getAllByName(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (InetAddress inetAddress : hosts) {
            // IPv6 results are dropped; only Inet4Address entries are kept, in the order returned.
            if (inetAddress instanceof Inet4Address) {
                hostsList.add(inetAddress.getHostAddress());
            }
        }
        return hostsList;
    }

    static class SystemPropertiesReflect {
        private static boolean initialized = false;
        private static Method setMethod;
        private static Method getMethod;

        private SystemPropertiesReflect() {
        }

        public static void init() {
            if (!initialized) {
                // Set before the lookup, so a failed lookup is not retried and both method fields
                // stay null for as long as the class is loaded.
                initialized = true;
                try {
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    setMethod = c.getDeclaredMethod("set", String.class, String.class);
                    setMethod.setAccessible(true);
                    getMethod = c.getDeclaredMethod("get", String.class, String.class);
                    getMethod.setAccessible(true);
                } catch (Throwable ignored) {

                }
            }
        }

        public static String get(String key, String defValue) {
            try {
                // With no method found, defValue comes back unchanged; any reflection failure does
                // the same.
                return getMethod != null ? (String) getMethod.invoke((Object) null, key, defValue) : defValue;
            } catch (Throwable ignored) {
                return defValue;
            }
        }

        public static void set(String key, String value) {
            try {
                if (setMethod != null) {
                    setMethod.invoke((Object) null, key, value);
                }
            } catch (Throwable ignored) {

            }

        }
    }
}
