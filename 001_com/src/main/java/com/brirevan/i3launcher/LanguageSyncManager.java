/*
 * Keeps the watch language in step with a copy held on the server. A language chosen on the watch
 * is stored in SharedManager as a pending record (target, time, uploaded=false) before the switch
 * starts, and checkLocalOperationRecord later posts any pending record and sets the uploaded flag
 * on success. checkLanguageSettingOnServer fetches the server setting and compares its time with
 * the local record: a newer server value is applied and the local record marked uploaded,
 * otherwise the pending local record is uploaded. Both network calls retry with growing delays on
 * the io scheduler, while the uploaded flag is written through runOnMain.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.net.watch.bean.language.WatchLanguageFromAccount;
import com.brirevan.initservice.accountbussi.LanguageAndCountrySetting;
import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 手表语言修改同步
 */
public class LanguageSyncManager {

    private static final String TAG = "LanguageSyncManager";

    /**
     * These three keys form one record; saveSwitchRecord writes them together and
     * loadOperationRecord reads them back.
     */
    private static final String KEY_SWITCH_TARGET = "LanguageSyncManager_SwitchLanguageTarget";
    private static final String KEY_SWITCH_TIMESTAMP = "LanguageSyncManager_SwitchLanguageTimestamp";
    private static final String KEY_SWITCH_UPLOADED = "LanguageSyncManager_SwitchLanguageUploaded";

    private final SwitchLanguageRequest languageService;
    private final SharedManager sharedManager;

    /**
     * Reached only through getInstance; the request service and preferences both use the
     * application context from ContextHolder2.
     */
    private LanguageSyncManager(){
        Context context = ContextHolder2.getAppContext();
        languageService = SwitchLanguageRequest.newInstance(context);
        sharedManager = SharedManager.getInstance(context);
    }

    private static volatile LanguageSyncManager instance;

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see the fully
     * built instance.
     */
    public static LanguageSyncManager getInstance(){
        if(instance == null){
            synchronized (LanguageSyncManager.class){
                if(instance == null){
                    instance = new LanguageSyncManager();
                }
            }
        }
        return instance;
    }

    public void switchLanguageByWatch(Context context, String targetString) {
        // Parsing, the record write and the switch run off the caller's thread.
        RxUtils.runInBackground(() -> doSwitchLanguageByWatch(targetString, context));
    }

    private void doSwitchLanguageByWatch(String targetString, Context context) {
        Logger.debug(TAG,"switchLanguageByWatch start");
        Integer targetIntLanguage = LanguageUtil.parseLanguage(targetString);
        Logger.debug(TAG,"switchLanguageByWatch " + targetString + " " + targetIntLanguage);
        // A target that cannot be parsed ends the call before any record is written.
        if(targetIntLanguage == null){
            return;
        }
        // The record is saved and the switch started only when a switch is needed; otherwise
        // nothing is stored.
        if(LanguageAndCountrySetting.needSwitchWatchLanguage(targetIntLanguage, false)) {
            // Written before switchLanguageAndReboot is called, so the pending record is already
            // in preferences when the switch runs and a later checkLocalOperationRecord can upload
            // it.
            saveSwitchRecord(targetString, System.currentTimeMillis());
            LanguageAndCountrySetting.switchLanguageAndReboot(context, targetIntLanguage);
        }
        Logger.debug(TAG,"switchLanguageByWatch end");
    }

    private void saveSwitchRecord(String targetString, long operationTimestamp) {
        sharedManager.saveString(KEY_SWITCH_TARGET, targetString);
        sharedManager.saveLong(KEY_SWITCH_TIMESTAMP,operationTimestamp);
        // false marks the record as pending; only markRecordUploaded sets it to true.
        sharedManager.saveBoolean(KEY_SWITCH_UPLOADED, false);
    }

    private void checkLocalOperationRecord() {
        boolean recordUploaded = sharedManager.getBoolean(KEY_SWITCH_UPLOADED, false);

        if (recordUploaded) {
            Logger.debug(TAG, "checkLocalOperationRecord recordUploaded == true");
            return;
        }

        String targetLanguage = sharedManager.getString(KEY_SWITCH_TARGET, "");
        if(LanguageUtil.parseLanguage(targetLanguage) == null){
            Logger.debug(TAG,"checkLocalOperationRecord targetLanguage not available");
            return;
        }
        long operationTimestamp = sharedManager.getLong(KEY_SWITCH_TIMESTAMP, -1L);
        // Zero or negative times, including the -1 read back for a missing key, count as no
        // record.
        if(operationTimestamp <= 0){
            Logger.debug(TAG,"checkLocalOperationRecord operationTimestamp not available");
            return;
        }

        uploadOperationRecord(targetLanguage,operationTimestamp);
    }

    private void markRecordUploaded() {
        sharedManager.saveBoolean(KEY_SWITCH_UPLOADED,true);
    }

    /**
     *  检测本地是否进行过手表语言修改而未同步更新到服务器
     *
     */
    public void checkLanguageSyncRecord(){
        // Run through runOnMain, so the preference reads in checkLocalOperationRecord happen on
        // the main thread.
        RxUtils.runOnMain(this::checkLocalOperationRecord);
    }

    /**
     * Immutable snapshot of the three stored values, used to compare the local switch time with
     * the server's.
     */
    public static class SwitchLanguageOperationRecord{

        private final long timestamp;
        private final String language;
        private final boolean uploaded;

