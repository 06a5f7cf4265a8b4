/*
 * Builds a compact encoded string that describes where the device is, from the serving cell tower
 * and nearby Wi-Fi access points. getLocation resolves the registered cell through getAllCellInfo,
 * falling back to the older getCellLocation API, and keeps the last valid cell in lastCellStation.
 * Wi-Fi scan results are cached in a WifiScanList, sorted strongest first, and turned into
 * BSSID/RSSI tokens with the connected access point placed first. A timestamp, the package name
 * and a device identifier are appended, and the whole string is XOR-masked and encoded with a
 * custom 65-character alphabet. requestWifiScan starts scans separately, throttled to one every
 * ten seconds.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds mutable caches (the last cell, the scan list, the connected BSSID), so one instance is not
 * meant to be shared across threads without outside locking.
 */
public class CellWifiLocator {
    /**
     * Index 0–63 map 6-bit groups after the 63-minus reversal in base64Encode, and index 64 ('.')
     * is the padding character.
     */
    private static char[] ENCODE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.".toCharArray();
    private final static String LOCATION_TAG = "loc tiny String";
    // Reflection handles for CdmaCellLocation, resolved lazily on first use
    private static Class<?> cdmaLocationClass = null;
    private static Method cdmaBaseStationIdMethod;
    private static Method cdmaNetworkIdMethod;
    private static Method cdmaSystemIdMethod;
    private Context appContext = null;
    private TelephonyManager telephonyManager = null;
    /**
     * Last valid cell seen; it starts with all fields at -1, so it stays invalid and toParamString
     * gives null until a real cell is found.
     */
    private CellStation lastCellStation = new CellStation();
    private WifiManager wifiManager = null;
    private WifiScanList wifiScanList = null;
    /**
     * Time of the last scan request in milliseconds; 0 means no throttle applies to the next
     * request.
     */
    private long lastScanTime = 0l;
    /**
     * BSSID of the joined access point with colons removed (12 hex chars), or null; it is
     * refreshed by updateConnectedBssid on each buildWifiString call.
     */
    private String connectedBssid = null;
    private int connectedRssi = 0;
    /**
     * Trailing "&package&id" part of every location string, built once in the constructor.
     */
    private String deviceSuffix = null;
    private String deviceId = null;
    private String uniqueId = null;

    public CellWifiLocator(Context appContext) {
        this.appContext = appContext.getApplicationContext();

        String pkgName = this.appContext.getPackageName();

        try {
            this.telephonyManager = (TelephonyManager) this.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw without phone-state permission; deviceId then stays null.
            this.deviceId = this.telephonyManager.getDeviceId();
        } catch (Exception ignored) {
        }

        try {
            this.uniqueId = AuthorityStatus.getAuthorityManageSwitch(appContext);
        }catch (Exception e){
            this.uniqueId = null;
        }
        // If both ids are null, string concatenation writes the literal text "null" into the
        // suffix.
        this.deviceSuffix =
                this.uniqueId == null ? "&" + pkgName + "&" + this.deviceId : "&" + pkgName + "&"
                        + this.uniqueId;

        this.wifiManager = (WifiManager) this.appContext.getSystemService(Context.WIFI_SERVICE);
    }

    private int orUnknown(int value) {
        // CellIdentity getters return Integer.MAX_VALUE when a field is unavailable; this maps it
        // to -1 so isValid treats it as missing.
        return value == Integer.MAX_VALUE ? -1 : value;
    }

