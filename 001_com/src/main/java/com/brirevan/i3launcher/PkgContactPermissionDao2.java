/*
 * Storage contract for per-package contact-access permission records, looked up by package name.
 * Insert methods are documented as insert-only and kept apart from updates, so callers choose
 * between them, and hasPermission can tell whether a record already exists. A package lookup
 * returns either the whole record or only its permission type as an Integer.
 */
package com.brirevan.i3launcher;

import com.brirevan.contact.data.dao.bean.DbPkgContactPermission;

import java.util.List;

public interface PkgContactPermissionDao2 {

  /**
   * 获取所有有权限记录的pkg
   */
  List<DbPkgContactPermission> getAllPermissions();

  /**
   * 保存一条(仅执行插入操作)
   */
  boolean insertPermission(DbPkgContactPermission dbPkgContactPermission);

  /**
   * 保存多条(仅执行插入操作)
   */
  boolean insertPermissions(List<DbPkgContactPermission> dbPkgContactPermissions);

  /**
   * 更新
   */
  boolean updatePermission(DbPkgContactPermission dbPkgContactPermission);

  /**
   * 更新
   */
  boolean updatePermissions(List<DbPkgContactPermission> dbPkgContactPermissions);

  /**
   * 根据包名和权限状态删除记录
   */
  boolean deletePermission(DbPkgContactPermission dbPkgContactPermission);

  /**
   * 根据包名删除记录
   */
  boolean deletePermissionByPkg(String pkg);

  /**
   * 根据包名获取该包名是否有权限获取联系人
   */
  Integer getPermissionTypeByPkg(String pkg);

  /**
   * 根据包名获取记录
   */
  DbPkgContactPermission getPermissionByPkg(String pkg);

  /**
   * 判断是否已经存在对应包名权限
   */
  boolean hasPermission(DbPkgContactPermission dbPkgContactPermission);

  /**
   * 统计个数
   */
  int getCount();
}
