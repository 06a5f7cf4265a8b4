/*
 * Collects the Android package names of watch apps that the launcher refers to. They fall into two
 * groups: third-party audio, reading and learning apps, and system apps that share the launcher's
 * own package prefix, one of which is the launcher itself.
 */
package com.brirevan.i3launcher;

/**
 * Interface fields are implicitly public static final string constants, so their values may be
 * inlined into the classes that use them, and changing one needs those classes recompiled.
 */
public interface AppPackages {

    String NETEASE_CLOUD_MUSIC = "com.netease.xtc.cloudmusic";

    // 听书
    String TINGSHU = "bubei.tingshu.wear";

    String RENBEN = "com.renben.watch";

    String HHDD = "com.hhdd.kada.watch";

    String TME_KARAOKE = "com.tme.karaokewatch";

    String ILISTEN = "com.appshare.android.ilisten.watch";

    String KUWO_PLAYER = "cn.kuwo.wearplayer";

    String HUHU_WEAR = "com.saker.app.huhuwear";

    String QIWU = "com.qiwu.watch";

    String XIMALAYA = "com.ximalayaos.wearkid";

    String QINGTING = "com.brirevan.fm.qingting";

    String YOUDAO = "com.youdao.leduwatch";

    String KAISHU = "com.ks.kaishustory.watch";

    String KUWO_BOOK = "cn.kuwo.wearkwbook";

    String ERGE = "com.slanissue.watch.erge";

    String YOUBAN = "com.youban.xblxtcgs";

    String IGC_CHINESE = "com.igc.chinese";

    String IGC_MAIN = "com.igc.main";

    //QQ音乐
    String QQ_MUSIC = "com.tencent.qqmusicwatch";

    //桌面
    String LAUNCHER = "com.brirevan.i3launcher";

    // 运动排行榜包名
    String SPORT = "com.brirevan.sport";

    //秒表
    String STOPCLOCK = "com.brirevan.stopclock";

    // 导航
    String NAVI = "com.brirevan.navi.ordinary";

    //录音
    String SOUND_RECORDER = "com.brirevan.soundrecorder";

    String SETTING = "com.brirevan.setting";

    // 青骑单车
    String BLACKHORSE = "com.qingqikeji.blackhorse.xtc";
}
