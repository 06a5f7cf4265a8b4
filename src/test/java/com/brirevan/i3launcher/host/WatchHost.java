package com.brirevan.i3launcher.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;

import com.brirevan.i3launcher.DefaultValueSource;
import com.brirevan.i3launcher.DialFolderUtils;
import com.brirevan.i3launcher.HttpDnsClient;
import com.brirevan.i3launcher.PresetIconUtilities;
import com.brirevan.i3launcher.ServerUrls;
import com.android.internal.telephony.ITelephony;
import com.android.providers.contacts.CallLogProvider;
import com.brirevan.contactapp.ContactAppProvider;
import com.brirevan.dialstore.module.mine.view.MineDialActivity;
import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import com.brirevan.im.gateway.ImGateway;
import com.brirevan.modem.SimModem;
import com.brirevan.server.BackendServer;
import com.brirevan.theme.DialStoreProvider;
import com.brirevan.utils.IXTCUtilsManager;
import com.brirevan.utils.XTCUtilsService;
import com.brirevan.weather.WeatherService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowBatteryManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's stand-in for the watch around the app: Robolectric calls it before each
 * Application is created (the start command and every test), one method per stand-in:
 * <ul>
 * <li>firmware: -Dprop.NAME=VALUE become system properties (ro.product.innermodel, ...);</li>
 * <li>preset icons: the model's preset-icon config and the channel's preset apps, from
 * -DpresetIcons=FILE and -DpreApp=FILE;</li>
 * <li>face SDK: the model files of the face-unlock SDK, placeholders that its stand-in (Lite,
 * stubs/) loads;</li>
 * <li>camera: the front camera ({@link ShadowWatchCamera}), which sees the picture of
 * -Dface=FILE (a test changes it with {@link #face(String)}), or a blank frame;</li>
 * <li>storage: external storage is mounted and emulated, with 4 GB of its 8 GB free, as the
 * watch always has it (the code's fixed /sdcard paths are this machine's /sdcard);</li>
 * <li>process: each Application starts as in a fresh process (see FreshProcess);</li>
 * <li>battery: the battery has a charge from the start, and its sticky broadcast is there;</li>
 * <li>services: binding the app's own service creates it (see ShadowWatchInstrumentation);</li>
 * <li>dial: the preset dial plugins mouse3 and mouse4 are installed in the dial folder, where
 * DialPluginLoader finds them; their classes are the stand-ins com.brirevan.mouse3 and mouse4
 * (stubs/), which the plugin's class loader reaches through its parent, as the JVM loads no dex;</li>
 * <li>wallpaper: the live wallpaper the app sets runs, its engine shown (see
 * {@link ShadowWallpaperManagerApi35}); none runs at the start;</li>
 * <li>keyStore: the key store system service XTCUtilsService ({@link XTCUtilsService});</li>
 * <li>alarm tone: the default alarm tone, which the media player plays;</li>
 * <li>Wi-Fi: the Wi-Fi service is the firmware's (VendorWifiManager, stubs/), one per context
 * (see ShadowWatchContextImpl);</li>
 * <li>contacts: the contacts app's provider ({@link ContactAppProvider}), filled from
 * -Dcontacts=FILE;</li>
 * <li>call log: the system's call-log provider ({@link CallLogProvider}), filled from
 * -Dcalls=FILE;</li>
 * <li>weather: with -Dweather=FILE the weather app's weather service ({@link WeatherService}),
 * which gives the weather of FILE (a test installs it with {@link #weather(String)});</li>
 * <li>theme app: with -Ddials=FILE the theme app is installed, its dial store
 * ({@link DialStoreProvider}) holding the dials of FILE, with its My dials screen
 * ({@link MineDialActivity}) (a test installs it with {@link #dials(String...)});</li>
 * <li>backend: the backend HTTP stand-in ({@link BackendServer}, also the HTTP-DNS resolver).
 * Its address is fixed for the JVM from the first Application on (the app caches its HTTP
 * clients in static singletons): persist.sys.i3launcher.server and
 * persist.sys.i3launcher.httpdns point at its two ports on 127.0.0.1. -Dbackend=FOLDER starts
 * it there, serving FOLDER for the whole run.</li>
 * </ul>
 * For tests: {@link #backend()} starts the backend stand-in for the current test as -Dbackend
 * does (no folder; it stops before the next test's Application). Give it answers with
 * {@code backend().answer("/system/time", "\"1700000000000\"")} (the data of the envelope) and
 * read what it got with {@link #awaitRequest(String)} ("POST /smartwatch/rsa/getToken" gives
 * that request's body) or {@code backend().getRequests()}; clear() it in @After.
 * {@link #contacts()} is this test's contacts app: {@code contacts().add("Mum,13800000001,0")}.
 * With -Dim=FILE it starts the IM gateway stand-in ({@link ImGateway}, once per JVM) with the
 * messages of FILE, and points the IM address setting at it.
 */
public class WatchHost implements TestEnvironmentLifecyclePlugin {

    private static int backendPort;
    private static int dnsPort;
    private static BackendServer backend;
    private static ImGateway gateway;
    private static XTCUtilsService keyStore;
    private static ContactAppProvider contacts;
    private static String weather = "";
    private static String dials = "";

    @Override
    public void onSetupApplicationState() {
        ownStorage();
        FreshProcess.reset();
        runtime();
        backendAddress();
        firmware();
        presetIcons();
        faceModels();
        camera(System.getProperty("face", ""));
        storage();
        dial();
        ShadowWallpaperManagerApi35.reset();
        services();
        battery();
        keyStore();
        modem();
        alarmTone();
        contacts(System.getProperty("contacts", ""));
        callLog(System.getProperty("calls", ""));
        weather = System.getProperty("weather", "");
        dials = System.getProperty("dials", "");
        im(System.getProperty("im", ""));
    }

    /**
     * The watch's storage (/sdcard, the firmware's folders the host fills) is this machine's: one
     * test JVM at a time holds it, so the tests of another build on this machine wait for it. The
     * lock is kept in the JVM's properties (each sandbox has its own statics) until the JVM ends.
     */
    private static void ownStorage() {
        if (System.getProperties().get("watch.storage") != null) {
            return;
        }
        try {
            FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"),
                    "i3launcher-watch-storage.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            System.getProperties().put("watch.storage", channel.lock());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The watch's runtime logs an uncaught exception before any app code runs; the app's crash
     * handler hands on to it (without one it would hand on to itself from the second Application).
     */
    private static void runtime() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace();
            });
        }
    }

    /**
     * The IM gateway stand-in, with the messages of FILE pushed after login; the watch's alarms
     * fire when its clock passes them (the push service connects on one).
     */
    private static void im(String file) {
        if (file.isEmpty()) {
            return;
        }
        // The port is kept as a JVM property: each Robolectric sandbox has its own statics.
        if (System.getProperty("im.port") == null) {
            try {
                gateway = new ImGateway(0, new File(file));
                System.setProperty("im.port", String.valueOf(gateway.getPort()));
            } catch (Exception e) {
                throw new IllegalStateException("IM gateway stand-in: " + e, e);
            }
        }
        ShadowSystemProperties.override(DefaultValueSource.IM_PROPERTY, "localhost:" + System.getProperty("im.port"));
        ShadowAlarmManager.setAutoSchedule(true);
    }

    private static void firmware() {
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.startsWith("prop.")) {
                ShadowSystemProperties.override(key.substring(5), String.valueOf(e.getValue()));
            }
        }
    }

    /**
     * The watch's preset-icon files, at their paths on this machine (as the code's fixed /sdcard
     * paths are this machine's): -DpresetIcons=FILE is the model's preset-icon config
     * (PresetIconUtilities.getConfigPath()), -DpreApp=FILE the channel's preset apps
     * (/data/etc/appchannel/preApp). Without them the watch has neither.
     */
    private static void presetIcons() {
        watchFile(PresetIconUtilities.getConfigPath(), read(System.getProperty("presetIcons", "")));
        watchFile(PresetIconUtilities.PRE_APP_PATH, read(System.getProperty("preApp", "")));
    }

    /** For a test: the watch's file PATH holds TEXT (null: there is none) until the next Application. */
    public static void watchFile(String path, String text) {
        try {
            if (text == null) {
                Files.deleteIfExists(Paths.get(path));
            } else {
                Files.createDirectories(Paths.get(path).getParent());
                Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The face-unlock SDK's model files, where MegviiFaceManager hands them to the SDK. */
    private static void faceModels() {
        for (String name : new String[]{"megvii_model_file", "panorama_mgb"}) {
            watchFile(FaceUnlockConstant.FacePaths.FACE_MODEL_PATH + "/" + name,
                    "placeholder model for the face SDK's stand-in (stubs/com/megvii/facepp/sdk/Lite)\n");
        }
    }

    /** The watch's front camera, which sees the picture of FILE (see {@link #face(String)}). */
    private static void camera(String file) {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        face(file);
    }

    /** For a test: the camera sees the picture of FILE (a PNG or JPEG) from now on; "": a blank frame. */
    public static void face(String file) {
        try {
            ShadowWatchCamera.face(file.isEmpty() ? null : ImageIO.read(new File(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(String file) {
        return file.isEmpty() ? null : String.join("\n", lines(file));
    }

    private static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // 8 GB, 4 GB of it free, in blocks of 4 kB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 1 << 20, 1 << 20);
    }

    private static void dial() {
        for (String name : new String[]{"mouse3", "mouse4"}) {
            watchFile(DialFolderUtils.getDialFolderFile(name),
                    "stand-in dial plugin " + name + " (classes: stubs/com/brirevan/" + name + ")\n");
        }
    }

    /**
     * The battery has a charge from the start, as the watch's does (Robolectric's battery service
     * answers "unknown", which the app takes for an empty battery at boot).
     */
    private static void battery() {
        new ShadowBatteryManager().setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 60);
    }

    /**
     * The battery service's sticky BATTERY_CHANGED for that charge, which the watch always has
     * (Robolectric has none): on battery, not charging, 30.0 °C, 3.9 V. The instrumentation sends
     * it before each Application starts; a test sends its own to change it.
     */
    static Intent batteryChanged() {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
    }

    /** A bind to the app's own service creates it and hands on its binder, as on the watch. */
    private static void services() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The watch's key store (XTCUtilsService), one per JVM like the device's. */
    private static void keyStore() {
        if (keyStore == null) {
            keyStore = new XTCUtilsService();
        }
        ShadowServiceManager.addBinderService("XTCUtilsService", IXTCUtilsManager.class, keyStore);
    }

    /** The watch's modem, as the telephony service ("phone"): a SIM whose PIN lock is off. */
    private static void modem() {
        ShadowServiceManager.addBinderService("phone", ITelephony.class,
                new SimModem("1234", "12345678", false).asTelephony());
    }

    /** The watch's default alarm tone (the system's alarm_alert setting): its media player plays it. */
    private static void alarmTone() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_ALARM_ALERT_URI.toString()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * The contacts app's provider, registered under its authorities and filled from FILE (one
     * contact a line, see {@link ContactAppProvider}), as on a watch whose contacts app holds them.
     */
    private static void contacts(String file) {
        contacts = new ContactAppProvider(lines(file));
        ShadowContentResolver.registerProviderInternal("com.brirevan.contact", contacts);
        ShadowContentResolver.registerProviderInternal("com.brirevan.contact.provider", contacts);
    }

    /**
     * The system's call log ({@link CallLogProvider}), filled from FILE (one call a line,
     * "number,type[,duration]"), as on a watch whose phone app logged them.
     */
    private static void callLog(String file) {
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new CallLogProvider(lines(file)));
    }

    /** As the Application is created: the other apps installed on the watch (weather, theme). */
    static void installApps(Application app) {
        if (!weather.isEmpty()) {
            weather(app, weather);
        }
        if (!dials.isEmpty()) {
            dials(app, lines(dials));
        }
    }

    /**
     * For a test: the theme app is installed, and its dial store holds the DIALS (lines, see
     * {@link DialStoreProvider}); with none it holds no dial.
     */
    public static void dials(String... dials) {
        dials(RuntimeEnvironment.getApplication(), Arrays.asList(dials));
    }

    private static void dials(Application app, List<String> dials) {
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.brirevan.theme";
        // its My dials screen, which the watch-face picker's last entrance opens
        ActivityInfo mine = new ActivityInfo();
        mine.packageName = theme.packageName;
        mine.name = MineDialActivity.class.getName();
        mine.exported = true;
        theme.activities = new ActivityInfo[]{mine};
        shadowOf(app.getPackageManager()).installPackage(theme);
        DialStoreProvider store = new DialStoreProvider(dials);
        ShadowContentResolver.registerProviderInternal("com.brirevan.theme.dialstore", store);
        ShadowContentResolver.registerProviderInternal("com.brirevan.theme.dialstore.provider", store);
    }

    /** For a test: the weather app is installed, and its weather service gives the weather of FILE. */
    public static void weather(String file) {
        weather(RuntimeEnvironment.getApplication(), file);
    }

    private static void weather(Application app, String file) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WeatherService.ACTION).setPackage(WeatherService.PACKAGE),
                new ComponentName(WeatherService.PACKAGE, WeatherService.class.getName()),
                new WeatherService(lines(file)));
    }

    private static List<String> lines(String file) {
        try {
            return file.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For a test: the contacts app's provider of this test; add contacts with {@code add(line)}. */
    public static ContactAppProvider contacts() {
        return contacts;
    }

    private static void backendAddress() {
        if (backendPort == 0) {
            backendPort = freePort();
            dnsPort = freePort();
        }
        String address = "127.0.0.1:" + backendPort;
        ShadowSystemProperties.override(ServerUrls.SERVER_PROPERTY, "http://" + address + "/");
        ShadowSystemProperties.override(HttpDnsClient.DNS_SERVER_PROPERTY, "127.0.0.1:" + dnsPort);
        String folder = System.getProperty("backend", "");
        if (!folder.isEmpty()) {
            if (backend == null) {
                backend = start(new File(folder));
                System.out.println("backend: serving " + new File(folder).getAbsolutePath()
                        + " at http://" + address + "/");
            }
        } else if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** The backend stand-in, started for the current test (with no folder) if not yet running. */
    public static BackendServer backend() {
        if (backend == null) {
            backend = start(null);
        }
        return backend;
    }

    /**
     * Idles the main looper until the backend got "METHOD PATH", for at most 30 s (a loaded
     * machine runs the app's threads slowly); returns the request's body, or null if it never came.
     */
    public static String awaitRequest(String methodAndPath) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String body = backend().getBody(methodAndPath);
            if (body != null) {
                return body;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * While the backend stand-in runs, idles the main looper until it has had no request for 3 s
     * (at most 60 s), so that the jobs a start sets off reach their servers. While the IM gateway
     * runs, the watch's clock moves too (alarms fire) and its frames count as requests.
     */
    public static void settle() throws InterruptedException {
        if (backend == null && gateway == null) {
            return;
        }
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3_000) {
            if (gateway != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            int count = (backend == null ? 0 : backend.getRequests().size())
                    + (gateway == null ? 0 : gateway.getFrames());
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }
    }

    private static BackendServer start(File folder) {
        try {
            return new BackendServer(folder, backendPort, dnsPort);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A free port below the range the system hands out to client sockets, so it stays free. */
    private static int freePort() {
        Random random = new Random();
        while (true) {
            int port = 20000 + random.nextInt(12000);
            try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                if (port != backendPort) {
                    return port;
                }
            } catch (IOException e) {
                // taken: try another
            }
        }
    }
}
