/*
 * Process-wide access point for two ORMLite-backed tables, app update records and download state
 * records, each reached through its own DatabaseDao on the shared i3launcher.db file. Every public
 * method delegates straight to one of the two DAOs, so behaviour on empty results or failures is
 * whatever DatabaseDao does. getDownloadStatesOf goes one level deeper: it loads an app update
 * through the raw ORMLite Dao and returns that record's foreign collection of download states.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.j256.ormlite.dao.ForeignCollection;
import com.brirevan.clockwidget.module.upgrade.data.DbAppUpdate;
import com.brirevan.clockwidget.module.upgrade.data.DbDownloadState;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UpgradeDbManager implements UpgradeDataStore {

  /**
   * Holds the single instance; it is set once by compare-and-set and never cleared.
   */
  private static final AtomicReference<UpgradeDbManager> instance = new AtomicReference<>();
  /**
   * Set in the constructor and never reassigned, so the null initializers are seen only during
   * construction.
   */
  private DatabaseDao<DbAppUpdate> appUpdateDao = null;
  private DatabaseDao<DbDownloadState> downloadStateDao = null;

  private UpgradeDbManager(Context mContext) {
    // Both DAOs open the same database file name, so the two tables live side by side in one
    // database.
    appUpdateDao = new DatabaseDao<>(mContext, DbAppUpdate.class, "i3launcher.db");
    downloadStateDao = new DatabaseDao<>(mContext, DbDownloadState.class, "i3launcher.db");
  }

  /**
   * Lock-free lazy init. Threads racing here may each build a manager, but only the first
   * compareAndSet wins and every caller gets that one; the other objects are dropped. Only the
   * winning caller's context is used to build the stored DAOs.
   */
  public static UpgradeDbManager getInstance(Context mContext) {
    for (; ; ) {
      UpgradeDbManager current = instance.get();
      if (current != null) {
        return current;
      }
      current = new UpgradeDbManager(mContext);
      if (instance.compareAndSet(null, current)) {
        return current;
      }
    }
  }


  /**
   * 查询满足条件的第一条记录
   *
   * @param key 字段
   * @param object 字段对应的值
   * @param <T> 实体对应的字段类型
   * @return 返回第一条记录，没有则返回 null
   */
  public <T> DbAppUpdate queryFirstAppUpdate(String key, T object) {
    return appUpdateDao.queryForFirst(key, object);
  }

  /**
   * Counterpart of queryFirstAppUpdate for the download state table.
   */
  public <T> DbDownloadState queryFirstDownloadState(String key, T object) {
    return downloadStateDao.queryForFirst(key, object);
  }


  /**
   * 返回所有的DbAppUpdate数据
   */
  public <T> List<DbAppUpdate> listAppUpdates() {
    return appUpdateDao.queryForAll();
  }

  /**
   * 返回所有的DownloadState数据
   *
   * @param <T> 实体对应的字段类型
   */
  public <T> List<DbDownloadState> listDownloadStates() {
    return downloadStateDao.queryForAll();
  }


  /**
   * 删除所有的DbAppUpdate数据
   *
   * @param <T> 实体对应的字段类型
   * @return 受影响的行数
   */
  private <T> int deleteAllAppUpdates() {
    return appUpdateDao.deleteAll();
  }

  /**
   * 删除所有DbDownloadState数据
   *
   * @param <T> 实体对应的字段类型
   * @return 受影响的行数
   */
  private <T> int deleteAllDownloadStates() {
    return downloadStateDao.deleteAll();
  }


  /**
   * 查找满足条件的DbAppUpdate数据
   *
   * @param key 查找条件对应的字段
   * @param value 查找条件对应的值
   * @param <T> 实体对应的字段类型
   */
  public <T> List<DbAppUpdate> queryAppUpdatesByColumn(String key, T value) {
    return appUpdateDao.queryByColumnName(key,value);
  }

  /**
   * 查找满足条件的DownloadState数据
   *
   * @param key 查找条件对应的字段
   * @param object 查找条件对应的值
   * @param <T> 实体对应的字段类型
   */
  public <T> List<DbDownloadState> queryDownloadStatesByColumn(String key, T object) {
    return downloadStateDao.queryByColumnName(key,object);
  }


  /**
   * 插入一个DbAppUpdate记录
   *
   * @param dbAppUpdate AppUpdate实体对象
   */
  public boolean insertAppUpdate(DbAppUpdate dbAppUpdate) {
    return appUpdateDao.insert(dbAppUpdate);
  }

  /**
   * 插入一个DownloadState记录
   *
   * @param dbDownloadState DownloadState实体对象
   */
  public boolean insertDownloadState(DbDownloadState dbDownloadState) {
    return downloadStateDao.insert(dbDownloadState);
  }


  /**
   * 批量删除DbAppUpdate数据
   *
   * @param objects DbAppUpdate对象列表
   */
  public boolean deleteAppUpdates(List<DbAppUpdate> objects) {
    return appUpdateDao.deleteForBatch(objects);
  }

  /**
   * 批量删除DbDownloadState数据
   *
   * @param objects DownloadState对象列表
   */
  public boolean deleteDownloadStates(List<DbDownloadState> objects) {
    return downloadStateDao.deleteForBatch(objects);
  }


  /**
   * 修改一个DbAppUpdate对象
   *
   * @param dbAppUpdate AppUpdate实体对象
   */
  public boolean updateAppUpdate(DbAppUpdate dbAppUpdate) {
    return appUpdateDao.update(dbAppUpdate);
  }

  /**
   * 修改一个DownloadState实体对象
   *
   * @param dbDownloadState DownloadState实体对象
   */
  public boolean updateDownloadState(DbDownloadState dbDownloadState) {
    return downloadStateDao.update(dbDownloadState);
  }


  /**
   * The id must name an existing app update, because ORMLite's queryForId returns null when no row
   * matches and the result is used directly. Underlying SQL errors propagate as SQLException.
   */
  public ForeignCollection<DbDownloadState> getDownloadStatesOf(int id) throws SQLException {
    DbAppUpdate appUpdate = appUpdateDao.getDao().queryForId(id);
    return appUpdate.getDbDownloadState();

  }

}