    /**
     * Returns the first registered cell in getAllCellInfo, or null if there is none, if its ids
     * are incomplete, or if the API is missing or throws.
     */
    private CellStation findRegisteredCell() {
        Integer sdk = Integer.valueOf(Build.VERSION.SDK_INT);
        // getAllCellInfo and the CellInfo classes need API 17.
        if (sdk.intValue() < 17) {
            return null;
        }
        CellStation station = null;

        try {
            List<CellInfo> cellList = telephonyManager.getAllCellInfo();
            if (cellList != null && cellList.size() > 0) {
                Iterator iterator = cellList.iterator();
                while (iterator.hasNext()) {
                    CellInfo info = (CellInfo) iterator.next();
                    if (info.isRegistered()) {
                        station = cellFromInfo(info);
                        // cellFromInfo only returns null below API 17, which the check above
                        // already excludes, so in practice this branch is not reached.
                        if (station == null) {
                            station = null;
                            continue;
                        }
                        // Only the first registered cell is considered
                        if (!station.isValid()) {
                            return null;
                        }
                        return station;
                    }
                }
            }
        } catch (Exception e) {
        } catch (NoSuchMethodError ex) {
        }
        return station;
    }

    /**
     * Copies the identity of one CellInfo into a new CellStation; GSM, LTE and WCDMA cells are
     * tagged 'g' and CDMA cells 'w'. An unknown subtype keeps all fields at -1, which isValid
     * rejects.
     */
    private CellStation cellFromInfo(CellInfo paramCellInfo) {
        boolean isProcessed = false;
        Integer sdk = Integer.valueOf(Build.VERSION.SDK_INT);
        if (sdk.intValue() < 17) {
            return null;
        }
        CellStation station = new CellStation();
        if ((paramCellInfo instanceof CellInfoGsm)) {
            CellIdentityGsm identity = ((CellInfoGsm) paramCellInfo).getCellIdentity();
            station.mcc = orUnknown(identity.getMcc());
            station.mnc = orUnknown(identity.getMnc());
            station.lac = orUnknown(identity.getLac());
            station.cid = orUnknown(identity.getCid());
            station.type = 'g';
            isProcessed = true;
        } else if ((paramCellInfo instanceof CellInfoCdma)) {
            // CDMA has no MCC, so mcc stays -1, and system/network/base-station ids fill the
            // mnc/lac/cid slots.
            CellIdentityCdma cdmaIdentity = ((CellInfoCdma) paramCellInfo).getCellIdentity();
            station.mnc = orUnknown(cdmaIdentity.getSystemId());
            station.lac = orUnknown(cdmaIdentity.getNetworkId());
            station.cid = orUnknown(cdmaIdentity.getBasestationId());
            station.type = 'w';
            isProcessed = true;
        } else if ((paramCellInfo instanceof CellInfoLte)) {
            CellIdentityLte identity = ((CellInfoLte) paramCellInfo).getCellIdentity();
            station.mcc = orUnknown(identity.getMcc());
            station.mnc = orUnknown(identity.getMnc());
            station.lac = orUnknown(identity.getTac());
            station.cid = orUnknown(identity.getCi());
            station.type = 'g';
            isProcessed = true;
        }
        try {
            // CellInfoWcdma exists only from API 18, so it is checked after the other types and
            // guarded.
            if (sdk.intValue() >= 18 && !isProcessed && (paramCellInfo instanceof CellInfoWcdma)) {
                CellIdentityWcdma wcdmaIdentity = ((CellInfoWcdma) paramCellInfo).getCellIdentity();
                station.mcc = orUnknown(wcdmaIdentity.getMcc());
                station.mnc = orUnknown(wcdmaIdentity.getMnc());
                station.lac = orUnknown(wcdmaIdentity.getLac());
                station.cid = orUnknown(wcdmaIdentity.getCid());
                station.type = 'g';
            }
        } catch (Exception ignored) {
        }
        return station;
    }

