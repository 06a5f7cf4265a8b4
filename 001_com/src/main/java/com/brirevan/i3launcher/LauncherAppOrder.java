/*
 * Builds the launcher's app ordering table: a map from a package name or activity class name to a
 * zero-based rank. getAppOrderMap picks one of three fixed layouts from the device model checks
 * and then asks that builder for the table. Each builder returns a new HashMap, so callers get no
 * order from iterating it and must sort by the Long values. The isHasOtherCs flag decides where
 * the binding MainActivity and the migration entry go: near the front when false, at the end of
 * the ranking when true.
 */
package com.brirevan.i3launcher;

import com.brirevan.initservice.OsTypeController;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; every method is static and builds its result fresh, so a caller may change the
 * returned map without affecting later calls.
 */
class LauncherAppOrder {

    /**
     * Returns the rank table for the current device. The I25 check runs first, so an I25 or I25C
     * device never reaches the junior branch. The result always has at least one entry per listed
     * app, and an app that no layout names simply has no key.
     */
    public static Map<String, Long> getAppOrderMap(boolean isHasOtherCs) {
        if (DeviceInfo6.isModel("I25") || DeviceInfo6.isModel("I25C")) {
            return buildI25OrderMap(isHasOtherCs);
        }
        // Both conditions must hold. An ND03 device for which isModelSupportJuniorType returns
        // false falls through to the default layout.
        if (DeviceInfo6.isModel("ND03") && OsTypeController.isModelSupportJuniorType()) {
            return buildJuniorOrderMap(isHasOtherCs);
        }
        // Any model not matched above, including ND03 without junior support, gets the default
        // layout.
        return buildDefaultOrderMap(isHasOtherCs);
    }

    /**
     * Builds the I25/I25C layout with a running counter instead of literal ranks, so adding or
     * removing an entry shifts all later ranks automatically. Both flag values give the same 32
     * keys with ranks 0 to 31. The flag only moves binding and migration: when false, binding is 0
     * and migration is 3; when true, every other entry moves up by two and those two take 30 and
     * 31.
     */
    private static Map<String, Long> buildI25OrderMap(boolean isHasOtherCs) {
        Map<String, Long> map = new HashMap<>();
        // The next free rank. Each put is followed by an increment so that ranks stay dense and
        // unique.
        long packageIndex = 0L;
        // Binding goes first only when the flag is false. When it is true, the same key is added
        // in the tail block instead, so each key is put exactly once and no rank is overwritten.
        if (!isHasOtherCs) {
            map.put("com.brirevan.setting.module.binding.MainActivity", packageIndex);
            packageIndex++;
        }
        map.put("com.brirevan.weichat", packageIndex);
        packageIndex++;
        map.put("com.brirevan.moment", packageIndex);
        packageIndex++;
        // Migration follows weichat and moment here (rank 3 with the flag false). The tail block
        // is its only other place, which keeps the key from being put twice.
        if (!isHasOtherCs) {
            map.put("com.brirevan.migration", packageIndex);
            packageIndex++;
        }
        map.put("com.brirevan.bleaddfriend", packageIndex);
        packageIndex++;
        map.put("com.brirevan.sport", packageIndex);
        packageIndex++;
        map.put("com.brirevan.healthcheck", packageIndex);
        packageIndex++;
        map.put("com.brirevan.grade", packageIndex);
        packageIndex++;
        map.put("com.brirevan.motion", packageIndex);
        packageIndex++;
        // This layout lists the album, take-photo and integrated camera activities as three
        // separate entries. The default and junior layouts list only the album and integrated
        // camera activities.
        map.put("com.brirevan.camera.app.module.album.view.AlbumActivity", packageIndex);
        packageIndex++;
        map.put("com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity", packageIndex);
        packageIndex++;
        map.put("com.brirevan.camera.app.module.integrate.main.view.CameraActivity", packageIndex);
        packageIndex++;
        map.put("com.brirevan.funphoto", packageIndex);
        packageIndex++;
        map.put("com.brirevan.intelligentIdentify", packageIndex);
        packageIndex++;
        map.put("com.brirevan.photolearn", packageIndex);
        packageIndex++;
        map.put("com.brirevan.timememory", packageIndex);
        packageIndex++;
        map.put("com.brirevan.appupdate", packageIndex);
        packageIndex++;
        map.put("com.brirevan.weather", packageIndex);
        packageIndex++;
        map.put("com.brirevan.virtualself", packageIndex);
        packageIndex++;
        map.put("com.brirevan.theme", packageIndex);
        packageIndex++;
        map.put("com.brirevan.setting.module.spacemanage.view.SpaceManageActivity", packageIndex);
        packageIndex++;
        map.put("com.brirevan.sportpk", packageIndex);
        packageIndex++;
        map.put("com.brirevan.shakeandshake",packageIndex);
        packageIndex++;
        map.put("com.brirevan.message", packageIndex);
        packageIndex++;
        map.put("com.brirevan.alarmclock", packageIndex);
        packageIndex++;
        map.put("com.brirevan.setting.module.dial.activity.DialActivity", packageIndex);
        packageIndex++;
        map.put("com.brirevan.business.personalcenter.module.home.PersonalMainActivity", packageIndex);
        packageIndex++;
        map.put("com.brirevan.setting.module.home.view.HomeStaticActivity", packageIndex);
        packageIndex++;
        map.put("com.eg.android.AlipayGphone", packageIndex);
        packageIndex++;
        map.put("cn.kuwo.wearplayer", packageIndex);
        packageIndex++;
        map.put("com.ximalayaos.wearkid", packageIndex);
        packageIndex++;
        map.put("com.baidu.voicesearch", packageIndex);
        packageIndex++;
        // Adds the two entries that were skipped at the front. With the flag true, baidu
        // voicesearch sits at 29, so migration takes 30 and binding 31.
        if (isHasOtherCs) {
            map.put("com.brirevan.migration", packageIndex);
            packageIndex++;
            // No increment follows the last put because the counter is not read again. A new entry
            // added after this line would need the increment restored, or it would share rank 31.
            map.put("com.brirevan.setting.module.binding.MainActivity", packageIndex);
        }
        return map;
    }

