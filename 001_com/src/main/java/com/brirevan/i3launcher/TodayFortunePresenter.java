/*
 * Loads today's fortune for the zodiac sign of the current dial and hands it to the attached
 * AstroView. Three sources are tried in order: a static in-memory copy, the JSON saved in
 * ClockDialSettings, and the AstroNetManager request. The first source holding a fortune dated
 * today wins and becomes the new in-memory copy. Work runs on an io scheduler, and results or
 * errors are delivered on the main thread, each only if a view is still attached.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.clockwidget.data.TodayFortune;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.encode.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

public class TodayFortunePresenter extends BasePresenter<AstroView> {

    private static final String TAG = "Astro_TodayFortunePresenter";

    private Context context;

    private AstroNetManager netManager;

    /**
     * Static, so every presenter instance shares it. clearCache resets it but leaves the disk copy
     * untouched.
     */
    private static volatile TodayFortune cachedFortune;

    public TodayFortunePresenter(Context context) {
        this.context = context.getApplicationContext();
        this.netManager = new AstroNetManager(this.context);
    }


    public void loadTodayFortune() {
        // concat subscribes to each source only after the previous one completes, and first
        // unsubscribes once a match arrives. So the disk is read only when memory fails, and the
        // network source is subscribed only when disk fails too. just captures cachedFortune as it
        // is when this method runs, and getZodiacSign is evaluated here as well, not on the io
        // thread.
        Observable.concat(
                Observable.just(cachedFortune),
                Observable.create(new Observable.OnSubscribe<TodayFortune>() {
                    @Override
                    public void call(Subscriber<? super TodayFortune> subscriber) {
                        Logger.debug(TAG, "load disk cache!");
                        String cache = ClockDialSettings.getClockTodayFortune(context);
                        // An empty stored string, which AstroNetManager writes for a null result,
                        // yields null, and the filter below rejects it.
                        subscriber.onNext(TextUtils.isEmpty(cache)
                                ? null : JSONUtil.fromJSON(cache, TodayFortune.class));
                        subscriber.onCompleted();
                    }
                }),
                netManager.getTodayFortune(getZodiacSign())
        ).first(new Func1<TodayFortune, Boolean>() {
            @Override
            public Boolean call(TodayFortune todayFortune) {
                // If no source passes, for example because every copy is from an earlier day,
                // first signals an error and the view receives showError. A network fortune
                // rejected here has still been saved to disk by AstroNetManager.
                return todayFortune != null && isSameDay(todayFortune.getDate());
            }
        }).doOnNext(new Action1<TodayFortune>() {
            @Override
            public void call(TodayFortune todayFortune) {
                cacheFortune(todayFortune);
            }

            private void cacheFortune(TodayFortune todayFortune) {
                cachedFortune = todayFortune;
            }
        })
        .subscribeOn(Schedulers2.io())
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new Action1<TodayFortune>() {
            @Override
            public void call(TodayFortune todayFortune) {
                showFortune(todayFortune);
            }

            private void showFortune(TodayFortune todayFortune) {
                Logger.debug(TAG, "get today fortune = " + todayFortune);
                if (getView() != null) {
                    getView().showTodayFortune(todayFortune);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showError(throwable);
            }

            private void showError(Throwable throwable) {
                throwable.printStackTrace();
                Logger.error(TAG, "get today error = " + throwable);
                if (getView() != null) {
                    getView().showError();
                }
            }
        });
    }

    /**
     * 获取星座标识
     */
    private String getZodiacSign() {
        // Matches each lowercase sign name as a prefix of the dial's source name, so "leo2" gives
        // "Leo". No config gives "Aquarius", and any name that matches none of the earlier signs,
        // including a pisces one, gives "Pisces".
        DialConfig config = DialConfigManager.getInstance(context).getCurrentDial();
        if (config == null) {
            return "Aquarius";
        }
        String sourceName = config.getSourceName();
        if (sourceName.startsWith("Aries".toLowerCase())) {
            return "Aries";
        }
        if (sourceName.startsWith("Taurus".toLowerCase())) {
            return "Taurus";
        }
        if (sourceName.startsWith("Gemini".toLowerCase())) {
            return "Gemini";
        }
        if (sourceName.startsWith("Cancer".toLowerCase())) {
            return "Cancer";
        }
        if (sourceName.startsWith("Leo".toLowerCase())) {
            return "Leo";
        }
        if (sourceName.startsWith("Virgo".toLowerCase())) {
            return "Virgo";
        }
        if (sourceName.startsWith("Libra".toLowerCase())) {
            return "Libra";
        }
        if (sourceName.startsWith("Scorpio".toLowerCase())) {
            return "Scorpio";
        }
        if (sourceName.startsWith("Sagittarius".toLowerCase())) {
            return "Sagittarius";
        }
        if (sourceName.startsWith("Capricorn".toLowerCase())) {
            return "Capricorn";
        }
        if (sourceName.startsWith("Aquarius".toLowerCase())) {
            return "Aquarius";
        }
        return "Pisces";
    }

    private boolean isSameDay(String date) {
        Date currentDate = new Date();
        // Formats the current time in the device's default time zone as zero-padded
        // year-month-day. The fortune's date string must match it exactly, and a null date never
        // matches.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(currentDate).equals(date);
    }


    public static void clearCache() {
        cachedFortune = null;
    }

}