    /**
     * Legacy path: builds a cell from getNetworkOperator plus a GsmCellLocation or
     * CdmaCellLocation and stores it in lastCellStation only if it is valid.
     */
    private void updateCellLocation(CellLocation location) {
        if ((location == null) || (telephonyManager == null)) {
            return;
        }

        CellStation station = new CellStation();
        String operatorName = telephonyManager.getNetworkOperator();
        if ((operatorName != null) && (operatorName.length() > 0)) {
            try {
                // The operator string is MCC then MNC, e.g. "310260" gives mcc 310 and rightPart
                // "260", so mnc 260.
                if (operatorName.length() >= 3) {
                    int mcc = Integer.valueOf(operatorName.substring(0, 3)).intValue();
                    station.mcc = (mcc < 0 ? lastCellStation.mcc : mcc);
                }
                // With fewer than 3 characters this throws and the catch leaves mcc and mnc at -1.
                String rightPart = operatorName.substring(3);
                // The MNC is the leading run of digits after the MCC
                int iCount;
                if (rightPart != null) {
                    char[] chars = rightPart.toCharArray();
                    for (iCount = 0; iCount < chars.length && Character.isDigit(chars[iCount]); iCount++) {
                    }
                } else {
                    iCount = 0;
                }
                // An empty digit run makes Integer.valueOf("") throw, which also leaves mnc at -1.
                int mnc = Integer.valueOf(rightPart.substring(0, iCount)).intValue();
                station.mnc = (mnc < 0 ? lastCellStation.mnc : mnc);
            } catch (Exception ignored) {
            }
        }

        //Get lac, id, type from location.
        if ((location instanceof GsmCellLocation)) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
            station.lac = gsmCellLocation.getLac();
            station.cid = gsmCellLocation.getCid();
            station.type = 'g';
        } else if ((location instanceof CdmaCellLocation)) {
            station.type = 'w';
            // The CdmaCellLocation getters are looked up by reflection once and cached in the
            // static fields; if lookup fails, the method returns without changing lastCellStation.
            if (cdmaLocationClass == null) {
                try {
                    cdmaLocationClass = Class.forName("android.telephony.cdma.CdmaCellLocation");
                    cdmaBaseStationIdMethod = cdmaLocationClass.getMethod("getBaseStationId");
                    cdmaNetworkIdMethod = cdmaLocationClass.getMethod("getNetworkId");
                    cdmaSystemIdMethod = cdmaLocationClass.getMethod("getSystemId");
                } catch (Exception e) {
                    cdmaLocationClass = null;
                    return;
                }
            }
            if ((cdmaLocationClass != null) && (cdmaLocationClass.isInstance(location))) {
                try {
                    int systemId = ((Integer) cdmaSystemIdMethod.invoke(location)).intValue();
                    station.mnc = (systemId < 0 ? lastCellStation.mnc : systemId);

                    // CDMA base-station id goes into cid and network id into lac, matching
                    // cellFromInfo.
                    station.cid = ((Integer) cdmaBaseStationIdMethod.invoke(location)).intValue();
                    station.lac = ((Integer) cdmaNetworkIdMethod.invoke(location)).intValue();
                } catch (Exception e) {
                    return;
                }
            }
        }
        // An invalid result is discarded so a brief loss of signal does not clear the last known
        // cell.
        if (station.isValid()) {
            this.lastCellStation = station;
        }
    }

    /**
     * Assembles the plain location string and returns it encrypted, or null when neither a cell
     * nor any Wi-Fi entry is available.
     */
    private String buildLocationParam(int maxWifi) {
        String param = null;
        // At least three Wi-Fi entries are always requested, even if the caller passes fewer.
        if (maxWifi < 3) {
            maxWifi = 3;
        }
        try {
            CellStation station = findRegisteredCell();
            if ((station != null) && (station.isValid())) {
                this.lastCellStation = station;
            } else {
                CellLocation location = this.telephonyManager.getCellLocation();
                updateCellLocation(location);
            }
            param = this.lastCellStation.toParamString();
        } catch (Exception e) {
        }

        if (param == null) {
            // "Z" marks the absence of a cell, so a string of only Wi-Fi data starts with "Z".
            param = "Z";
        }
        String wifiParam = null;
        String wifiSSIDs = null;
        try {
            // A scan list older than 500 ms is rebuilt from getScanResults; otherwise the cached,
            // already sorted list is reused.
            if ((this.wifiScanList == null) || (this.wifiScanList.isStale())) {
                List<ScanResult> scanResult = wifiManager.getScanResults();
                this.wifiScanList = new WifiScanList(scanResult);
            }
            wifiParam = this.wifiScanList.buildWifiString(maxWifi);
            wifiSSIDs = this.wifiScanList.ssidList;
        } catch (Exception e) {
        }
        if (wifiParam != null) {
            param = param + wifiParam;
        }
        // Still "Z" means no cell and no Wi-Fi entry, so there is nothing to report.
        if (param.equals("Z")) {
            return null;
        }
        // Appends "t" plus the current time in milliseconds, the device suffix and, if present,
        // the "&"-separated SSID list.
        param =
                wifiSSIDs != null ? param + "t" + System.currentTimeMillis() + this.deviceSuffix
                        + "&" + wifiSSIDs : param + "t" + System.currentTimeMillis()
                        + this.deviceSuffix;

        return encrypt(param);
    }

    /**
     * Resets and then sets connectedBssid from the current connection; it returns false if not
     * connected, if the BSSID is null (the resulting exception is caught) or if it is not 12 chars
     * after removing colons.
     */
    private boolean updateConnectedBssid() {
        this.connectedBssid = null;
        this.connectedRssi = 0;
        WifiInfo connectionInfo;
        if ((connectionInfo = this.wifiManager.getConnectionInfo()) == null) {
            return false;
        }
        String rawBssid;
        String connectedBssid;
        try {
            connectedBssid = (rawBssid = connectionInfo.getBSSID()) == null ? null : rawBssid.replace(":", "");
            if (connectedBssid.length() != 12) {
                return false;
            }
            this.connectedBssid = new String(connectedBssid);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Each byte is XORed with one random key byte; the key and a second random byte are appended,
     * so the output is the input length plus 2 bytes before encoding.
     */
    private static String encrypt(String strIn) {
        if (strIn == null) {
            return null;
        }

        byte[] in = strIn.getBytes();
        // nextInt(255) yields 0–254, so the key can be 0, which leaves the bytes unchanged.
        byte thresholdValue = (byte) new Random().nextInt(255);
        byte addValue = (byte) new Random().nextInt(255);

        byte[] out = new byte[in.length + 2];

        int thresholdIndex = 0;
        byte[] source = in;
        int i = source.length;
        for (int j = 0; j < i; ) {
            byte oneByte = source[j];
            out[thresholdIndex] = ((byte) (oneByte ^ thresholdValue));
            j++;
            thresholdIndex++;
        }

        out[thresholdIndex] = thresholdValue;
        out[thresholdIndex + 1] = addValue;
        return base64Encode(out);
    }

    /**
     * Base64-style encoding that emits 63 minus each 6-bit value and pads with '.'; for example
     * the three bytes 0,0,0 give index 63 four times, "____", and 2 bytes still produce 4 chars.
     */
    private static String base64Encode(byte[] data) {
        char[] out = new char[(data.length + 2) / 3 * 4];

        int streamIndex = 0;
        for (int outIndex = 0; streamIndex < data.length; outIndex += 4) {
            // Reads the first byte of a 3-byte group; the post-increment, together with the += 2
            // below, advances the index by 3 per group.
            int val = (data[streamIndex++] & 0xFF) << 8;
            boolean hasSecond = streamIndex < data.length;
            if (hasSecond) {
                val |= data[streamIndex] & 0xFF;
            }
            val <<= 8;
            boolean hasThird = streamIndex + 1 < data.length;
            if (hasThird) {
                val |= data[(streamIndex + 1)] & 0xFF;
            }
            // A missing third byte pads position 3 and a missing second byte pads position 2 with
            // index 64.
            out[(outIndex + 3)] = ENCODE_ALPHABET[(hasThird ? 63 - (val & 0x3F) : 64)];
            val >>= 6;
            out[(outIndex + 2)] = ENCODE_ALPHABET[(hasSecond ? 63 - (val & 0x3F) : 64)];
            val >>= 6;
            out[(outIndex + 1)] = ENCODE_ALPHABET[(63 - (val & 0x3F))];
            val >>= 6;
            out[(outIndex + 0)] = ENCODE_ALPHABET[(63 - (val & 0x3F))];

            streamIndex += 2;
        }
        return new String(out);
    }

    public String getUniqueId()
    {
        // Prefers the id from AuthorityStatus and falls back to the telephony device id, which may
        // be null.
        return this.uniqueId == null ? this.deviceId : this.uniqueId;
    }

    public String getLocation(int maxWifi)
    {
        try
        {
            return buildLocationParam(maxWifi);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns true only when a scan was actually started; calls within 10 s of the last scan are
     * refused.
     */
    public boolean requestWifiScan()
    {
        if (this.wifiManager == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long diff = now - this.lastScanTime;
        if (diff <= 10000L) {
            // A negative difference means the clock moved backwards, so the throttle is skipped
            // rather than blocking scans.
            if (diff >= 0L) {
                return false;
            }
        }
        if (this.wifiManager.isWifiEnabled()) {
            this.wifiManager.startScan();
            this.lastScanTime = System.currentTimeMillis();
            return true;
        }
        boolean result = false;
        // With Wi-Fi off, a scan is still possible above API 17 if scan-always mode is on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try
            {
                if (this.wifiManager.isScanAlwaysAvailable()) {
                    this.wifiManager.startScan();
                    this.lastScanTime = System.currentTimeMillis();
                    result = true;
                } else {
                    // Resetting to 0 lets the next call try again immediately instead of waiting
                    // out the throttle.
                    this.lastScanTime = 0L;
                }
            } catch (Exception ex) {
                this.lastScanTime = 0L;
            } catch (NoSuchMethodError nsme) {
                this.lastScanTime = 0L;
            }
        } else {
            this.lastScanTime = 0L;
        }
        return result;
    }
    public String getLocation()
    {
        try
        {
            // Uses up to 15 Wi-Fi entries by default.
            return buildLocationParam(15);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Cell identity with -1 meaning unknown; type is 'g' or 'w', or 0 if no type was set.
     */
    class CellStation
    {
        public int lac = -1;
        public int cid = -1;
        public int mcc = -1;
        public int mnc = -1;
        public char type = 0;

        private CellStation()
        {
        }

        private boolean isValid()
        {
            // Only lac and cid are required; mcc and mnc may be -1.
            return (this.lac > -1) && (this.cid > 0);
        }

        public String toParamString()
        {
            if (!isValid()) {
                return null;
            }
            StringBuffer buffer = new StringBuffer(128);
            buffer.append(this.type);
            buffer.append("h");
            // An MCC of 460 is left out entirely, so "gh" is followed directly by the hex fields.
            if (this.mcc != 460) {
                buffer.append(this.mcc);
            }
            // Example: type 'g', mcc 310, mnc 260, lac 100, cid 4096 gives "gh310h104h64h1000"; an
            // mnc of -1 is written as "ffffffff".
            buffer.append(String.format(Locale.CHINA, "h%xh%xh%x", new Object[] { Integer.valueOf(this.mnc), Integer.valueOf(this.lac), Integer.valueOf(this.cid) }));
            return buffer.toString();
        }
    }

    /**
     * Snapshot of one getScanResults list with its creation time; the list is sorted in place, and
     * ssidList is filled by buildWifiString.
     */
    public class WifiScanList
    {
        private long scanTime = 0L;
        private String connectedSsid = null;

        public List<ScanResult> scanResults = null;
        public String ssidList = null;

        public WifiScanList(List<ScanResult> resultList)
        {
            this.scanResults = resultList;
            this.scanTime = System.currentTimeMillis();
            sortByLevel();
        }

        private String formatSsid(String ssid) {
            // SSIDs are separated by ';' and the full list is later joined with '&', so both
            // characters are replaced with spaces; an empty SSID still takes a ';' slot so
            // positions stay aligned with the BSSID tokens.
            if (TextUtils.isEmpty(ssid)) {
                return ";";
            }
            String formatSsid = ssid.replace("&", " ").replace(";", " ");
            formatSsid = formatSsid + ";";
            return formatSsid;
        }
        private void sortByLevel() {
            if (getCount() < 1) {
                return;
            }
            // Bubble sort by descending signal level; level doubles as a "swapped" flag, so a pass
            // with no swaps ends the sort early.
            int level = 1;
            for (int i = this.scanResults.size() - 1; (i >= 1) && (level != 0); i--) {
                level = 0;
                for (int j = 0; j < i; j++) {
                    if (this.scanResults.get(j).level < this.scanResults.get(j + 1).level) {
                        ScanResult tmp = this.scanResults.get(j + 1);
                        this.scanResults.set(j + 1, this.scanResults.get(j));
                        this.scanResults.set(j, tmp);
                        level = 1;
                    }
                }
            }
        }

        private boolean isStale(){
            long duration = System.currentTimeMillis() - this.scanTime;
            // A negative age, from a clock change, also counts as stale.
            return duration < 0 || duration > 500;
        }

        public int getCount()
        {
            return this.scanResults == null ? 0 : this.scanResults.size();
        }

        /**
         * Builds "h<bssid>m<rssi>" tokens for up to total access points, strongest first, with the
         * connected AP as "h<bssid>km<rssi>" at the front; the matching SSIDs are left in
         * ssidList.
         */
        public String buildWifiString(int total)
        {
            if (getCount() < 1) {
                return null;
            }

            // Refresh the connected access point
            boolean isConnectToAp = updateConnectedBssid();
            boolean isConnectedEnsured = !isConnectToAp;
            if (isConnectToAp) {
                // The connected AP uses one of the slots, e.g. total 3 leaves 2 for other access
                // points.
                total--;
            }

            StringBuffer bssidParam = new StringBuffer(512);
            StringBuffer ssidList = new StringBuffer(512);
            int added = 0;
            boolean isEmpty = true;
            int count = this.scanResults.size();

            for (int i = 0; i < count; i++) {
                // Entries with level 0 carry no signal reading and are skipped.
                if (this.scanResults.get(i).level != 0) {
                    String BSSID = this.scanResults.get(i).BSSID;
                    int RSSI = this.scanResults.get(i).level;
                    String SSID = formatSsid(this.scanResults.get(i).SSID);

                    BSSID = BSSID.replace(":", "");
                    if ((CellWifiLocator.this.connectedBssid != null) && (BSSID.equals(CellWifiLocator.this.connectedBssid))) {
                        // RSSI is negative dBm, so the absolute value is sent, e.g. -55 becomes
                        // 55.
                        CellWifiLocator.this.connectedRssi = StrictMath.abs(RSSI);
                        this.connectedSsid = SSID;
                        isConnectedEnsured = true;
                    } else {
                        if (added < total) {
                            // hbssidmRSSI, like h1234567889101112m50
                            bssidParam.append("h").append(BSSID).append("m").append(StrictMath.abs(RSSI));
                            ssidList.append(SSID);
                            added++;
                            isEmpty = false;
                        }
                        if ((added > total) && isConnectedEnsured) {
                            break;
                        }
                    }
                }
            }

            String result = null;
            this.ssidList = null;
            if (isConnectToAp) {
                // The connected access point's SSID comes first
                this.ssidList = this.connectedSsid;

                // If the connected AP was not in this scan, connectedRssi stays 0 from
                // updateConnectedBssid and connectedSsid keeps its earlier value, which is null on
                // a new list.
                result = "h" + CellWifiLocator.this.connectedBssid + "km" + CellWifiLocator.this.connectedRssi;
            }
            if (!isEmpty) {
                // ssidList may already hold the connected SSID, so append to it
                this.ssidList = this.ssidList == null ? ssidList.toString() : this.ssidList + ssidList.toString();
                result = result == null ? bssidParam.toString() : result + bssidParam.toString();
            }

            return result;
        }
    }
}
