package com.brirevan.i3launcher;

import com.brirevan.more.data.dao.DbApp;

/**
 * 包名: com.brirevan.i3launcher
 * 描述: App数据变化View回调接口
 */
public interface AppChangeListener extends BaseView {

    /**
     * App添加回调
     */
    void onAppAdded(DbApp dbApp);

    /**
     * App移除回调
     */
    void onAppRemoved(DbApp dbApp);

    /**
     * App更新回调
     */
    void onAppUpdated(DbApp dbApp);

    /**
     * App移动回调
     */
    void onAppMoved(DbApp dbApp);
}
