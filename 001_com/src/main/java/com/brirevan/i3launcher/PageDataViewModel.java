/*
 * Process-wide holder of home page states for the page-customising screens. loadPageStates fills a
 * working list with cloned copies of states that fetchPageStates reads once from the current
 * OsV2HomePage and caches. getPageStateList, updateEditState and swapPageOrder then use only that
 * working list. loadThemePackPreviewDir resolves the current theme pack's preview directory, first
 * from ThemePackManager and then from the theme pack content provider, and toAddPageItems passes
 * it to PageItemBuilder. Both loads return Observables that must be subscribed to before the list
 * or directory are used.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import rx.Observable;

public class PageDataViewModel {

    private final String TAG = PageDataViewModel.class.getSimpleName();

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PageDataViewModel instance;

    private static final String THEME_PACK_AUTHORITY = "com.brirevan.theme.themepackage.provider";

    /**
     * Working copy edited by the customise screens; it is null until a subscription to
     * loadPageStates has run.
     */
    private List<DbPageState> pageStateList;
    /**
     * Raw states from the data source, kept by reference and returned as they are on later
     * fetches.
     */
    private List<DbPageState> cachedPageStates;
    private final PageItemBuilder pageConverter;
    /**
     * Assigned only when the page manager's current state is an OsV2HomePage at construction time.
     */
    private OsV2HomePage dataSource;

    private String themePackPreviewDir;
    /**
     * -1 means no cached colour, and getDefaultBgColor then reads the resource on each call.
     */
    private int cachedColor = -1;

    public static PageDataViewModel getInstance() {
        if (instance == null) {
            synchronized (PageDataViewModel.class) {
                if (instance == null) {
                    instance = new PageDataViewModel(DynamicPageManager.getInstance(), new PageItemBuilder());
                }
            }
        }
        return instance;
    }

    private PageDataViewModel(DynamicPageManager dynamicPageManager, PageItemBuilder pageItemBuilder) {
        if (dynamicPageManager.getCurrentState() instanceof OsV2HomePage) {
            this.dataSource = (OsV2HomePage) dynamicPageManager.getCurrentState();
        }
        this.pageConverter = pageItemBuilder;
    }

    /**
     * Clears the singleton so the next getInstance builds a fresh object with empty caches;
     * callers still holding the old object keep its data.
     */
    public void release() {
        instance = null;
    }

    /**
     * Returns true at once when the working list has entries; an empty or null list triggers a
     * fetch, which may be answered from the cache.
     */
    public Observable<Boolean> loadPageStates() {
        if (!CollectionUtils2.isEmpty(pageStateList)) {
            return Observable.just(true);
        }
        return fetchPageStates().map(states -> savePageStates(states));
    }

    private Boolean savePageStates(List<DbPageState> states) {
        pageStateList = copyPageStates(states);
        return true;
    }

    /**
     * Null elements are dropped and each remaining state is cloned, so edits to the working list
     * land on objects other than those in cachedPageStates, as far as clone() copies them. A null
     * or empty input yields an empty list.
     */
    private List<DbPageState> copyPageStates(List<DbPageState> states) {
        if (CollectionUtils2.isEmpty(states)) {
            return new ArrayList<>(0);
        }

        List<DbPageState> cloneList = new ArrayList<>();
        for (DbPageState page : states) {
            if (page == null) {
                continue;
            }

            cloneList.add(page.clone());
        }

        return cloneList;
    }

    /**
     * 获取首页Background列表
     * @return
     */
    public Observable<List<DbPageState>> getPageStateList(){
        if (CollectionUtils2.isEmpty(pageStateList)) {
            Logger.info(TAG, "memoryPageStateList is empty,memoryPageStateList maybe not be initialized");
        }

        // Emits the list itself, not a copy, so subscribers see later edits; it may be null or
        // empty if loading has not run.
        return Observable.just(pageStateList);
    }

    /**
     * 获取首页Background列表
     * @return
     */
    public Observable<List<DbPageState>> fetchPageStates() {
        if (!CollectionUtils2.isEmpty(cachedPageStates)) {
            return Observable.just(cachedPageStates);
        }

        // The result is stored as the cache when subscribed; an empty result is skipped by the
        // check above, so the next call fetches again.
        return dataSource.getPageContent().loadPages().map(pages -> cachePageStates(pages));
    }

    private List<DbPageState> cachePageStates(List<DbPageState> pages) {
        cachedPageStates = pages;
        return cachedPageStates;
    }

    public List<PageItem> toAddPageItems(List<DbPageState> states) {
        return pageConverter.buildPageItems(getThemePackPreviewDir(), states);
    }

    /**
     * 修改首页Background层编辑状态
     * @param pagePosition
     * @param editState
     */
    public void updateEditState(int pagePosition,int editState){
        if(CollectionUtils2.isEmpty(pageStateList)){
            return;
        }

        // pagePosition is compared with page ids, and the first match is the one changed.
        int index = CollectionUtils2.indexOfMatching(pageStateList, page -> page.getId() == pagePosition);
        if (index == -1) {
            return;
        }

        pageStateList.get(index).setEditState(editState);
    }

    /**
     * 交换首页两个背景图的Order显示顺序
     *
     * @param pagePositionA
     * @param pagePositionB
     */
    public void swapPageOrder(int pagePositionA, int pagePositionB) {
        if (CollectionUtils2.isEmpty(pageStateList)) {
            return;
        }

        // Example: id 5 at index 0 and id 7 at index 2. Id 5 gets order 2 and id 7 gets order 0,
        // then the two swap places, so each order equals its new index. The other pages' orders
        // are untouched.
        int orderTopA = CollectionUtils2.indexOfMatching(pageStateList, pageState -> pageState.getId() == pagePositionA);
        int orderTopB = CollectionUtils2.indexOfMatching(pageStateList, pageState -> pageState.getId() == pagePositionB);
        if(-1 == orderTopA || -1 == orderTopB){
            return;
        }

        pageStateList.get(orderTopA).setOrder(orderTopB);
        pageStateList.get(orderTopB).setOrder(orderTopA);
        Collections.swap(pageStateList, orderTopA, orderTopB);
    }

    public String getThemePackPreviewDir() {
        return themePackPreviewDir;
    }

    /**
     * Returns true without work once a non-empty directory is stored. Otherwise the theme pack
     * manager's config is tried first, an empty answer falls back to the content provider, and the
     * result is stored even when empty, so an empty outcome is retried on the next call.
     */
    public Observable<Boolean> loadThemePackPreviewDir(Context context) {
        if (!TextUtils.isEmpty(themePackPreviewDir)) {
            return Observable.just(true);
        }

        return Observable.just(true).flatMap(originFlag -> fetchPreviewDirForBoolean(context, originFlag))
                .flatMap(destPreviewDir -> resolvePreviewDir(context, destPreviewDir)).map(dirPath -> setThemePackPreviewDir(dirPath));
    }

    /**
     * The boolean only links this step into the chain and is not read.
     */
    private Observable<String> fetchPreviewDirForBoolean(Context context, Boolean flag) {
        return fetchServerPreviewDir(context);
    }

    private Observable<String> resolvePreviewDir(Context context, String previewDir) {
        if (!TextUtils.isEmpty(previewDir)) {
            return Observable.just(previewDir);
        }

        return resolveLocalPreviewDir(context);
    }

    private Boolean setThemePackPreviewDir(String dirPath) {
        themePackPreviewDir = dirPath;
        return true;
    }

    /**
     * fromCallable runs on the subscribing thread; only the provider query below is moved to the
     * io scheduler.
     */
    private Observable<String> fetchServerPreviewDir(Context context) {
        return Observable.fromCallable(() -> getServerPreviewDir(context));
    }

    private String getServerPreviewDir(Context context) throws Exception {
        ThemePackConfig config = ThemePackManager.getInstance(context).getCurrentThemePack();
        if (config != null && config.getThemePackDir() != null) {
            // The pack directory gets "preview" and separators appended, so "/x/pack" becomes
            // "/x/pack/preview/".
            String dirPath = config.getThemePackDir() + File.separator + "preview" + File.separator;
            Logger.debug(TAG, "getThemePackPreviewDirFromServer " + dirPath);
            return dirPath;
        }

        return "";
    }

    private Observable<String> resolveLocalPreviewDir(final Context context) {

        return Observable.fromCallable(() -> queryLocalPreviewDir(context)).subscribeOn(RxSchedulers.io());
    }

    /**
     * Reads the first row whose isUsing equals "1" and parses its packConfig JSON into
     * ThemePackConfig. A null cursor, a missing column, null JSON or a config without a directory
     * returns "", and any exception is logged and also gives "". The cursor is closed in finally
     * on every path.
     */
    private String queryLocalPreviewDir(final Context context) throws Exception {
        String path = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + THEME_PACK_AUTHORITY);
            cursor = context.getContentResolver().query(uri, null,
                    "isUsing = ?" , new String[]{"1"}, null);
            if (null == cursor) {
                Logger.info(TAG, "getThemePackPreviewDirFromDb cursor is null");
                return "";
            }
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("packConfig");
                if (-1 == index) {
                    Logger.info(TAG, "getThemePackPreviewDirFromDb but can not find index");
                    return "";
                }
                String json = cursor.getString(index);
                if (null == json) {
                    Logger.info(TAG, "getThemePackPreviewDirFromDb but packConfig == null");
                    return "";
                }
                ThemePackConfig config = JSONUtil.fromJSON(json, ThemePackConfig.class);
                if (config != null && config.getThemePackDir() != null) {
                    path = config.getThemePackDir() + File.separator + "preview" + File.separator;
                } else {
                    Logger.info(TAG, "getThemePackPreviewDirFromDb but config == null : " + config);
                    return "";
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getThemePackPreviewDirFromDb:", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }


        Logger.debug(TAG, "getThemePackPreviewDirFromDb " + path);


        return path;
    }


    /**
     * A cached colour other than -1 wins; otherwise the colour resource is read each time and is
     * not stored.
     */
    public int getDefaultBgColor(Context context) {
        if (cachedColor != -1) {
            return cachedColor;
        }

        return context.getResources().getColor(R.color.color_99ffffff);
    }
}
