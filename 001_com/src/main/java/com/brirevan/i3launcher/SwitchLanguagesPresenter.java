/*
 * Drives the language list screen. loadLanguages starts two paths at once: a local one that shows
 * and stores the bundled asset list on first use, or shows the stored database list afterwards,
 * and a network one that fetches the list for the device model, shows it and replaces the database
 * rows. A lock on the presenter and the serverLanguagesSaved flag keep a late asset save from
 * overwriting a stored server list. Picking a language opens the confirm screen only when
 * LanguageAndCountrySetting reports that a switch is needed, and a disabled function switch closes
 * the screen instead.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.language.entity.LanguageEntity;
import com.brirevan.i3launcher.language.view.SwitchLanguageConfirmActivity;
import com.brirevan.i3launcher.net.watch.bean.language.SupportLanguageConfigResp;
import com.brirevan.i3launcher.net.watch.bean.language.SupportLanguageEntity;
import com.brirevan.initservice.accountbussi.LanguageAndCountrySetting;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class SwitchLanguagesPresenter extends BasePresenter<SwitchLanguagesView> {

    private static final String TAG = "SwitchLanguagesPresenter";

    private static final String KEY_FIRST_TIME_LOAD = "SwitchLanguagePresenter_firstTimeLoadSupportLanguage";
    private static final String DEFAULT_LANGUAGE_FILE = "language/default_support_language.json";

    /**
     * The default is replaced in the constructor by the value read from the feature switch.
     */
    private boolean functionEnabled = true;

    /**
     * Set only after a server list is stored; read and written only under the lock on this
     * presenter.
     */
    private boolean serverLanguagesSaved;

    private final SwitchLanguageRequest api;
    private final DatabaseDao<LanguageEntity> languageDao;
    private final SharedManager sharedManager;

    public SwitchLanguagesPresenter(Context context) {
        api = SwitchLanguageRequest.newInstance(context);
        languageDao = new DatabaseDao<>(context,LanguageEntity.class,"i3launcher.db");
        sharedManager = SharedManager.getInstance(context);

        //功能开关是否开启语言显示列表。true 开启，false 关闭
        functionEnabled = IntegerChecks.isNullOrZero(FeatureSwitch2.getFeatureSwitch(context,"com.brirevan.setting.module.language",true).getSwitchStatus());
    }

    /**
     * The local load is queued on the main thread while the request starts at once, so either list
     * may be shown first and the later one replaces it in the view.
     */
    public void loadLanguages() {
        RxUtils.runOnMain(this::loadSupportLanguages);
        requestLanguageList();
    }

    /**
     *  加载支持的语言：首次从默认配置文件读取，之后从数据库读取
     *
     */
    private void loadSupportLanguages(){
        // The flag defaults to true, so a first load reads the asset; onDefaultLanguagesLoaded
        // clears it.
        if(sharedManager.getBoolean(KEY_FIRST_TIME_LOAD,true)){
            // There is no observeOn here, so onDefaultLanguagesLoaded runs on the io thread and
            // posts the display step to the main thread itself.
            loadDefaultLanguagesObservable()
                    .subscribe(this::onDefaultLanguagesLoaded
                            ,throwable -> Logger.error(TAG,"getDefaultSupportLanguage error"
                                    ,throwable));
        }else {
            // Moves to the main thread before refreshLanguageList touches the view.
            queryLanguagesFromDbObservable()
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(this::refreshLanguageList
                            ,throwable -> Logger.error(TAG
                                    ,"querySupportLanguagesFromDB error ",throwable));
        }
    }

    private void onDefaultLanguagesLoaded(ArrayList<LanguageEntity> defaultLanguages) {
        RxUtils.runOnMain(()-> showLanguageList(defaultLanguages));
        // Stores the asset list unless the server list has already been saved, and clears the
        // first-load flag, so the next load comes from the database.
        synchronized (this) {
            if (!serverLanguagesSaved) {
                saveSupportLanguages(defaultLanguages);
            }
        }
        // Written outside the lock; after this, loadSupportLanguages reads the database instead of
        // the asset.
        sharedManager.saveBoolean(KEY_FIRST_TIME_LOAD,false);
    }

    private void showLanguageList(ArrayList<LanguageEntity> defaultLanguages) {
        SwitchLanguagesView view = getView();
        if(view != null){
            view.showLanguages(defaultLanguages);
            selectCurrentLanguage();
        }
    }

    private void refreshLanguageList(ArrayList<LanguageEntity> entities) {
        SwitchLanguagesView view = getView();
        if (view == null) {
            Logger.debug(TAG,"refreshLanguageList: querySupportLanguagesFromDB: view is null");
            return;
        }
        view.showLanguages(entities);
        selectCurrentLanguage();
    }

    /**
     * Called after each showLanguages so the current language stays marked when the list changes.
     */
    private void selectCurrentLanguage() {
        SwitchLanguagesView view = getView();
        if (view == null) {
            Logger.debug(TAG,"selectCurrentLanguage: view is null");
            return;
        }
        Logger.debug(TAG,"selectCurrentLanguage currentLanguage " + LanguageAndCountrySetting.getLanguage());
        view.selectLanguage(LanguageAndCountrySetting.getLanguage());
    }

    /**
     * showName is only passed on to the confirm screen; languageName decides whether a switch is
     * needed.
     */
    public void switchLanguage(String showName, String languageName) {

        if(!functionEnabled){
            Logger.debug(TAG,"switchLanguage: function switch is disable");
            // With the function switched off, picking any language just closes the view.
            getView().finishView();
            return;
        }

        boolean needSwitch = needSwitch(languageName);
        Logger.debug(TAG, "switchLanguage: need to switch => " + needSwitch);
        // If no switch is needed, nothing happens and the screen stays open.
        if (needSwitch) {
            toConfirmSwitch(showName,languageName);
        }
    }

    private void toConfirmSwitch(String showName, String languageName) {
        SwitchLanguagesView view = getView();
        if(view == null){
            Logger.debug(TAG,"toConfirmSwitch: view is null");
            return;
        }

        SwitchLanguageConfirmActivity.start(view.getContext(),showName,languageName);
    }

    private void requestLanguageList() {

        String model = DeviceInfo6.getModel();
        Logger.debug(TAG,"requestLanguageList model: " + model);

        // No request is made without a client; the local path still runs.
        if(api == null){
            return;
        }

        api.getSupportLanguageConfig(model).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::onLanguageConfigResponse
                        ,throwable -> Logger
                                .warning(TAG, "requestLanguageList error " +
                                        "" + throwable.getMessage()));
    }

    private void onLanguageConfigResponse(SupportLanguageConfigResp supportLanguageConfigResp) {
        ArrayList<LanguageEntity> entities = new ArrayList<>();
        // A null response or list leaves both the shown list and the stored rows untouched.
        if (supportLanguageConfigResp == null || supportLanguageConfigResp.getAppDisplayLanguages() == null) {
            return;
        }

        List<SupportLanguageEntity> list = supportLanguageConfigResp.getAppDisplayLanguages();
        for (SupportLanguageEntity support : list) {
            // Each server entry becomes a LanguageEntity of title and language code, in server
            // order.
            entities.add(new LanguageEntity(support.getTitle(), support.getLanguage()));
        }

        Logger.debug(TAG,"requestLanguageList: requestLanguageList end");
        CollectionUtils2.logList(TAG, entities);

        SwitchLanguagesView view = getView();
        if (view != null) {
            view.showLanguages(entities);
            selectCurrentLanguage();
        }

        Logger.debug(TAG,"requestLanguageList: start refreshSupportLanguagesIntoBD");
        // Stored off the main thread, after the list is shown.
        saveSupportLanguagesAsync(entities);
    }

    private void saveSupportLanguagesAsync(ArrayList<LanguageEntity> entities) {
        RxUtils.fromSupplier(() -> {
                    synchronized (this) {
                        saveSupportLanguages(entities);
                        // Set inside the same lock as the save, so onDefaultLanguagesLoaded either
                        // saves first and is then overwritten, or sees the flag and skips its
                        // save.
                        serverLanguagesSaved = true;
                    }
                    return entities;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }
                        ,throwable -> Logger.error(TAG,"saveSupportLanguagesAsync error",throwable));
    }

    private Observable<ArrayList<LanguageEntity>> queryLanguagesFromDbObservable(){
        return RxUtils.fromSupplier(this::querySupportLanguagesFromDb)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Copies the DAO result into an ArrayList, the type the view takes.
     */
    private ArrayList<LanguageEntity> querySupportLanguagesFromDb() {
        Logger.debug(TAG,"querySupportLanguagesFromDB");
        List<LanguageEntity> dbEntities = languageDao.queryForAll();
        CollectionUtils2.logList(TAG, dbEntities);
        ArrayList<LanguageEntity> entities = new ArrayList<>(dbEntities);
        Logger.debug(TAG,"querySupportLanguagesFromDB end");
        CollectionUtils2.logList(TAG, entities);
        return entities;
    }

    private void saveSupportLanguages(ArrayList<LanguageEntity> entities) {
        // Replaces rather than merges: deleteAll runs before the batch insert, so the table ends
        // up holding only the given list.
        Logger.debug(TAG,"refreshSupportLanguagesIntoBD delete count: "+languageDao.deleteAll());
        Logger.debug(TAG,"refreshSupportLanguagesIntoBD insert result: "+languageDao.insertForBatch(entities));
    }

    private boolean needSwitch(String languageName) {
        Integer targetIntLanguage = LanguageUtil.parseLanguage(languageName);
        return LanguageAndCountrySetting.needSwitchWatchLanguage(targetIntLanguage, false);
    }

    private Observable<ArrayList<LanguageEntity>> loadDefaultLanguagesObservable(){
        return RxUtils.fromSupplier(this::readDefaultLanguagesFromAsset)
                .subscribeOn(Schedulers.io());
    }

    private ArrayList<LanguageEntity> readDefaultLanguagesFromAsset() {
        // Needs an attached view for its context, and runs on the io thread.
        String json = FileUtils.readStringFromAssets(getView().getContext(),DEFAULT_LANGUAGE_FILE);
        // Empty asset text and JSON that parses to null both give an empty list, so callers never
        // receive null.
        if(TextUtils.isEmpty(json)){
            return new ArrayList<>();
        }
        ArrayList<LanguageEntity> defaultLanguages = (ArrayList<LanguageEntity>) JSONUtil.toCollection(json,ArrayList.class,LanguageEntity.class);
        if(defaultLanguages == null){
            return new ArrayList<>();
        }
        return defaultLanguages;
    }
}
