/*
 * Caches the folder table read from a DatabaseDao and keeps the cache in step with writes. Every
 * read and write in the class locks on the dao. Each write sets dirty, so the next
 * getFoldersByPosition reloads the whole table with queryForAll before filtering. updateFolders
 * replaces the table on an IO thread, so a read made right after that call may still see the old
 * rows. deleteFolder and getFolderCount run on the caller's thread.
 */
package com.brirevan.i3launcher;

import com.brirevan.more.data.dao.DbFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 文件夹管理类.
 */
public class FolderRepository {

    private static final String TAG = "DbFolderRepository";
    private static final AtomicReference<FolderRepository> instance = new AtomicReference<>();
    /**
     * Starts true so the first lookup loads from the dao. It is package-visible, but this class
     * reads and writes it only under the dao lock.
     */
    boolean dirty = true;
    private List<DbFolder> cachedFolders;
    private final DatabaseDao<DbFolder> dao;

    private FolderRepository(DatabaseDao<DbFolder> dao) {
        this.dao = dao;
    }

    /**
     * The dao passed to the first successful call is kept. The dao argument of every later call is
     * ignored.
     */
    public static FolderRepository getInstance(DatabaseDao<DbFolder> dao) {
        for (; ; ) {
            FolderRepository res = instance.get();
            if (res != null) {
                return res;
            }
            res = new FolderRepository(dao);
            if (instance.compareAndSet(null, res)) {
                return res;
            }
        }
    }

    /**
     * 批量更新文件夹信息.
     *
     * @param folders 新的文件夹列表，会替换表中所有数据
     */
    public void updateFolders(final List<DbFolder> folders) {
        Observable.just(true)
            .map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean aBoolean) {
                    // Clearing and inserting under one lock means no lookup can see the table
                    // empty between the two steps.
                    synchronized (dao) {
                        dirty = true;
                        dao.clearTableData();
                        // The batch-insert result becomes the value passed to onNext, where it is
                        // only logged.
                        return dao.insertForBatch(folders);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    Logger.debug(TAG, "updateDbFolders result = " + result);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "updateDbFolder onError = " + e);
                }

                @Override
                public void onCompleted() {
                    // unused.
                }
            });
    }

    /**
     * 删除文件夹.
     *
     * @param folder 要删除的文件夹
     * @return boolean
     */
    public boolean deleteFolder(DbFolder folder) {
        boolean result;
        Map<String, Object> params = new HashMap<>();
        // Rows are matched by folderPosition alone, not by the whole folder object.
        params.put("folderPosition", folder.getFolderPosition());
        synchronized (dao) {
            result = dao.deleteByColumnName(params);
            dirty = true;
        }
        Logger.debug(TAG, "deleteFolder result = " + result + (folder));
        return result;
    }

    /**
     * 根据所处位置查找文件夹.
     *
     * @param position 文件夹位置
     * @return folderList
     */
    public List<DbFolder> getFoldersByPosition(Long position) {
        // A null position returns null, not an empty list.
        if (position == null) {
            return null;
        }
        synchronized (dao) {
            if (this.cachedFolders == null || this.dirty) {
                this.cachedFolders = dao.queryForAll();
                this.dirty = false;
            }

            // A new list is built on each call, but it holds the cached DbFolder objects
            // themselves.
            List<DbFolder> folderList = new ArrayList<>();
            for (int i = 0; i < this.cachedFolders.size(); i++) {
                DbFolder folder = this.cachedFolders.get(i);
                if (folder != null && position.equals(folder.getFolderPosition())) {
                    folderList.add(folder);
                }
            }
            return folderList;
        }
    }

    /**
     * 获取文件夹个数.
     *
     * @return folderCount
     */
    public long getFolderCount() {
        // Reads the table directly under the dao lock, without the cache.
        synchronized (dao) {
            return dao.getCount();
        }
    }
}
