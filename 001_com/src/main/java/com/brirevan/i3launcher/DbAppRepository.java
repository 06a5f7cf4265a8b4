package com.brirevan.i3launcher;

import com.brirevan.more.data.dao.DbApp;

import java.util.ArrayList;
import java.util.List;

public interface DbAppRepository {

    List<DbApp> getAllApps();

    void updateApp(DbApp dbApp);

    void insertApp(DbApp dbApp);

    /**
     * Apps are deleted by package name, not by id.
     */
    void deleteApp(String packageName);

    DbApp getAppByPackage(String packageName);

    ArrayList<String> getFavoriteNames();

    ArrayList<String> getAppNames();

    /**
     * Registered listeners are called through onAppChanged with the affected record.
     */
    void addListener(DbAppRepository.DbAppListener listener);

    void removeListener(DbAppRepository.DbAppListener listener);

    interface DbAppListener{
        void onAppChanged(DbApp dbApp);
    }
}
