/*
 * Static helpers for the launcher's contact list: ordering DbContact lists, converting between
 * DbContact and ContactBean, and broadcasting the missed-call count. sortContacts is the entry
 * point for ordering. It checks hasCustomSort, then either groups contacts by the default rules or
 * orders them by sortSn, rewriting the caller's list in place. assignSortSn fills missing sortSn
 * values so a list can be ordered by sortSn. getExecutor shares one lazily created RxJava
 * Scheduler backed by a single-thread pool.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ContactUtils {

  private static final String TAG = "ContactUtils";

  /**
   * Created on the first getExecutor call; volatile so the double-checked lock publishes the fully
   * built Scheduler to other threads.
   */
  private static volatile Scheduler executor;

  public static Scheduler getExecutor() {
    if (executor == null) {
      synchronized(ContactUtils.class) {
        if (executor == null) {
          // Core size 0, maximum 1, unbounded queue: ThreadPoolExecutor keeps at most one worker,
          // so submitted tasks run one at a time in queue order, and the idle worker exits after
          // 60 ms.
          executor = Schedulers.from(
              new ThreadPoolExecutor(0, 1,60, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>()));
        }
      }
    }
    return executor;
  }


  public static final int BATCH_SIZE = 5;
  /**
   * Amount assignSortSn adds to the preceding contact's sortSn for each contact that has none.
   */
  public static final int SORT_STEP = 10;

  /**
   * 是否有手动排序过 判断依据：sortSn
   *
   * @param dbContactList 联系人列表
   * @return 是否有手动排序过
   */
  public static boolean hasCustomSort(List<DbContact> dbContactList) {
    boolean hasCustomSort;
    // True when findFirst returns an element for the predicate below, meaning at least one
    // non-null contact carries a sortSn; null elements never satisfy the predicate.
    hasCustomSort =
        CollectionUtils2.findFirst(dbContactList, new Mapper<DbContact, Boolean>() {

          @Override
          public Boolean apply(DbContact dbContact) {
            return matchesCustomSort(dbContact);
          }

          Boolean matchesCustomSort(DbContact dbContact){
            return dbContact != null && dbContact.getSortSn() != null;
          }
        }) != null;
    Logger.debug(TAG, "hasCustomSort:" + hasCustomSort);
    return hasCustomSort;
  }

  /**
   * 给没有sortSn的人分配sortSn,保持已有sortSn 规则是每个没有排序的人的sortSn在前一个人基础上+SORT_STEP
   *
   * @param dbContacts 联系人列表
   */
  public static void assignSortSn(List<DbContact> dbContacts) {
    // Contacts are numbered in list order, so their position decides the values they get.
    if (CollectionUtils2.isEmpty(dbContacts)) {
      return;
    }
    int maxSortSn = 0;
    for (DbContact dbContact : dbContacts) {
      Integer sortSn = dbContact.getSortSn();
      if (sortSn != null) {
        // Tracks the previous contact's value, not the largest seen. For sortSn [null, 30, null,
        // null] the result is [10, 30, 40, 50]; for [50, 20, null] the last one gets 30.
        maxSortSn = sortSn;
      } else {
        maxSortSn = maxSortSn + SORT_STEP;
        dbContact.setSortSn(maxSortSn);
      }
    }
  }

  /**
   * Only one call runs at a time across all threads, because the method locks ContactUtils.class.
   * The caller's list is reordered in place.
   */
  public static synchronized void sortContacts(List<DbContact> dbContacts, boolean showDefaultSort) {
    if (CollectionUtils2.isEmpty(dbContacts)) {
      return;
    }
    // A single contact with a sortSn switches the whole list to sortSn order; otherwise the
    // default grouping is used.
    boolean hasCustomSort = ContactUtils.hasCustomSort(dbContacts);
    if (!hasCustomSort) {
      sortByDefaultRules(dbContacts);
    } else {
      sortBySortSn(dbContacts);
    }
  }

  /**
   * 默认排序规则
   */
  private static void sortByDefaultRules(List<DbContact> dbContacts) {
    List<DbContact> familiarContactList = new ArrayList<>();
    List<DbContact> friendFriendList = new ArrayList<>();
    List<DbContact> friendGroupFriendList = new ArrayList<>();
    List<DbContact> friendFriendRequesterList = new ArrayList<>();
    List<DbContact> groupFriendList = new ArrayList<>();
    List<DbContact> shortNumberContactList = new ArrayList<>();
    List<DbContact> noMatchContactList = new ArrayList<>();
    List<DbContact> finalDbContacts = new ArrayList<>();
    // The checks run in a fixed order and the first match wins: missing type, then non-empty
    // numberId, then empty mobileId with role 0, then the type code.
    for (DbContact dbContact : dbContacts) {
      Integer contactType = dbContact.getContactType();
      if (contactType == null) {
        Logger.debug(TAG, "defaultSort:没有联系人类型的contact=" + dbContact);
        noMatchContactList.add(dbContact);
        continue;
      }
      // A contact with a numberId is held back here and later placed right after the contact it
      // belongs to, instead of being ordered on its own.
      if (!TextUtils.isEmpty(dbContact.getNumberId())) {
        shortNumberContactList.add(dbContact);
        continue;
      }
      if(TextUtils.isEmpty(dbContact.getMobileId()) && dbContact.getRole() != null
          && dbContact.getRole() == 0){
        familiarContactList.add(dbContact);
        continue;
      }
      int type = contactType;
      switch (type) {
        case 0:
          friendFriendList.add(dbContact);
          break;
        case 1:
          friendGroupFriendList.add(dbContact);
          break;
        case 2:
          friendFriendRequesterList.add(dbContact);
          break;
        case 3:
          groupFriendList.add(dbContact);
          break;
        case 5:
          shortNumberContactList.add(dbContact);
          break;
        default:
          noMatchContactList.add(dbContact);
          break;
      }
    }

    // Bucket order is familiar, then type 0, 1, 2 and 3, then unmatched; short-number entries are
    // not added at this point.
    List<DbContact> contacts = new ArrayList<>();
    ContactUtils.sortByUpdateTime(familiarContactList);
    contacts.addAll(familiarContactList);
    contacts.addAll(friendFriendList);
    contacts.addAll(friendGroupFriendList);
    contacts.addAll(friendFriendRequesterList);
    contacts.addAll(groupFriendList);
    contacts.addAll(noMatchContactList);
    // 联系人按照修改时间逆序
    ContactUtils.sortByUpdateTime(contacts);
    for( final DbContact current : contacts){
      finalDbContacts.add(current);
      // Looks for the first remaining short-number entry whose numberId equals the current
      // contact's contactServerId or, for type 3 only, its friendWatchId. A contact without a type
      // never matches.
      DbContact shortNumbcont = CollectionUtils2.findFirst(shortNumberContactList,new Mapper<DbContact, Boolean>() {
        @Override
        public Boolean apply(DbContact input) {
          return matches(input);
        }

        Boolean matches(DbContact input){
          Integer contactType = current.getContactType();
          if(contactType == null){
            return false;
          }
          String numberId = input.getNumberId();
          boolean autoAddCondition = false;
          boolean normalCondition = Objects.equals(current.getContactServerId(), numberId);
          if(contactType == 3){
            autoAddCondition =
                Objects.equals(current.getFriendWatchId(), numberId);
          }
          return autoAddCondition || normalCondition;
        }
      });
      // Removing the entry after placing it means each short-number entry appears once, after the
      // first contact it matches. Example: A with contactServerId s1, then B, plus an entry with
      // numberId s1, gives [A, that entry, B].
      if(shortNumbcont != null){
        finalDbContacts.add(shortNumbcont);
        shortNumberContactList.remove(shortNumbcont);
      }
    }
    // Entries that matched no contact are not copied into the result, so they leave the list; only
    // this log line records them.
    if (!CollectionUtils2.isEmpty(shortNumberContactList)) {
      Logger.debug(TAG, "defaultSort:短号数据错误");
    }

    // The caller's list object is refilled rather than replaced, so other holders of the same
    // reference see the new order.
    dbContacts.clear();
    dbContacts.addAll(finalDbContacts);
  }

  /**
   * 按照sortSn排序
   */
  private static void sortBySortSn(List<DbContact> dbContacts) {
    // Sorts a copy, then writes it back into the caller's list.
    List<DbContact> sortList = new ArrayList<>();
    sortList.addAll(dbContacts);
    Collections.sort(sortList, new Comparator<DbContact>() {
      @Override
      public int compare(DbContact o1, DbContact o2) {
        // Contacts without a sortSn go last and keep their relative order (the sort is stable):
        // sortSn [30, null, 10] becomes [10, 30, null].
        if (o1.getSortSn() == null && o2.getSortSn() == null) {
          return 0;
        }
        if (o1.getSortSn() == null) {
          return 1;
        }
        if (o2.getSortSn() == null) {
          return -1;
        }
        return o1.getSortSn().compareTo(o2.getSortSn());
      }
    });
    dbContacts.clear();
    dbContacts.addAll(sortList);
  }

  /**
   * 按照最新更新时间逆序排序
   */
  private static void sortByUpdateTime(List<DbContact> contactList) {
    Collections.sort(contactList, new Comparator<DbContact>() {
      @Override
      public int compare(DbContact o1, DbContact o2) {
        // The arguments are swapped to give descending order: timestamps 100 and 200 sort as 200,
        // 100.
        return Long.compare(o2.getLastUpdatedTimestamp(), o1.getLastUpdatedTimestamp());
      }
    });
  }

  /**
   * Copies field by field and returns null for null input. The bean's name comes from salutation
   * and its number from mobileNumberNew, while mobileNumber is copied unchanged.
   */
  public static ContactBean toContactBean(DbContact dbContact) {
    if (dbContact == null) {
      return null;
    }
    ContactBean contact = new ContactBean();
    contact.setId(dbContact.getId());
    contact.setContactServerId(dbContact.getContactServerId());
    contact.setMobileId(dbContact.getMobileId());
    contact.setMobileNumber(dbContact.getMobileNumber());
    contact.setIsHide(dbContact.getIsHide());
    contact.setNumberId(dbContact.getNumberId());
    contact.setFriendWatchId(dbContact.getFriendWatchId());
    contact.setSalutation(dbContact.getSalutation());
    contact.setType(dbContact.getContactType());
    contact.setStatus(dbContact.getStatus());
    contact.setAutoCall(dbContact.getAutoCall());
    contact.setCustomIcon(dbContact.getCustomIcon());
    contact.setFriendIcon(dbContact.getFriendIcon());
    contact.setFriendBindNumber(dbContact.getFriendBindNumber());
    contact.setFriendModel(dbContact.getFriendModel());
    contact.setFriendFirmware(dbContact.getFriendFirmware());
    contact.setPhotoPath(dbContact.getPhotoPath());
    contact.setLastUpdatedTimestamp(dbContact.getLastUpdatedTimestamp());
    contact.setIsFrequent(dbContact.getIsFrequent());
    contact.setRole(dbContact.getRole());
    contact.setRemarkFriendName(dbContact.getRemarkFriendName());
    contact.setFriendOriginalName(dbContact.getFriendOriginalName());
    contact.setSortSn(dbContact.getSortSn());
    contact.setVideoChatMissedCallCount(dbContact.getVideoChatMissedCallCount());
    contact.setSupportVideoChat(dbContact.getSupportVideoChat());
    contact.setViewSupportContext(dbContact.getViewSupportContext());
    contact.setGeniusNumber(dbContact.getGeniusNumber());
    contact.setOpenID(dbContact.getOpenID());
    contact.setDialogId(dbContact.getDialogId());
    contact.setMobileNumberNew(dbContact.getMobileNumberNew());
    contact.setRealName(dbContact.getRealName());
    contact.setName(dbContact.getSalutation());
    contact.setCallAuth(dbContact.getCallAuth());
    contact.setNumber(dbContact.getMobileNumberNew());
    contact.setCountryCode(dbContact.getCountryCode());
    contact.setParentReview(dbContact.getParentReview());
    return contact;
  }

  /**
   * Mirrors toContactBean and returns null for null input. The exception is mobileNumber, which is
   * rebuilt from country code and number instead of being read from the bean.
   */
  public static DbContact toDbContact(ContactBean contactBean) {
    if (contactBean == null) {
      return null;
    }
    DbContact dbContact = new DbContact();
    dbContact.setId(contactBean.getId());
    dbContact.setContactServerId(contactBean.getContactServerId());
    dbContact.setContactType(contactBean.getType());
    dbContact.setMobileId(contactBean.getMobileId());
    dbContact.setMobileNumberNew(contactBean.getNumber());
    dbContact.setIsHide(contactBean.getIsHide());
    dbContact.setNumberId(contactBean.getNumberId());
    dbContact.setFriendIcon(contactBean.getFriendIcon());
    dbContact.setFriendBindNumber(contactBean.getFriendBindNumber());
    dbContact.setFriendModel(contactBean.getFriendModel());
    dbContact.setFriendFirmware(contactBean.getFriendFirmware());
    dbContact.setFriendOriginalName(contactBean.getFriendOriginalName());
    dbContact.setFriendWatchId(contactBean.getFriendWatchId());
    dbContact.setPhotoPath(contactBean.getPhotoPath());
    dbContact.setLastUpdatedTimestamp(contactBean.getLastUpdatedTimestamp());
    dbContact.setIsFrequent(contactBean.getIsFrequent());
    dbContact.setRole(contactBean.getRole());
    dbContact.setRemarkFriendName(contactBean.getRemarkFriendName());
    dbContact.setSortSn(contactBean.getSortSn());
    dbContact.setDialogId(contactBean.getDialogId());
    dbContact.setSalutation(contactBean.getName());
    dbContact.setCountryCode(contactBean.getCountryCode());
    dbContact.setAutoCall(contactBean.getAutoCall());
    dbContact.setStatus(contactBean.getStatus());
    dbContact.setVideoChatMissedCallCount(contactBean.getVideoChatMissedCallCount());
    dbContact.setOpenID(contactBean.getOpenID());
    dbContact.setSupportVideoChat(contactBean.getSupportVideoChat());
    dbContact.setViewSupportContext(contactBean.getViewSupportContext());
    dbContact.setGeniusNumber(contactBean.getGeniusNumber());
    dbContact.setCustomIcon(contactBean.getCustomIcon());
    dbContact.setParentReview(contactBean.getParentReview());
    String number = contactBean.getNumber();
    String areaCode = contactBean.getCountryCode();
    // Prefixes only when both parts are non-empty. Country code "+86" with number "12345" gives
    // "+8612345". An empty country code leaves "12345", and an empty or null number is stored as
    // it is.
    dbContact.setMobileNumber(!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(number) ? (areaCode
        + number) : number);
    dbContact.setRealName(contactBean.getRealName());
    dbContact.setCallAuth(contactBean.getCallAuth());
    return dbContact;
  }

  public static List<DbContact> toDbContacts(List<ContactBean> contactBeans){
    // Each element handed to the mapper goes through toDbContact, which turns a null element into
    // null.
    return CollectionUtils2.mapList(contactBeans, new Mapper<ContactBean, DbContact>() {
      @Override
      public DbContact apply(ContactBean input) {
        return convert(input);
      }
      DbContact convert(ContactBean input){
        return toDbContact(input);
      }
    });
  }

  /**
   * 发送未接来电数量变更广播
   *
   * @param context       上下文
   * @param missedCallNum 未接来电数量
   */
  public static void sendMissedCallBroadcast(Context context, int missedCallNum) {
    Logger.info(TAG, "sendMissingCallBroadcast, number = " + missedCallNum);
    // Without a context nothing is sent; the call only logs.
    if (context == null) {
      Logger.info(TAG, "sendMissingCallBroadcast, but context is empty");
      return;
    }
    Intent intent = new Intent();
    // Receivers get the count together with the package name and activity class it belongs to.
    intent.setAction("com.brirevan.i3launcher.ACTION.ACTION_UNREAD_NUMBER_CHANGED");
    intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_NUMBER", missedCallNum);
    intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME", "com.brirevan.i3launcher");
    intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_ACTIVITY",
        "com.brirevan.i3launcher.other.newContact.view.OSContactActivity");
    context.sendBroadcast(intent);
  }
}
