/*
 * Loads the full time-zone list and feeds it to a TimeZoneView in pages of 20, while keeping a
 * local database copy up to date. initData picks the source: the bundled JSON asset on the very
 * first run, then the database, or the network when the database is empty. processTimeZones
 * filters that list and shows the first page. It then saves the list, or for database data asks
 * refreshIfExpired whether a network refresh is due. loadedFromNet and basicTimeZoneList are
 * shared between these steps and the save, and searchTimeZone and loadNextPage work on the list
 * left in timeZoneList.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbBasicTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.http.TimeZoneBean;
import com.brirevan.i3launcher.other.doubleTimeZone.http.TimeZoneProxy;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DoubleTimeZonePresenter extends BasePresenter<TimeZoneView> {

    private static final String TAG = TimeZoneConstants.TIME_ZONE_PREFIX + "DoubleTimeZonePresenter";

    /**
     * Rows handed to the view per loadNextPage call.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Database data older than this, measured from the stored last-update time, triggers a
     * background network refresh.
     */
    private final int CACHE_INTERVAL_DAYS = 15;

    private Context context;

    private TimeZoneProxy timeZoneProxy;
    private List<DbSortTimeZone> timeZoneList;
    /**
     * Raw zones from the latest asset or network parse. saveTimeZones writes this alongside the
     * sorted list, so it must be filled before a save.
     */
    private List<DbBasicTimeZone> basicTimeZoneList;

    /**
     * Set when the list came from the bundled asset or the network. It makes processTimeZones save the list
     * instead of checking its age.
     */
    private boolean loadedFromNet;
    /**
     * Number of pages already sent to the view. It is never reset, so a later list keeps the old
     * paging position.
     */
    private int pageIndex;

    public DoubleTimeZonePresenter(Context context) {
        this.context = context;
        timeZoneProxy = new TimeZoneProxy(context);
        timeZoneList = new ArrayList<>();
        basicTimeZoneList = new ArrayList<>();
    }

    public List<DbSortTimeZone> getTimeZoneList() {
        return timeZoneList;
    }

    /**
     * 初始化列表数据：首次从资源文件读取，之后从本地数据库或网络获取
     */
    public void initData() {
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                // The flag stored under SP_NAME records that the bundled asset has already been
                // used.
                boolean timeZoneCopied = SharedManager.getInstance(context)
                        .getBoolean(TimeZoneConstants.SP_NAME, false);
                List<DbSortTimeZone> timeZones = new ArrayList<>();

                if (!timeZoneCopied) {
                    // The flag is stored before the asset is read, so a missing or empty asset is
                    // never retried; later runs go to the database or the network instead.
                    SharedManager.getInstance(context).saveBoolean(TimeZoneConstants.SP_NAME, true);

                    String content = TimeZoneUtil.readAssetFile(context, TimeZoneConstants.ZONE_JSON_PATH);
                    if (TextUtils.isEmpty(content)) {
                        // An empty list makes processTimeZones fall back to the database and then
                        // the network.
                        processTimeZones(timeZones);
                        return;
                    }

                    List<TimeZoneBean> timeZoneBeans = (List<TimeZoneBean>) JSONUtil.toCollection(content, List.class, TimeZoneBean.class);
                    basicTimeZoneList = TimeZoneUtil.toBasicTimeZones(timeZoneBeans);
                    timeZones = TimeZoneUtil.getSortedTimeZones(context, basicTimeZoneList);

                    // Marks the asset data for saving instead of an age check.
                    loadedFromNet = true;
                }
                // On runs after the first, timeZones is still empty here, so the database path is
                // taken.
                processTimeZones(timeZones);
            }
        });
    }

    private void processTimeZones(List<DbSortTimeZone> timeZoneList) {
        Observable
                .just((Object) timeZoneList)
                .flatMap(new Func1<Object, Observable<List<DbSortTimeZone>>>() {
                    @Override
                    public Observable<List<DbSortTimeZone>> call(Object o) {
                        List<DbSortTimeZone> timeZones = (List<DbSortTimeZone>) o;
                        if (!CollectionUtils3.isEmpty(timeZones)) {
                            return Observable.just(timeZones);
                        }

                        // The database lookup runs on the io scheduler because of subscribeOn
                        // below.
                        List<DbSortTimeZone> timeZoneList = TimeZoneDbManager.getInstance(context).getSortTimeZones();
                        if (CollectionUtils3.isEmpty(timeZoneList)) {
                            // Set before the fetch so that the result is saved when it arrives.
                            loadedFromNet = true;
                            return fetchTimeZonesFromNet();
                        } else {
                            return Observable.just(timeZoneList);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<List<DbSortTimeZone>>() {
                    @Override
                    public void call(List<DbSortTimeZone> timeZoneList) {
                        // An empty result, for example an empty network reply, leaves the current
                        // list and view untouched.
                        if (CollectionUtils3.isEmpty(timeZoneList)) {
                            return;
                        }

                        // Unsupported zones are dropped before display and before saving, so the
                        // database holds only the filtered list.
                        TimeZoneUtil.removeUnsupportedZones(timeZoneList);
                        DoubleTimeZonePresenter.this.timeZoneList = timeZoneList;
                        // Shows the first page right away; further pages come only from later
                        // loadNextPage calls.
                        loadNextPage();

                        if (loadedFromNet) {
                            saveTimeZones(DoubleTimeZonePresenter.this.timeZoneList);
                        } else {
                            Logger.debug(TAG, "time zone data from db");
                            // The shown list stays the database copy; a refresh rewrites only the
                            // database.
                            refreshIfExpired();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "loadTimeZoneData throwable", throwable);
                    }
                });
    }

    public void loadNextPage() {
        // With 45 zones, successive calls show indexes 0–20, 20–40 and 40–45. A fourth call sees
        // 3*20 = 60 ≥ 45 and returns. With an empty list nothing is shown.
        if (pageIndex * PAGE_SIZE >= timeZoneList.size()) {
            return;
        }

        pageIndex++;
        int start = (pageIndex - 1) * PAGE_SIZE;
        int end = start + PAGE_SIZE;
        end = Math.min(end, timeZoneList.size());

        // subList is a view backed by timeZoneList, not a copy.
        List<DbSortTimeZone> pageList = timeZoneList.subList(start, end);
        if (getView() != null) {
            getView().showZoneList(pageList);
        }
    }

    private void saveTimeZones(final List<DbSortTimeZone> timeZoneList) {
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Each save replaces its table's contents: basic zones
                // first, then sorted ones.
                TimeZoneDbManager.getInstance(context)
                        .saveBasicTimeZones(basicTimeZoneList);
                TimeZoneDbManager.getInstance(context)
                        .saveSortTimeZones(timeZoneList);
            }
        });
    }

    public void refreshIfExpired() {
        Observable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // A missing timestamp reads as 0, so a database loaded without one always
                        // counts as expired.
                        long lastRefreshTime = SharedManager.getInstance(context)
                                .getLong(TimeZoneConstants.LAST_UPDATE_KEY, 0L);
                        long time = System.currentTimeMillis() - lastRefreshTime;

                        // 15 days is 1,296,000,000 ms, and the elapsed time must be greater than
                        // that.
                        return time > TimeUnit.DAYS.toMillis(CACHE_INTERVAL_DAYS);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<List<DbSortTimeZone>>>() {
                    @Override
                    public Observable<List<DbSortTimeZone>> call(Boolean aBoolean) {
                        // When the data is not expired, null is emitted in place of a list and no
                        // network call is made.
                        return aBoolean ? fetchTimeZonesFromNet() : Observable.just(null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<DbSortTimeZone>>() {
                    @Override
                    public void call(List<DbSortTimeZone> timeZones) {
                        if (!CollectionUtils3.isEmpty(timeZones)) {
                            TimeZoneUtil.removeUnsupportedZones(timeZones);
                            saveTimeZones(timeZones);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "dealDataByInterval throwable", throwable);
                    }
                });
    }

    private Observable<List<DbSortTimeZone>> fetchTimeZonesFromNet() {
        return timeZoneProxy.getAllTimeZone()
                .map(new Func1<List<TimeZoneBean>, List<DbSortTimeZone>>() {
                    @Override
                    public List<DbSortTimeZone> call(List<TimeZoneBean> timeZoneBeans) {
                        // An empty reply leaves the last-update time alone, so the next check
                        // still treats the data as expired.
                        if (CollectionUtils3.isEmpty(timeZoneBeans)) {
                            return new ArrayList<>();
                        }
                        // Overwrites the shared basic list that saveTimeZones later writes.
                        basicTimeZoneList = TimeZoneUtil.toBasicTimeZones(timeZoneBeans);

                        // The timestamp is saved as soon as a non-empty reply is parsed, before
                        // the list is sorted or stored.
                        SharedManager.getInstance(context)
                                .saveLong(TimeZoneConstants.LAST_UPDATE_KEY, System.currentTimeMillis());

                        List<DbSortTimeZone> timeZones = TimeZoneUtil.getSortedTimeZones(context, basicTimeZoneList);
                        Logger.debug(TAG, "time zone data from net");

                        return timeZones;
                    }
                });
    }

    public void searchTimeZone(final String keyword) {
        Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        List<DbSortTimeZone> timeZoneList = new ArrayList<>();
                        // Scans the whole loaded list, not just the pages already shown. Matching
                        // is a case-sensitive substring test on the area name, so an empty keyword
                        // matches every named zone.
                        for (DbSortTimeZone timeZone : DoubleTimeZonePresenter.this.timeZoneList) {
                            if (timeZone != null
                                    && !TextUtils.isEmpty(timeZone.getAreaName())
                                    && timeZone.getAreaName().contains(keyword)) {
                                timeZoneList.add(timeZone);
                            }
                        }
                        // The matches go to the view as one JSON string, together with the
                        // original keyword.
                        return JSONUtil.toJSON(timeZoneList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String jsonList) {
                        if (getView() != null) {
                            getView().showCurrentTime(keyword, jsonList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "dealSearchData throwable", throwable);
                    }
                });
    }
}
