package com.brirevan.i3launcher.other.negativeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.function.api.gdprswitch.bean.DbGdprSwitch;
import com.brirevan.i3launcher.AlipayUtils;
import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.GdprSwitchService;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ShortCutRepositoryImpl;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.ShortcutsUtils;
import com.brirevan.i3launcher.V1ShortCutMapper;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.other.negativeScreen.view.NegativeScreenWidgetFrameLayout;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListBean;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AddressRecommendationView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AiPaintingShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AlbumShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AlipayShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.AppListShortCutsView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.IotListShortCutsView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.SportShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.StepShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.WeatherShortCutView;
import com.brirevan.i3launcher.receiver.AddressBlackReceiver;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;
import com.brirevan.more.alipay.view.AlipayPasswordActivity;
import com.brirevan.motion.StepRecord;
import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.server.BackendServer;
import com.brirevan.systemui.Screens;
import com.brirevan.utils.storage.SharedManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pull-up card panel (a swipe up from the clock page): its cards are the card classes of
 * their types, each with its content, as wide as the panel, and a finger on one opens its app;
 * "Edit" opens the page where cards are added; a place swiped to the left on the places card shows
 * its Delete, which takes it off the card; a finger on an entry of the Alipay card opens that page
 * of Alipay, and on the places card's picture, shown while there are no places, says there are
 * none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullUpPanelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshStepRecord() {
        // the step record keeps today's count (one a process)
        ReflectionHelpers.setField(StepRecord.getInstance(), "currentStep", null);
    }

    @After
    public void dropSwitches() {
        ReflectionHelpers.setStaticField(ModuleSwitchConfig.class, "defaultConfig", null);
        // the GDPR switches sync once a day, and the places card reads its switches once a
        // process
        ReflectionHelpers.setStaticField(GdprSwitchService.class, "instance", null);
        ReflectionHelpers.setStaticField(ShortcutViewCanShowUtils.class, "canShowCache", null);
        new DatabaseDao<>(app, DbGdprSwitch.class, "i3launcher.db").deleteAll();
        WatchHost.backend().clear();
    }

    @Test
    public void cardsShowTheWeatherTheStepsAndTheChosenApps() throws Exception {
        WatchHost.weather("examples/weather.txt");
        Jobs.install("com.brirevan.motion", "com.brirevan.motion.MainActivity");
        ContentValues steps = new ContentValues();
        steps.put("step", 4321);
        app.getContentResolver().insert(Uri.parse("content://com.brirevan.motion/step"), steps);
        Jobs.install("com.example.tides", "com.example.tides.Chart");
        ShortcutsUtils.saveAppInfos(app, Collections.singletonList(new AppListBean.AppInfo("com.example.tides", "", null)));

        ViewGroup panel = openPanel();

        WeatherShortCutView weather = find(panel, WeatherShortCutView.class);
        assertTrue(Jobs.idleUntil(() -> "Shenzhen".contentEquals(((TextView) weather.findViewById(R.id.tv_city)).getText())));
        assertEquals("26°", ((TextView) weather.findViewById(R.id.tv_temperature)).getText().toString());
        assertEquals("Sunny", texts(weather.findViewById(R.id.vf_weather_alarm)).get(0));
        StepShortCutView sport = find(panel, StepShortCutView.class);
        assertTrue(Jobs.idleUntil(() -> "4321".contentEquals(((TextView) sport.findViewById(R.id.tv_current_step)).getText())));
        // the chosen app, then the entry that adds more
        RecyclerView apps = find(panel, AppListShortCutsView.class).findViewById(R.id.rv_app_list);
        assertTrue(Jobs.idleUntil(() -> apps.getAdapter().getItemCount() == 2));
        assertEquals(0, apps.getAdapter().getItemViewType(0));
    }

    @Test
    public void eachCardSpansThePanelAndAFingerOnItOpensItsApp() throws Exception {
        // the apps the cards open, and the app the user chose
        String[][] apps = {
                {"com.brirevan.weather", "com.brirevan.weather.module.weather.view.activity.Weather4GActivity"},
                {"com.example.tides", "com.example.tides.Chart"},
                {"com.brirevan.motion", "com.brirevan.motion.MainActivity"},
                {"com.brirevan.camera.app", "com.brirevan.camera.app.module.album.view.AlbumActivity"},
                {"com.brirevan.aipainting", "com.brirevan.aipainting.activity.SplashActivity"},
                {"com.brirevan.devicemanager", "com.brirevan.devicemanager.view.activity.GuideActivity"}};
        for (String[] installed : apps) {
            Jobs.install(installed[0], installed[1]);
        }
        ShortcutsUtils.saveAppInfos(app, Collections.singletonList(new AppListBean.AppInfo("com.example.tides", "", null)));
        // weather, the chosen apps, sport, album, AI painting, smart devices
        storeCards(3, 7, 4, 5, 2, 8);

        ViewGroup panel = openPanel();
        RecyclerView cards = (RecyclerView) panel.getChildAt(0);

        // each card as wide as the panel, as its class asks, and the step count beside its ring
        for (int i = 1; i < cards.getChildCount() - 1; i++) {
            View card = ((ViewGroup) cards.getChildAt(i).findViewById(R.id.fl_wight_view)).getChildAt(0);
            assertEquals(card.toString(), panel.getWidth(), card.getWidth());
            assertTrue(card.toString(), card.getHeight() > 0);
        }
        View count = find(panel, StepShortCutView.class).findViewById(R.id.tv_current_step);
        assertTrue(count.isShown() && count.getWidth() > 0 && count.getHeight() > 0);

        // a bound watch, whose user has allowed the launcher's permissions, and each app's on its
        // first start
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        for (String[] installed : apps) {
            CtaPermissionUtil.allowPermission(app, installed[0], installed[1]);
        }
        View[] touched = {
                find(panel, WeatherShortCutView.class),
                ((RecyclerView) find(panel, AppListShortCutsView.class).findViewById(R.id.rv_app_list)).getChildAt(0),
                find(panel, StepShortCutView.class),
                find(panel, AlbumShortCutView.class),
                find(panel, AiPaintingShortCutView.class),
                find(panel, IotListShortCutsView.class).findViewById(R.id.cl_default)};
        for (int i = 0; i < apps.length; i++) {
            shadowOf(app).clearNextStartedActivities();
            Screens.tap(touched[i]);
            Intent[] started = new Intent[1];
            assertTrue(apps[i][1], Jobs.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
            assertEquals(apps[i][1], started[0].getComponent().getClassName());
        }
    }

    @Test
    public void withTheSportAppTheSportCardShowsItsEnergyAndAFingerOnItOpensTheSportApp() throws Exception {
        Jobs.install("com.brirevan.sport", "com.brirevan.sport.MainActivity");
        WatchHost.backend().answer("/sport-service/energyRing/home",
                "{\"upgradeEngery\":1000,\"currentLevelEngery\":300,\"isUpgrade\":0}");
        storeCards(4);

        ViewGroup panel = openPanel();

        SportShortCutView sport = find(panel, SportShortCutView.class);
        assertTrue(Jobs.idleUntil(() -> "[Energy 300][Collecting energy]".equals(Screens.text(sport))));
        assertEquals(panel.getWidth(), sport.getWidth());
        for (int id : new int[]{R.id.tv_current_energy, R.id.tv_desc}) {
            View text = sport.findViewById(id);
            assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
        }
        // a bound watch, whose user has allowed the launcher's permissions, and the sport app's on
        // its first start
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        CtaPermissionUtil.allowPermission(app, "com.brirevan.sport", "com.brirevan.sport.MainActivity");
        Screens.tap(sport);
        Intent[] started = new Intent[1];
        assertTrue(Jobs.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("com.brirevan.sport.MainActivity", started[0].getComponent().getClassName());
    }

    @Test
    public void placesCardShowsTheBackendsPlacesOnceItsSwitchesAreOnAndASwipedPlaceCanBeDeleted() throws Exception {
        BackendServer backend = placesSwitchesOn();
        // the first place's picture, 160x100, from an image server
        Bitmap aquarium = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        aquarium.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        aquarium.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/aquarium.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        String pictureUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/aquarium.png";
        backend.answer("/recommend-service/userRecommendLocation/getList", "{\"refreshTime\":45,\"recommendLocationList\":["
                + "{\"id\":\"p1\",\"type\":\"1\",\"cause\":\"Opens at nine\",\"placeName\":\"Harbour Aquarium\",\"pictureUrl\":\"" + pictureUrl + "\"},"
                + "{\"id\":\"p2\",\"type\":\"1\",\"cause\":\"Fresh bread\",\"placeName\":\"Copper Street Bakery\"},"
                + "{\"id\":\"p3\",\"type\":\"1\",\"cause\":\"Clear sky\",\"placeName\":\"Hilltop Observatory\"}]}");
        // the watch asked for the launcher's own switches: its module ids (3185 for this card,
        // 2180 for the frame monitor, ...; 2367 is a GDPR switch only) and its GDPR ids
        JSONArray asked = new JSONObject(WatchHost.awaitRequest("POST /server/moduleswitchSimplify")).getJSONArray("modules");
        List<Integer> modules = new ArrayList<>();
        for (int i = 0; i < asked.length(); i++) {
            modules.add(asked.getInt(i));
        }
        assertTrue(modules.toString(), modules.contains(3185) && modules.contains(2180) && !modules.contains(2367));
        assertEquals("[2366,2367,2370,2373,2521,3185]", new JSONObject(WatchHost.awaitRequest(
                "POST /watchswitch-service/settingSwitch/watchBatchGetSetting")).getJSONArray("switchIdList").toString());

        AddressRecommendationView places = find(openPanel(), AddressRecommendationView.class);

        String request = WatchHost.awaitRequest("POST /recommend-service/userRecommendLocation/getList");
        assertTrue(request, request != null && request.contains("\"watchId\":\"W777\""));
        assertTrue(Jobs.idleUntil(() -> Screens.text(places).contains("[Opens at nine][Harbour Aquarium]")));

        // the place's reason stands above its name, both beside its picture, which is a square
        // once it has come from the image server (its placeholder is one)
        RecyclerView placeList = places.findViewById(R.id.rv_location);
        View first = placeList.getChildAt(0);
        View reason = first.findViewById(R.id.tv_title);
        ImageView picture = first.findViewById(R.id.iv_location_background);
        try {
            assertTrue(Jobs.idleUntil(() -> picture.getDrawable() != null
                    && picture.getDrawable().getIntrinsicWidth() > picture.getDrawable().getIntrinsicHeight()));
        } finally {
            images.stop(0);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(first.getHeight(), picture.getHeight());
        assertEquals(picture.getHeight(), picture.getWidth());
        int[] reasonAt = new int[2], nameAt = new int[2], pictureAt = new int[2];
        reason.getLocationInWindow(reasonAt);
        first.findViewById(R.id.tv_location_name).getLocationInWindow(nameAt);
        picture.getLocationInWindow(pictureAt);
        assertTrue(reason.getHeight() > 0 && reasonAt[1] + reason.getHeight() <= nameAt[1]);
        assertTrue(pictureAt[0] + picture.getWidth() <= Math.min(reasonAt[0], nameAt[0]));

        // a finger swipes the first place to the left, which shows its Delete, and a finger on
        // Delete; then the same on the place that moved up in its stead
        for (String place : new String[]{"Harbour Aquarium", "Copper Street Bakery"}) {
            View row = placeList.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(Screens.text(row).contains(place));
            Screens.swipeLeft(row, 80);
            View delete = row.findViewById(R.id.ll_leave);
            assertEquals("[Delete]", Screens.text(delete));
            assertEquals(row.getHeight(), delete.getHeight());
            Screens.tap(delete);
            assertTrue(place, Jobs.idleUntil(() -> !Screens.text(places).contains(place) && !placeList.isAnimating()));
        }
        assertTrue(Screens.text(places).contains("[Clear sky][Hilltop Observatory]"));
    }

    @Test
    public void thePlacesCardStillMovesOnWhenItsLastPlaceWasTakenOff() throws Exception {
        BackendServer backend = placesSwitchesOn();
        backend.answer("/recommend-service/userRecommendLocation/getList", "{\"refreshTime\":45,\"recommendLocationList\":["
                + "{\"id\":\"p1\",\"type\":\"1\",\"cause\":\"Opens at nine\",\"placeName\":\"Harbour Aquarium\"},"
                + "{\"id\":\"p2\",\"type\":\"1\",\"cause\":\"Fresh bread\",\"placeName\":\"Copper Street Bakery\"},"
                + "{\"id\":\"p3\",\"type\":\"1\",\"cause\":\"Clear sky\",\"placeName\":\"Hilltop Observatory\"}]}");
        AddressRecommendationView places = find(openPanel(), AddressRecommendationView.class);
        assertTrue(Jobs.idleUntil(() -> Screens.text(places).contains("[Opens at nine][Harbour Aquarium]")));

        // the server pushes the last place as abnormal, which takes it off the card
        RecyclerView placeList = places.findViewById(R.id.rv_location);
        app.sendBroadcast(new Intent(AddressBlackReceiver.ACTION_ADDRESS_BLACK)
                .putExtra(AddressBlackReceiver.EXTRA_ADDRESS_BLACK_CONTENT, "{\"placeId\":\"p3\"}"));
        assertTrue(Jobs.idleUntil(() -> placeList.getAdapter().getItemCount() == 2));

        // leaving the card (the home screen closes) moves it on to its next place
        home.pause().stop().destroy();
    }

    @Test
    public void aPlacesPictureThatFailsToComeDoesNotHoldUpKeepingTheNextOne() throws Exception {
        BackendServer backend = placesSwitchesOn();
        // the image server has the second place's picture, but not the first's
        Bitmap bakery = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bakery.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/bakery.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        String server = "http://127.0.0.1:" + images.getAddress().getPort();
        backend.answer("/recommend-service/userRecommendLocation/getList", "{\"refreshTime\":45,\"recommendLocationList\":["
                + "{\"id\":\"p1\",\"type\":\"1\",\"cause\":\"Opens at nine\",\"placeName\":\"Harbour Aquarium\",\"pictureUrl\":\"" + server + "/aquarium.png\"},"
                + "{\"id\":\"p2\",\"type\":\"1\",\"cause\":\"Fresh bread\",\"placeName\":\"Copper Street Bakery\",\"pictureUrl\":\"" + server + "/bakery.png\"}]}");

        AddressRecommendationView places = find(openPanel(), AddressRecommendationView.class);
        assertTrue(Jobs.idleUntil(() -> Screens.text(places).contains("[Fresh bread][Copper Street Bakery]")));
        // the watch keeps the second place's picture for later, once it has come
        File kept = new File(app.getExternalFilesDir(null), "address_path/p2.jpg");
        try {
            assertTrue(Jobs.idleUntil(() -> kept.length() == png.size()));
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void placesCardWithNoPlacesShowsItsPictureThatSaysSoByFinger() throws Exception {
        placesSwitchesOn();
        WatchHost.backend().answer("/recommend-service/userRecommendLocation/getList",
                "{\"refreshTime\":45,\"recommendLocationList\":[]}");
        // the places card reads its switches once a process
        ReflectionHelpers.setStaticField(ShortcutViewCanShowUtils.class, "canShowCache", null);
        storeCards(1);

        AddressRecommendationView places = find(openPanel(), AddressRecommendationView.class);

        assertNotNull(WatchHost.awaitRequest("POST /recommend-service/userRecommendLocation/getList"));
        View picture = places.findViewById(R.id.iv_default);
        assertTrue(Jobs.idleUntil(() -> picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0));
        Screens.tap(picture);
        assertEquals("No address recommendations yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayCardsEntriesOpenAlipayByFinger() throws Exception {
        installAlipay();
        storeCards(6);

        AlipayShortCutView alipay = find(openPanel(), AlipayShortCutView.class);
        allowAlipay();

        // a watch without NFC: three entries
        assertEquals("[Collect][Scan][Pay code]", Screens.text(alipay));
        assertOpensAlipay(alipay.findViewById(R.id.ll_collect_money), AlipayUtils.COLLECT_MONEY_URL);
        assertOpensAlipay(alipay.findViewById(R.id.ll_scan_pay), AlipayUtils.SCAN_PAY_URL);
        assertOpensAlipay(alipay.findViewById(R.id.ll_show_pay_code), AlipayUtils.CODE_PAY_URL);
    }

    @Test
    public void onAWatchWithNfcTheAlipayCardAlsoOffersNfcByFinger() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        installAlipay();
        storeCards(6);

        AlipayShortCutView alipay = find(openPanel(), AlipayShortCutView.class);
        allowAlipay();

        // two rows of two, each entry a half of the card wide
        assertEquals("[Collect][NFC][Scan][Pay code]", Screens.text(alipay));
        for (int entry : new int[]{R.id.ll_collect_money, R.id.ll_nfc_touch, R.id.ll_scan_pay, R.id.ll_show_pay_code}) {
            assertEquals(alipay.getWidth() / 2f, alipay.findViewById(entry).getWidth(), alipay.getWidth() / 10f);
        }
        assertOpensAlipay(alipay.findViewById(R.id.ll_collect_money), AlipayUtils.COLLECT_MONEY_URL);
        assertOpensAlipay(alipay.findViewById(R.id.ll_nfc_touch), AlipayUtils.SHORTCUT_URL);
        assertOpensAlipay(alipay.findViewById(R.id.ll_scan_pay), AlipayUtils.SCAN_PAY_URL);
        assertOpensAlipay(alipay.findViewById(R.id.ll_show_pay_code), AlipayUtils.CODE_PAY_URL);
    }

    @Test
    public void aRowOfATypeNoCardClassHoldsStaysEmpty() throws Exception {
        // stored rows: the weather card, and a type the registry doesn't know; no weather app
        ShortCutRepositoryImpl.getInstance(app).replaceDbShortCuts(Arrays.asList(
                new DbShortCutV2(V1ShortCutMapper.getLegacyCardKey(3), 0, 3, "3"),
                new DbShortCutV2(V1ShortCutMapper.getLegacyCardKey(9), 1, 3, "9"))).toList().toBlocking().single();

        ViewGroup panel = openPanel();

        WeatherShortCutView weather = find(panel, WeatherShortCutView.class);
        assertEquals(Collections.singletonList("Getting the weather…"), texts(weather.findViewById(R.id.vf_weather_alarm)));
        RecyclerView cards = (RecyclerView) panel.getChildAt(0);
        assertEquals(4, cards.getChildCount());
        ViewGroup unknown = cards.getChildAt(2).findViewById(R.id.fl_wight_view);
        assertEquals(View.class, unknown.getChildAt(0).getClass());
    }

    @Test
    public void cardsKeptByAnOlderLauncherMoveToTheStoreInTypeOrder() throws Exception {
        // an older launcher's list of cards, one of them of a card this launcher no longer has
        SharedManager.getInstance(app).saveString("SP_CAN_SHOW_LIST",
                "AlbumShortCutView,StepShortCutView,WeatherShortCutView");

        openPanel();

        // the known cards move over in type order, and the old list is done with
        assertTrue(Jobs.idleUntil(() -> "NONE".equals(SharedManager.getInstance(app).getString("SP_CAN_SHOW_LIST", null))));
        List<DbShortCutV2> rows = ShortCutRepositoryImpl.getInstance(app).loadDbShortCuts().toBlocking().single();
        Collections.sort(rows, (a, b) -> a.getOrder() - b.getOrder());
        List<String> keys = new ArrayList<>();
        for (DbShortCutV2 row : rows) {
            keys.add(row.getUniqueId());
        }
        assertEquals(Arrays.asList(V1ShortCutMapper.getLegacyCardKey(3), V1ShortCutMapper.getLegacyCardKey(5)), keys);
    }

    @Test
    public void editOpensTheAddPageWhoseAddedCardShowsOnThePanel() throws Exception {
        ViewGroup panel = openPanel();
        assertNull(find(panel, AiPaintingShortCutView.class));

        // Edit, under the cards, scrolled onto the screen (laid out again as the window does)
        RecyclerView cards = (RecyclerView) panel.getChildAt(0);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        cards.requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.tap(panel.findViewById(R.id.tv_edit));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NegativeScreenAddActivity.class.getName(), started.getComponent().getClassName());
        home.pause();
        ActivityController<NegativeScreenAddActivity> page =
                Robolectric.buildActivity(NegativeScreenAddActivity.class, started).setup();
        RecyclerView offered = page.get().findViewById(R.id.rl_card_add);
        View[] painting = new View[1];
        assertTrue(Jobs.idleUntil(() -> (painting[0] = titled(offered, "AI painting")) != null));
        assertTrue(Screens.text(offered).startsWith("[Add cards]"));
        // the album, on the panel already, shows its added badge instead
        View added = badge(titled(offered, "Album"), R.id.view_added);
        assertTrue(added.isShown() && added.getWidth() > 0 && added.getHeight() > 0);
        assertEquals(View.GONE, badge(titled(offered, "Album"), R.id.view_add).getVisibility());

        // a finger on the AI painting card's add badge
        Screens.tap(badge(painting[0], R.id.view_add));
        assertTrue(Jobs.idleUntil(() -> "Added".equals(ShadowToast.getTextOfLatestToast())));
        page.pause().stop().destroy();
        home.resume();

        assertTrue(Jobs.idleUntil(() -> {
            layout(cards);
            return find(cards, AiPaintingShortCutView.class) != null;
        }));
        assertTrue(Jobs.idleUntil(() -> ShortCutRepositoryImpl.getInstance(app).loadDbShortCuts().toBlocking()
                .single().stream().anyMatch(row -> V1ShortCutMapper.getLegacyCardKey(2).equals(row.getUniqueId()))));
    }

    @Test
    public void aCardRemovedInEditModeLeavesThePanelAndItsStore() throws Exception {
        ViewGroup panel = openPanel();
        // back to the clock and up again: the panel, shown once more, is in edit mode
        home.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .putExtra("intent_tag", "com.brirevan.clock"));
        Jobs.swipeUp(home.get());
        RecyclerView cards = (RecyclerView) panel.getChildAt(0);
        View[] badge = new View[1];
        assertTrue(Jobs.idleUntil(() -> {
            layout(cards);
            View card = find(cards, WeatherShortCutView.class);
            while (!(card instanceof NegativeScreenWidgetFrameLayout)) {
                card = (View) card.getParent();
            }
            return (badge[0] = card.findViewById(R.id.view_delete)).isShown();
        }));

        // a finger on the weather card's delete badge
        int rows = cards.getAdapter().getItemCount();
        Screens.tap(badge[0]);

        assertTrue(Jobs.idleUntil(() -> {
            layout(cards);
            return find(cards, WeatherShortCutView.class) == null && cards.getChildCount() == rows - 1;
        }));
        // its row leaves the store, so the home screen opened again has no weather card
        assertTrue(Jobs.idleUntil(() -> ShortCutRepositoryImpl.getInstance(app).loadDbShortCuts().toBlocking()
                .single().stream().noneMatch(row -> V1ShortCutMapper.getLegacyCardKey(3).equals(row.getUniqueId()))));
        home.pause().stop().destroy();
        assertNull(find(openPanel(), WeatherShortCutView.class));
    }

    @Test
    public void theClosedPanelLeavesNoModeCallbackBehind() throws Exception {
        openPanel();
        Object panel = ReflectionHelpers.getField(home.get(), "pullUpFragment");

        home.pause().stop().destroy();

        List<?> callbacks = ReflectionHelpers.getField(ModeManager.getInstance(), "onModeChangedCallbackList");
        assertFalse(callbacks.contains(panel));
    }

    private ActivityController<HomeActivity> home;

    /**
     * The places card's switches as the server gives them once it has the watch's app versions:
     * module 3185 shown, GDPR switches 3185 (the function) and 2367 (location) at 1.
     */
    private BackendServer placesSwitchesOn() throws Exception {
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        BackendServer backend = WatchHost.backend();
        backend.answer("/server/moduleswitchSimplify", "[{\"sid\":1,\"mo\":3185,\"di\":0}]");
        backend.answer("/watchswitch-service/settingSwitch/watchBatchGetSetting",
                "[{\"switchId\":3185,\"status\":1},{\"switchId\":2367,\"status\":1}]");
        AppVersionServeImpl.getInstance(app).refreshModuleSwitch(true);
        assertTrue(Jobs.idleUntil(() -> ModuleSwitchConfig.getDefault().getModuleSwitch(3185) != null
                && !Jobs.sent("com.brirevan.intent.action.GDPR_SWITCH_CHANGED").isEmpty()));
        return backend;
    }

    /** The cards the user chose earlier, one of each type, in this order. */
    private void storeCards(int... types) {
        List<DbShortCutV2> rows = new ArrayList<>();
        for (int type : types) {
            rows.add(new DbShortCutV2(V1ShortCutMapper.getLegacyCardKey(type), rows.size(), 3, String.valueOf(type)));
        }
        ShortCutRepositoryImpl.getInstance(app).replaceDbShortCuts(rows).toList().toBlocking().single();
    }

    /** The Alipay app, whose pages open by alipays:// links. */
    private void installAlipay() {
        Jobs.install("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin"), links);
    }

    /** The user has allowed the launcher's permissions, and Alipay's on its first start. */
    private void allowAlipay() {
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        CtaPermissionUtil.allowPermission(app, "com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
    }

    /** A finger on the entry opens Alipay's page of that link, behind the launcher's Alipay password. */
    private void assertOpensAlipay(View entry, String link) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        Screens.tap(entry);
        Intent[] started = new Intent[1];
        assertTrue(link, Jobs.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(AlipayPasswordActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(link, started[0].getStringExtra("ACTION_START_ALIPAY_INTENT_DATA"));
    }

    /** The home screen, then a swipe up from its clock page; returns the panel once its cards are in. */
    private ViewGroup openPanel() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().windowFocusChanged(true);
        assertTrue(Jobs.idleUntil(() -> home.get().findViewById(R.id.pull_up_container) != null));
        Jobs.swipeUp(home.get());
        ViewGroup panel = home.get().findViewById(R.id.pull_up_container);
        RecyclerView cards = (RecyclerView) panel.getChildAt(0);
        // the head, the cards and the tail
        assertTrue(Jobs.idleUntil(() -> {
            layout(cards);
            return cards.getChildCount() > 2 && cards.getChildCount() == cards.getAdapter().getItemCount();
        }));
        return panel;
    }

    /**
     * Lays the list out whole (as wide as the screen and taller), so that each of its rows is
     * bound.
     */
    private static void layout(View list) {
        list.measure(0, 0);
        list.layout(0, 0, list.getRootView().getWidth(), 4000);
    }

    private static View titled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.tv_wight_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The add, added or delete badge beside a row's card (the card's own layout may reuse the ids). */
    private static View badge(View row, int id) {
        ViewGroup badges = (ViewGroup) ((ViewGroup) row.findViewById(R.id.wight_view)).getChildAt(0);
        for (int i = 0; i < badges.getChildCount(); i++) {
            if (badges.getChildAt(i).getId() == id) {
                return badges.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