    /**
     * Builds the default layout with literal ranks. Inserting an entry means renumbering every
     * later line by hand, or two keys end up with the same rank. Each branch holds the same 39
     * keys ranked 0 to 38.
     */
    private static Map<String, Long> buildDefaultOrderMap(boolean isHasOtherCs) {
        Map<String, Long> map = new HashMap<>();
        // With the flag false, binding is 0 and migration is 4. With it true, both leave their
        // early slots, the entries between close up, and the two are placed at 36 and 37.
        if (!isHasOtherCs) {
            map.put("com.brirevan.setting.module.binding.MainActivity", 0L);
            map.put("com.brirevan.camera.app.module.integrate.main.view.CameraActivity", 1L);
            map.put("com.brirevan.weichat", 2L);
            map.put("com.brirevan.healthcheck", 3L);
            map.put("com.brirevan.migration", 4L);
            map.put("com.brirevan.sport", 5L);
            map.put("com.brirevan.navi.ordinary", 6L);
            map.put("com.brirevan.moment", 7L);
            map.put("com.brirevan.bleaddfriend", 8L);
            map.put("com.brirevan.camera.app.module.album.view.AlbumActivity", 9L);
            map.put("com.brirevan.cardpack", 10L);
            map.put("com.brirevan.photolearn", 11L);
            map.put("com.brirevan.aipainting", 12L);
            map.put("com.brirevan.grade", 13L);
            map.put("com.brirevan.motion", 14L);
            map.put("com.brirevan.intelligentIdentify", 15L);
            map.put("com.brirevan.funphoto", 16L);
            map.put("com.brirevan.timememory", 17L);
            map.put("com.brirevan.appupdate", 18L);
            map.put("com.brirevan.weather", 19L);
            map.put("com.brirevan.virtualself", 20L);
            map.put("com.brirevan.theme", 21L);
            map.put("com.brirevan.setting.module.spacemanage.view.SpaceManageActivity", 22L);
            map.put("com.brirevan.sportpk", 23L);
            map.put("com.brirevan.shakeandshake", 24L);
            map.put("com.brirevan.message", 25L);
            map.put("com.brirevan.alarmclock", 26L);
            map.put("com.brirevan.setting.module.dial.activity.DialActivity", 27L);
            // Unlike the I25 layout, which keys PersonalMainActivity, this layout keys the
            // personalcenter package. An app is matched only if its identifier equals the key
            // exactly.
            map.put("com.brirevan.personalcenter", 28L);
            map.put("com.brirevan.setting.module.home.view.HomeStaticActivity", 29L);
            map.put("com.eg.android.AlipayGphone", 30L);
            map.put("cn.kuwo.wearplayer", 31L);
            map.put("com.ximalayaos.wearkid", 32L);
            map.put("com.baidu.voicesearch", 33L);
            map.put("com.brirevan.freematch", 34L);
            map.put("com.brirevan.stopclock", 35L);
            map.put("com.brirevan.equitycard", 36L);
            map.put("com.brirevan.timemanager", 37L);
            // OSContactActivity is last in both branches, rank 38, so it stays after binding and
            // migration even when the flag moves those two to the end.
            map.put("com.brirevan.i3launcher.other.newContact.view.OSContactActivity", 38L);
        } else {
            map.put("com.brirevan.camera.app.module.integrate.main.view.CameraActivity", 0L);
            map.put("com.brirevan.weichat", 1L);
            map.put("com.brirevan.healthcheck", 2L);
            map.put("com.brirevan.sport", 3L);
            map.put("com.brirevan.navi.ordinary", 4L);
            map.put("com.brirevan.moment", 5L);
            map.put("com.brirevan.bleaddfriend", 6L);
            map.put("com.brirevan.camera.app.module.album.view.AlbumActivity", 7L);
            map.put("com.brirevan.cardpack", 8L);
            map.put("com.brirevan.photolearn", 9L);
            map.put("com.brirevan.aipainting", 10L);
            map.put("com.brirevan.grade", 11L);
            map.put("com.brirevan.motion", 12L);
            map.put("com.brirevan.intelligentIdentify", 13L);
            map.put("com.brirevan.funphoto", 14L);
            map.put("com.brirevan.timememory", 15L);
            map.put("com.brirevan.appupdate", 16L);
            map.put("com.brirevan.weather", 17L);
            map.put("com.brirevan.virtualself", 18L);
            map.put("com.brirevan.theme", 19L);
            map.put("com.brirevan.setting.module.spacemanage.view.SpaceManageActivity", 20L);
            map.put("com.brirevan.sportpk", 21L);
            map.put("com.brirevan.shakeandshake", 22L);
            map.put("com.brirevan.message", 23L);
            map.put("com.brirevan.alarmclock", 24L);
            map.put("com.brirevan.setting.module.dial.activity.DialActivity", 25L);
            map.put("com.brirevan.personalcenter", 26L);
            map.put("com.brirevan.setting.module.home.view.HomeStaticActivity", 27L);
            map.put("com.eg.android.AlipayGphone", 28L);
            map.put("cn.kuwo.wearplayer", 29L);
            map.put("com.ximalayaos.wearkid", 30L);
            map.put("com.baidu.voicesearch", 31L);
            map.put("com.brirevan.freematch", 32L);
            map.put("com.brirevan.stopclock", 33L);
            map.put("com.brirevan.equitycard", 34L);
            map.put("com.brirevan.timemanager", 35L);
            // Migration and binding take 36 and 37 here, just before OSContactActivity rather than
            // at the very end as in the other two layouts.
            map.put("com.brirevan.migration", 36L);
            map.put("com.brirevan.setting.module.binding.MainActivity", 37L);
            map.put("com.brirevan.i3launcher.other.newContact.view.OSContactActivity", 38L);
        }
        return map;
    }

