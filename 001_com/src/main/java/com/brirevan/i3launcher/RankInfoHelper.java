/*
 * Keeps a cached, JSON-serialized summary of the user's current season rank and refreshes the
 * stored sport goals. queryAll starts two asynchronous fetches through RankInfoProxy, one for the
 * user's rank and one for the rank table. Each result is stored in a field, then buildDialRankInfo
 * is tried, so the merge runs once both have arrived, whichever comes last. The merged
 * DialRankInfo is saved in shared storage for readers of getSavedDialRankInfo. Observers of the
 * userrank content URIs are notified after each update.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.brirevan.clockwidget.data.CurrentRankInfo;
import com.brirevan.clockwidget.data.DialRankInfo;
import com.brirevan.clockwidget.data.RankConfig;
import com.brirevan.clockwidget.data.RankItem;
import com.brirevan.clockwidget.data.SportProfile;
import com.brirevan.clockwidget.sportData.RankInfoProxy;
import com.brirevan.utils.storage.SharedManager;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class RankInfoHelper {
    public static final String TAG = "RankInfoHelper";
    private RankInfoProxy rankInfoProxy;
    private CurrentRankInfo currentRankInfo;
    private RankConfig rankConfig;
    public static final String PERSON_RANK_INFO_KEY = "person_rank_info";

    private Context context;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static final int REFRESH_INTERVAL = 60 * 60 * 1000;
    /**
     * Static, so this flag and lastRefreshTime are shared by every instance in the process, not
     * kept per helper.
     */
    public static boolean globalRefreshed = false;
    public static long lastRefreshTime = 0;

    public RankInfoHelper(Context context){
        this.context = context;
        rankInfoProxy = new RankInfoProxy(context);
    }

    public void queryAll(){
        queryCurrentRankInfo();
        queryRankConfig();
    }

    public void refreshSportData(){
        // A result of -1 means no step goal has been stored yet.
        int goal = SportDataUtils.getStepGoalOrDefault(context, -1);
        // Refresh on the first call, then at most hourly while no goal is stored.
        boolean needReport = !globalRefreshed || (goal < 0 && System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL);
        if(!needReport){
            Logger.info(TAG, "global_refreshed:" + globalRefreshed+ ", lastRefreshTime : "+lastRefreshTime);
            return;
        }
        // Set before subscribing, so further calls within the interval are skipped even if this
        // fetch fails. For example, with no goal stored and a refresh 2 hours ago, the call
        // refreshes; with a goal of 8000 stored, only the first call refreshes.
        globalRefreshed = true;
        lastRefreshTime = System.currentTimeMillis();
        // The work runs on the io scheduler and nothing moves it back, so the callback runs off
        // the main thread.
        rankInfoProxy.getTodaySportProfile().subscribeOn(Schedulers.io()).subscribe(new Action1() {
            @Override
            public void call(Object sportProfile) {
                updateSportProfile((SportProfile) sportProfile);
            }

            public void updateSportProfile(SportProfile sportProfile) {
                Logger.debug(TAG, "updateData:sportProfile=" + sportProfile);
                // A null profile leaves the saved goals untouched and sends no change
                // notification.
                if (null == sportProfile) {
                    return;
                }
                int stepCountGoal = sportProfile.getStepCountGoal();
                int durationGoal = sportProfile.getDurationGoal();
                int calorieGoal = sportProfile.getCalorieGoal();
                SportDataUtils.saveGoals(context, stepCountGoal, durationGoal, calorieGoal);
                // Notifies observers of path 3 only after the goals have been saved, so a re-read
                // sees the new values.
                Uri uri = Uri.parse("content://com.brirevan.userrank/3");
                context.getContentResolver().notifyChange(uri, null);
            }
        }, RxUtils.logError("RankInfoHelper_updateData"));
    }

    private void queryCurrentRankInfo(){
        Logger.info(TAG, "queryCurrentRankInfo");
        // Results are delivered on the main thread, where currentRankInfo is assigned.
        rankInfoProxy.getCurrentRankInfo2().subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "queryCurrentRankInfo onError", e);
            }

            @Override
            public void onNext(Object o) {
                onCurrentRankInfo((CurrentRankInfo) o);
            }

            public void onCurrentRankInfo(CurrentRankInfo next) {
                Logger.info(TAG, "queryCurrentRankInfo" + next);
                // Only the latest result is kept; the merge is retried because the rank table may
                // already be present.
                currentRankInfo = next;
                buildDialRankInfo();
            }
        });
    }

    private void queryRankConfig(){
        Logger.info(TAG, "queryRankConfig");
        rankInfoProxy.getRankConfig().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "queryRankConfig onError", e);
            }

            @Override
            public void onNext(Object o) {
                onRankConfig((RankConfig) o);
            }

            public void onRankConfig(RankConfig next) {
                Logger.info(TAG, "queryRankConfig" + next);
                // Same store-then-merge step as for the current rank, so arrival order does not
                // matter.
                rankConfig = next;
                buildDialRankInfo();
            }
        });
    }

    private void buildDialRankInfo(){
        // Until both fetches have delivered, nothing is built or saved.
        if(rankConfig == null || currentRankInfo == null){
            return;
        }
        DialRankInfo info = new DialRankInfo();
        info.setStartTime(currentRankInfo.getSeasonStartTime());
        info.setEndTime(currentRankInfo.getSeasonEndTime());
        info.setRankName(currentRankInfo.getSeasonName());
        int danId = currentRankInfo.getDanId();
        // Takes the first entry whose danId matches; if none matches, the level and name fields
        // stay unset but the season data is still saved.
        for(int i = 0; i < rankConfig.getDanVoList().size(); i++){
            RankItem item = rankConfig.getDanVoList().get(i);
            if(item.getDanId() == danId){
                info.setFirstLevel(item.getFirstLevel());
                info.setFirstName(item.getFirstName());
                info.setSecondLevel(item.getSecondLevel());
                info.setSecondName(item.getSecondName());
                break;
            }
        }
        Uri uri = Uri.parse("content://com.brirevan.userrank/1");
        context.getContentResolver().notifyChange(uri, null);
        saveDialRankInfo(info);
    }

    /**
     * Static and uses the application context, so it can be called without an instance; each call
     * overwrites the previous JSON under the same key.
     */
    public static void saveDialRankInfo(DialRankInfo info){
        Gson gson = new Gson();
        String rankInfoString = gson.toJson(info);
        SharedManager.getInstance(ContextHolder2.getAppContext()).saveString(PERSON_RANK_INFO_KEY, rankInfoString);
    }

    public static String getSavedDialRankInfo(){
        // Returns an empty string when nothing has been saved, which callers must handle before
        // parsing.
        return SharedManager.getInstance(ContextHolder2.getAppContext()).getString(PERSON_RANK_INFO_KEY, "");
    }
}