        SwitchLanguageOperationRecord(long timestamp,String language,boolean uploaded){
            this.timestamp = timestamp;
            this.language = language;
            this.uploaded = uploaded;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getLanguage() {
            return language;
        }

        /**
         * Parsed again on each call; null when the stored string does not parse.
         */
        public Integer getLanguageId(){
            return LanguageUtil.parseLanguage(language);
        }

        public boolean isUploaded() {
            return uploaded;
        }

        @Override
        public String toString() {
            return "SwitchLanguageOperationRecord{" +
                    "timestamp=" + timestamp +
                    ", language='" + language + '\'' +
                    ", uploaded=" + uploaded +
                    '}';
        }
    }

    private Observable<SwitchLanguageOperationRecord> getOperationRecordObservable(){
        // Reads preferences on the io scheduler; compareWithServer adds no observeOn, so
        // switchIfServerNewer runs on that io thread.
        return RxUtils.fromSupplier(this::loadOperationRecord)
                .subscribeOn(Schedulers.io());
    }

    private SwitchLanguageOperationRecord loadOperationRecord() {
        boolean recordUploaded = sharedManager.getBoolean(KEY_SWITCH_UPLOADED, false);
        String targetLanguage = sharedManager.getString(KEY_SWITCH_TARGET, "");
        long operationTimestamp = sharedManager.getLong(KEY_SWITCH_TIMESTAMP, -1L);
        return new SwitchLanguageOperationRecord(operationTimestamp,targetLanguage,recordUploaded);
    }

    /**
     *  手表语言上报
     *
     */
    private void uploadOperationRecord(String targetLanguage,long operationTimestamp){
        // Each error is paired with a count from range(1,4). Counts 1 to 3 wait 2^n seconds (2000,
        // 4000, 8000 ms) and resubscribe; the fourth error gets count 4, is re-emitted as an error
        // and ends in the error handler, so the post is tried at most four times.
        languageService.postWatchLanguageSetting(WatchUtil.getWatchId(),targetLanguage,operationTimestamp)
                .retryWhen(errors -> errors.zipWith(Observable.range(1,4),(throwable, integer) -> integer > 3 ? Observable.<Integer>error(throwable) : Observable.just(integer))
                        .flatMap(attempt -> attempt)
                        .flatMap(integer->{
                            // For example, count 2 gives (long)4.0 * 1000 = 4000 ms.
                            long delay = (long)Math.pow(2,integer) * 1000;
                            Logger.debug(TAG,"uploadLauncherSettingToServer retry #" + integer + " delay:" + delay);
                            return Observable.timer(delay, TimeUnit.MILLISECONDS);
                        }))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onOperationRecordUploaded,throwable -> Logger.error(TAG,"checkLocalOperationRecord upload error",throwable));

    }

    private void onOperationRecordUploaded(Object response){
        Logger.debug(TAG,"checkLocalOperationRecord upload operation record");
        onUploadSuccess();
    }

    private void onUploadSuccess() {
        Logger.debug(TAG,"uploadOperationRecordSuccess");
        // The flag write goes to the main thread, the same thread checkLocalOperationRecord reads
        // it on.
        RxUtils.runOnMain(this::markRecordUploaded);
    }

    public void checkLanguageSettingOnServer(Context context,boolean isManual) {
        Logger.debug(TAG,"checkLanguageSettingOnServer start");
        // Uses the same four-attempt backoff as uploadOperationRecord.
        languageService.getWatchAccountInfo(WatchUtil.getWatchId())
                .retryWhen(errors -> errors.zipWith(Observable.range(1,4),(throwable, integer) -> integer > 3 ? Observable.<Integer>error(throwable) : Observable.just(integer))
                        .flatMap(attempt -> attempt)
                        .flatMap(integer->{
                            long delay = (long)Math.pow(2,integer) * 1000;
                            Logger.debug(TAG,"checkLanguageSettingOnServer retry #" + integer + " delay:" + delay);
                            return Observable.timer(delay, TimeUnit.MILLISECONDS);
                        }))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onServerLanguageResponse(context, isManual, response)
                        , throwable -> Logger.error(TAG, "checkLanguageSettingOnServer error", throwable));
    }

    private void onServerLanguageResponse(Context context, boolean isManual, WatchLanguageFromAccount response) {
        Logger.debug(TAG,"checkLanguageSettingOnServer resp: " + response);
        // A null response skips the comparison, so neither the server value nor the local record
        // is acted on.
        if (response != null) {
            compareWithServer(context,response,isManual);
        }
    }

    private void compareWithServer(Context context, WatchLanguageFromAccount response, boolean isManual){
         getOperationRecordObservable().subscribe(record -> switchIfServerNewer(response,context,isManual,record)
                ,throwable -> Logger.error(TAG,"compareAndSwitchLanguageFromServer error",throwable));
    }

    private void switchIfServerNewer(WatchLanguageFromAccount response, Context context, boolean isManual, SwitchLanguageOperationRecord record) {
        long localTimestamp = record.getTimestamp();
        long serverTimestamp = response.getLanguageSettingTime();
        Logger.debug(TAG,"compareAndSwitchLanguageFromServer serverTime:" + serverTimestamp +" localTime:" + localTimestamp);

        // Strict comparison: equal times keep the local side. With no local record the time reads
        // -1, so a server time of 0 or more wins; for example, server 1700 against local 1500
        // applies the server language.
        if(serverTimestamp > localTimestamp){
            Integer serverLanguage = response.getWatchLanguage();
            Logger.debug(TAG,"compareAndSwitchLanguageFromServer serverLanguage:" + serverLanguage);
            LanguageAndCountrySetting.switchLanguageAndCountry(context
                    ,serverLanguage
                    ,response.getInnerModel(),isManual);
            // Marks the local record uploaded so the older local choice is not posted over the
            // server value later.
            onUploadSuccess();
        }else {
            // The local record is as new or newer, so any pending one is uploaded.
            checkLanguageSyncRecord();
        }
    }

}