    /**
     * Builds the junior layout for ND03 devices that pass isModelSupportJuniorType, again with
     * literal ranks. Each branch has the same 40 keys ranked 0 to 39. Compared with the default
     * layout it adds vlog, soundrecorder, calendar, workplan and the wxpay watch package, and it
     * lacks the kuwo, ximalaya, baidu and freematch entries.
     */
    private static Map<String, Long> buildJuniorOrderMap(boolean isHasOtherCs) {
        Map<String, Long> map = new HashMap<>();
        if (!isHasOtherCs) {
            map.put("com.brirevan.setting.module.binding.MainActivity", 0L);
            map.put("com.brirevan.camera.app.module.integrate.main.view.CameraActivity", 1L);
            map.put("com.brirevan.weichat", 2L);
            // Here the contact activity sits near the front, at 3 with the flag false and 2 with
            // it true, rather than last as in the default layout.
            map.put("com.brirevan.i3launcher.other.newContact.view.OSContactActivity", 3L);
            map.put("com.brirevan.migration", 4L);
            map.put("com.brirevan.healthcheck", 5L);
            map.put("com.brirevan.cardpack", 6L);
            map.put("com.brirevan.sport", 7L);
            map.put("com.brirevan.navi.ordinary", 8L);
            map.put("com.brirevan.moment", 9L);
            map.put("com.brirevan.bleaddfriend", 10L);
            map.put("com.brirevan.camera.app.module.album.view.AlbumActivity", 11L);
            map.put("com.brirevan.photolearn", 12L);
            map.put("com.brirevan.aipainting", 13L);
            map.put("com.brirevan.grade", 14L);
            map.put("com.brirevan.motion", 15L);
            map.put("com.brirevan.timemanager", 16L);
            map.put("com.brirevan.intelligentIdentify", 17L);
            map.put("com.brirevan.funphoto", 18L);
            map.put("com.brirevan.timememory", 19L);
            map.put("com.brirevan.appupdate", 20L);
            map.put("com.brirevan.weather", 21L);
            map.put("com.brirevan.theme", 22L);
            map.put("com.brirevan.setting.module.spacemanage.view.SpaceManageActivity", 23L);
            map.put("com.brirevan.message", 24L);
            map.put("com.brirevan.alarmclock", 25L);
            map.put("com.brirevan.setting.module.dial.activity.DialActivity", 26L);
            map.put("com.brirevan.personalcenter", 27L);
            map.put("com.brirevan.setting.module.home.view.HomeStaticActivity", 28L);
            map.put("com.brirevan.sportpk", 29L);
            map.put("com.brirevan.shakeandshake", 30L);
            map.put("com.brirevan.virtualself", 31L);
            map.put("com.eg.android.AlipayGphone", 32L);
            map.put("com.brirevan.stopclock", 33L);
            map.put("com.brirevan.equitycard", 34L);
            map.put("com.brirevan.vlog", 35L);
            map.put("com.brirevan.soundrecorder", 36L);
            map.put("com.brirevan.calendar", 37L);
            map.put("com.brirevan.workplan", 38L);
            // With the flag false, the wxpay watch package is last at 39 because binding and
            // migration already hold 0 and 4.
            map.put("com.tencent.wxpay.watch", 39L);
        } else {
            map.put("com.brirevan.camera.app.module.integrate.main.view.CameraActivity", 0L);
            map.put("com.brirevan.weichat", 1L);
            map.put("com.brirevan.i3launcher.other.newContact.view.OSContactActivity", 2L);
            map.put("com.brirevan.healthcheck", 3L);
            map.put("com.brirevan.cardpack", 4L);
            map.put("com.brirevan.sport", 5L);
            map.put("com.brirevan.navi.ordinary", 6L);
            map.put("com.brirevan.moment", 7L);
            map.put("com.brirevan.bleaddfriend", 8L);
            map.put("com.brirevan.camera.app.module.album.view.AlbumActivity", 9L);
            map.put("com.brirevan.photolearn", 10L);
            map.put("com.brirevan.aipainting", 11L);
            map.put("com.brirevan.grade", 12L);
            map.put("com.brirevan.motion", 13L);
            map.put("com.brirevan.timemanager", 14L);
            map.put("com.brirevan.intelligentIdentify", 15L);
            map.put("com.brirevan.funphoto", 16L);
            map.put("com.brirevan.timememory", 17L);
            map.put("com.brirevan.appupdate", 18L);
            map.put("com.brirevan.weather", 19L);
            map.put("com.brirevan.theme", 20L);
            map.put("com.brirevan.setting.module.spacemanage.view.SpaceManageActivity", 21L);
            map.put("com.brirevan.message", 22L);
            map.put("com.brirevan.alarmclock", 23L);
            map.put("com.brirevan.setting.module.dial.activity.DialActivity", 24L);
            map.put("com.brirevan.personalcenter", 25L);
            map.put("com.brirevan.setting.module.home.view.HomeStaticActivity", 26L);
            map.put("com.brirevan.sportpk", 27L);
            map.put("com.brirevan.shakeandshake", 28L);
            map.put("com.brirevan.virtualself", 29L);
            map.put("com.eg.android.AlipayGphone", 30L);
            map.put("com.brirevan.stopclock", 31L);
            map.put("com.brirevan.equitycard", 32L);
            map.put("com.brirevan.vlog", 33L);
            map.put("com.brirevan.soundrecorder", 34L);
            map.put("com.brirevan.calendar", 35L);
            map.put("com.brirevan.workplan", 36L);
            map.put("com.tencent.wxpay.watch", 37L);
            // With the flag true, migration and binding end the ranking at 38 and 39, after wxpay,
            // and every entry that followed migration moves up by one or two.
            map.put("com.brirevan.migration", 38L);
            map.put("com.brirevan.setting.module.binding.MainActivity", 39L);
        }
        // The map is filled in one pass and not kept by the class, so each call allocates a new
        // table.
        return map;
    }

}
