/*
 * Turns database page states into PageItem rows with holder type 2, finding a preview file for
 * each page type. buildPageItems first lists the files of the cache directory and fetches the
 * special page types from OsStyleConfigManager, keeping both in fields. It then converts each
 * state through toPageItem and drops nulls. Both fields persist between calls.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PageItemBuilder {

    private File[] pageStateShowPreCacheResFile = new File[0];
    private HashSet<String> validIds;

    /**
     * 构造成自定义页面编辑页相关的数据
     *
     * @param dbPageStates 数据库分页相关数据
     * @return Item数据
     */
    public List<PageItem> buildPageItems(String pageStateShowPreCachePath, List<DbPageState> dbPageStates) {
        if (CollectionUtils2.isEmpty(dbPageStates)) {
            return new ArrayList<>(0);
        }
        // Both loads must run before any conversion, because findImagePath reads both fields. A
        // toPageItem call made before any build sees the initial empty array and gets an empty
        // path.
        loadImageFiles(pageStateShowPreCachePath);
        loadValidImageNames();
        List<PageItem> pagingData = new ArrayList<>();
        for (DbPageState dbPageState : dbPageStates) {
            PageItem transfer = toPageItem(dbPageState);
            if (transfer != null) {
                pagingData.add(transfer);
            }
        }
        return pagingData;
    }

    /**
     * 数据转换 - 数据库数据 - 页面展示数据
     *
     * @param processData 数据库数据
     * @return 页面展示数据
     */
    public PageItem toPageItem(DbPageState processData) {
        if (processData == null) {
            return null;
        }
        return new PageItem(processData.getId(), processData.getName(), processData.getExtraData().getTitleName(), 2, findImagePath(processData.getExtraData().getImageName()), processData.getExtraData().getDefaultImageId(), processData.getEditState());
    }

    private void loadImageFiles(String pageStateShowPreCachePath) {
        // An empty path keeps the files from the previous call instead of clearing them.
        if (TextUtils.isEmpty(pageStateShowPreCachePath)) {
            return;
        }
        // 路径不是可读目录时listFiles返回null
        File[] files = new File(pageStateShowPreCachePath).listFiles();
        pageStateShowPreCacheResFile = files != null ? files : new File[0];
    }

    private void loadValidImageNames() {
        validIds = OsStyleConfigManager.getInstance().getSpecialPageTypes();
    }

    /**
     * 通过分页的类型, 找到当前分页对应的预览图
     *
     * @param typeName 分页类型
     * @return 预览图路径
     */
    private String findImagePath(String typeName) {
        String previewPath = "";
        for (File file : pageStateShowPreCacheResFile) {
            // The first file whose name contains the type wins, and listFiles returns files in no
            // set order. For type A with files B.png and A_1.png, the result is A_1.png's path. A
            // type absent from validIds always gives an empty string.
            if (file != null && validIds.contains(typeName) && file.getName().contains(typeName)) {
                previewPath = file.getAbsolutePath();
                break;
            }
        }
        return previewPath;
    }
}
