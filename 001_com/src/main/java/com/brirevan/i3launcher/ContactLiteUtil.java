/*
 * Static helpers for the watch's contact and calling screens: they pick a contact badge
 * background, open the add-contact and call-log screens, and open the settings app's dial screen.
 * The dial path first asks AppServeImpl whether that screen is displayed at all. It then looks up
 * the screen's DbApp record on a background scheduler and launches it on the main thread through
 * DefaultActivityLauncher. The call-log and dial paths also send a behaviour report after starting
 * their screen.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.other.contact.view.CallLogActivity;
import com.brirevan.i3launcher.other.newContact.view.AppendContactActivity;
import com.brirevan.more.data.dao.DbApp;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;

/**
 * 打电话联系人服务
 */
public class ContactLiteUtil {
    private static final String TAG = "ContactLiteUtil";
    /**
     * Package and activity class of the dial screen; the display check, the DbApp lookup and the
     * launch intent all use this same pair.
     */
    private static final String SETTING_PACKAGE = "com.brirevan.setting";
    private static final String DIAL_ACTIVITY_CLASS = "com.brirevan.setting.module.dial.activity"
            + ".DialActivity";

    /**
     * 设置好友背景色
     *
     */
    public static void setContactBackground(int number, ContactWordViewHolder holder) {
        // Values 0 to 7 pick the matching one of eight backgrounds, e.g. 3 gives contact4; any
        // other value, negatives included, falls back to the first. Each case picks the oval
        // variant when HeaderViews.isJunior() is true.
        switch (number) {
            case 0:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact1 : R.drawable.bg_os_fixed_contact1);
                break;
            case 1:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact2 : R.drawable.bg_os_fixed_contact2);
                break;
            case 2:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact3 : R.drawable.bg_os_fixed_contact3);
                break;
            case 3:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact4 : R.drawable.bg_os_fixed_contact4);
                break;
            case 4:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact5 : R.drawable.bg_os_fixed_contact5);
                break;
            case 5:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact6 : R.drawable.bg_os_fixed_contact6);
                break;
            case 6:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact7 : R.drawable.bg_os_fixed_contact7);
                break;
            case 7:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact8 : R.drawable.bg_os_fixed_contact8);
                break;
            default:
                holder.wordView.setBackgroundResource(HeaderViews.isJunior() ?
                        R.drawable.bg_os_fixed_oval_contact1 : R.drawable.bg_os_fixed_contact1);
                break;
        }
    }

    /**
     * Opens the add-contact screen directly, with no check beforehand.
     */
    public static void startAppendContactActivity(Context context){
        Intent intent = new Intent(context, AppendContactActivity.class);
        context.startActivity(intent);
    }

    public static void startDialCall(final Context context){
        // If the dial screen is not displayed, nothing is looked up or launched; only a log line
        // is written.
        if (!AppServeImpl.getInstance(context).isDisplayActivity(SETTING_PACKAGE,
                DIAL_ACTIVITY_CLASS)){
            Logger.info(TAG,"DialCall not display");
            return;
        }

        // just(true) only starts the chain; its value is ignored, and the DbApp lookup runs in map
        // on the background scheduler.
        Observable.just(true)
                .map(new Func1<Boolean, DbApp>() {
                    @Override
                    public DbApp call(Boolean aBoolean) {
                        return AppServeImpl.getInstance(context).getApp(SETTING_PACKAGE,
                                DIAL_ACTIVITY_CLASS);
                    }
                })
                .subscribeOn(RxSchedulers.background())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<DbApp>() {
                    @Override
                    public void call(DbApp dbApp) {
                        launchDialApp(dbApp);
                    }

                    private void launchDialApp(DbApp dbApp) {
                        // A missing DbApp record ends here, with no launch and no report.
                        if (dbApp == null) {
                            Logger.info(TAG,"dealDialCall dbApp is null");
                            return;
                        }
                        ComponentName component = new ComponentName(SETTING_PACKAGE,
                                DIAL_ACTIVITY_CLASS);
                        // A launcher-style MAIN intent is pinned to the explicit component and
                        // package, then passed to the shared launcher together with the DbApp and
                        // a start-type key.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(component);
                        intent.setPackage(SETTING_PACKAGE);
                        DefaultActivityLauncher.getInstance(context)
                                .launchApp(context, intent, SETTING_PACKAGE,dbApp,"App_Start_Type_Key");
                        CallLogBehaviorReport.reportEnterDial(context);
                    }
                });
    }

    public static void startCallLogActivity(Context context){
        Intent intent = new Intent(context, CallLogActivity.class);
        context.startActivity(intent);
        // The report carries the current watch id and is sent right after startActivity.
        CallLogBehaviorReport.reportEnterCallLog(context,WatchUtil.getWatchId());
    }
}
