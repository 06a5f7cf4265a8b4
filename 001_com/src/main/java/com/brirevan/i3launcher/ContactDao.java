package com.brirevan.i3launcher;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.List;

/**
 * Contact storage. Both save methods save or update, so an existing contact can be passed without
 * a separate update path.
 */
public interface ContactDao {

  /**
   * 获取所有联系人数据
   *
   * @return 联系人列表
   */
  List<DbContact> getAllContacts();

  /**
   * 按联系人属性获取
   *
   * @param contactType 联系人属性
   * @return 联系人
   */
  List<DbContact> getContactsByType(int contactType);

  /**
   * 监听数据库里联系人数据的变化
   *
   * @param contactListener 联系人监听
   */
  void setContactListener(ContactListener contactListener);

  /**
   * 保存或更新数据
   *
   * @param dbContactList 联系人列表
   */
  void saveContacts(List<DbContact> dbContactList);

  /**
   * 保存或更新数据
   *
   * @param dbContact 联系人
   * @return true：表示成功，false：表示不成功
   */
  boolean saveContact(DbContact dbContact);
}
