/*
 * Describes one row of the contact and dial lists: an int view type, plus either a snapshot of
 * contact fields or action data such as actionType, icon and title. Each row kind has a static
 * factory that sets only the fields that kind needs, leaving the rest at Java defaults. Contact
 * rows copy photo path, timestamp, missed-call count, salutation and sortSn from the DbContact so
 * ContactDiffCallBack can compare old and new rows. A static map shared by all beans hands out
 * avatar slots through assignSlot until clearSlots empties it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 适配器实体
 *
 */

public class ContactAdapterBean {
    private static final String TAG = "ContactAdapterBean";
    /**
     * 联系人
     */
    public static final int TYPE_CONTACT = 102;

    /**
     * 幼儿模式联系人
     */
    public static final int TYPE_PRESCHOOL_CONTACT = 104;

    /**
     * 联系人首页item
     */
    public static final int TYPE_HOME_PAGE = 100;

    /**
     * 空提示
     */
    public static final int TYPE_EMPTY = 101;

    /**
     * 最后一个添加图标
     */
    public static final int TYPE_HEADER = 103;

    /**
     * 通话记录的item
     * */
    public static final int TYPE_CALL_LOG = 106;

    /**
     * 分段显示标题
     */
    public static final int TYPE_SECTION_TITLE = 107;

    /**
     * 最近拨打、拨打电话界面两个Action的item
     */
    public static final int TYPE_DIAL_ACTION = 108;
    /**
     * type dial action 的actionType: 最近拨打
     */
    public static final int ACTION_RECENT = 109;
    /**
     * type dial action 的actionType: 拨打电话
     */
    public static final int ACTION_CALL = 110;
    /**
     * type dial action 的actionType: 添加联系人
     */
    public static final int ACTION_ADD = 111;

    /**
     * 最近拨打、拨打电话界面中，电话图标与联系人图标中间的空白item
     */
    public static final int TYPE_BLANK = 112;

    /**
     * 最近拨打、添加联系人界面中，title,图标与title重合
     */
    public static final int TYPE_TITLE = 113;
    /**
     * 底部view,最后一个联系人下方的留白
     */
    public static final int TYPE_FOOTER = 114;

    /**
     * 添加联系人按钮的占位item
     */
    public static final int TYPE_PLACEHOLDER_ADD = 115;

    /**
     * 间隔很大的图标中间添加的空间位置
     * */
    public static final int TYPE_SPACER = 116;
    /**
     * 视频聊天界面的联系人item布局类型1
     */
    public static final int TYPE_VIDEO_CONTACT = 117;

    /**
     * 分割线
     */
    public static final int TYPE_DIVIDER = 118;

    /**
     * 添加联系人的view
     */
    public static final int TYPE_ADD_CONTACT = 119;

    /**
     * Size of the avatar slot pool; assignSlot only hands out indices 0 to 7.
     */
    private static final int TOTAL_SLOTS = 8;
    /**
     * 已使用的头像底板索引
     */
    private static Map<Integer, Integer> usedSlots = new HashMap<>();

    /**
     * 联系人实体
     */
    private DbContact contact;
    /**
     * One of the TYPE_ constants; every factory sets it, and ContactAdapter and
     * ContactDiffCallBack switch on it.
     */
    private int type;

    /**
     * 联系人头像地址
     */
    private String photoPath;

    /**
     * 联系人头像最后更新时间
     */
    private long lastUpdatedTimestamp;

    /**
     * 联系人未接电话数量
     */
    private int totalMissCallCount;

    /**
     * 昵称
     */
    private String salutation;

    /**
     * 排序
     */
    private Integer sortSn;

    /**
     * 是否支持视频聊天
     */
    private boolean supportVideoChat;
    /**
     * 是否是新功能
     */
    private boolean isNew;
    /**
     * 是否是幼儿模式样式联系人
     */
    private boolean isPreschool;

    /**
     * 头像底板索引，0-7，-1为无效索引
     */
    private int avatarSlot;

    /**
     * Set only by the dial-action, title and add-contact factories and left at 0 elsewhere. Since
     * 0 is none of the ACTION_ values, ContactDiffCallBack can tell contact rows from action rows.
     */
    private int actionType;
    private int iconRes;
    private String title;

    /**
     * 联系人首页个数
     */
    private int homePageSize;

    public static ContactAdapterBean createEmptyItem() {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_EMPTY);
        return bean;
    }

    /**
     * Title rows carry an actionType, so ContactDiffCallBack always treats them as changed.
     */
    public static ContactAdapterBean createRecentTitle(Context context) {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_TITLE);
        bean.setActionType(ACTION_RECENT);
        bean.setTitle(context.getString(AppResources4.string.os_contact_recently));
        return bean;
    }
    public static ContactAdapterBean createAddTitle(Context context) {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_TITLE);
        bean.setActionType(ACTION_ADD);
        bean.setTitle(context.getString(AppResources4.string.os_contact_add));
        return bean;
    }
    public static ContactAdapterBean createDivider(Context context) {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_DIVIDER);
        return bean;
    }

    public static ContactAdapterBean createAddContactItem(Context context) {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_ADD_CONTACT);
        bean.setActionType(ACTION_ADD);
        bean.setIconRes(AppResources4.drawable.ic_telephone_add);
        bean.setTitle(context.getString(AppResources4.string.os_contact_add));
        bean.setPreschool(false);
        return bean;
    }

    public static ContactAdapterBean createPlaceholder() {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_PLACEHOLDER_ADD);
        return bean;
    }

    /**
     * Type priority is a junior HeaderViews first, then preschool mode, then the plain contact
     * type. For example, isJunior false with isPreschoolMode true gives TYPE_PRESCHOOL_CONTACT.
     */
    public static ContactAdapterBean createContactItem(Context context,DbContact dbContact,
                                                       boolean disableVideoChart ,boolean isPreschoolMode) {
        ContactAdapterBean bean = new ContactAdapterBean();
        int type = HeaderViews.isJunior()
                ? TYPE_VIDEO_CONTACT : isPreschoolMode
                ? TYPE_PRESCHOOL_CONTACT : TYPE_CONTACT;
        bean.setType(type);
        bean.setContact(dbContact);
        // isNew reflects whether FriendWatchIdRegistry contains this contact at the time the bean
        // is built.
        bean.setNew(FriendWatchIdRegistry.getInstance().containsContact(dbContact));
        // These values are copied at creation, so later changes to the DbContact, such as
        // swapItems changing its sortSn, do not reach this bean.
        bean.setPhotoPath(dbContact.getPhotoPath());
        bean.setLastUpdatedTimestamp(dbContact.getLastUpdatedTimestamp());
        bean.setTotalMissCallCount(dbContact.getTotalMissCallCount());
        bean.setSalutation(dbContact.getSalutation());
        bean.setSortSn(dbContact.getSortSn());
        // Video support is decided once here by ContactBusinessUtil.supportsVideoChat and then
        // only read from the bean.
        bean.setSupportVideoChat(ContactBusinessUtil
                .supportsVideoChat(context, dbContact, disableVideoChart));
        bean.setPreschool(isPreschoolMode);
        // May take a slot from the shared static pool; see assignSlot.
        bean.setAvatarSlot(assignSlot(dbContact));
        return bean;
    }

    /**
     * Empties the shared pool so the next qualifying contacts get slots starting from 0 again.
     */
    public static void clearSlots() {
        usedSlots.clear();
    }

    /**
     * Only contacts with an empty mobileId and role 0 get a slot; all others get -1. Qualifying
     * contacts take the lowest free index: the first gets 0, the second 1, up to 7. The ninth and
     * later get a random index from 0 to 7, which may repeat one already taken.
     */
    private static int assignSlot(DbContact contact) {
        String mobileId = contact.getMobileId();
        // 满足条件的联系人才指定索引, -1为无效索引
        if (TextUtils.isEmpty(mobileId) && contact.getRole() != null && contact.getRole() == 0) {
            // 已被占完
            if (TOTAL_SLOTS == usedSlots.size()) {
                // Once all eight indices are taken, slots are no longer unique.
                return new Random().nextInt(TOTAL_SLOTS);
            }

            for (int i = 0; i < TOTAL_SLOTS; i++) {
                if (!usedSlots.containsKey(i)) {
                    // Key and value are both the index; only the key set matters for the lookups.
                    usedSlots.put(i, i);
                    return i;
                }
            }

            // 异常情况仍然随机给出值
            return new Random().nextInt(TOTAL_SLOTS);
        }

        return -1;
    }

    public static ContactAdapterBean createHomePageItem(boolean isPreschoolMode, int homePageSize){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_HOME_PAGE);
        bean.setPreschool(isPreschoolMode);
        // homePageSize has no setter and is written only here.
        bean.homePageSize = homePageSize;
        return bean;
    }
    public static ContactAdapterBean createCallLogItem(){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_CALL_LOG);
        return bean;
    }

    /**
     * TYPE_HEADER marks the trailing add item that ContactAdapter appends after the contacts when
     * showAddItem is set.
     */
    public static ContactAdapterBean createHeaderItem(boolean isPreschoolMode) {
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_HEADER);
        bean.setPreschool(isPreschoolMode);
        return bean;
    }

    public static ContactAdapterBean createRecentActionItem(Context context){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_DIAL_ACTION);
        bean.setActionType(ACTION_RECENT);
        bean.setIconRes(AppResources4.drawable.os_ic_telephone_log);
        bean.setTitle(context.getString(AppResources4.string.os_contact_recently));
        bean.setPreschool(false);
        return bean;
    }
    public static ContactAdapterBean createCallActionItem(Context context){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_DIAL_ACTION);
        bean.setActionType(ACTION_CALL);
        bean.setIconRes(AppResources4.drawable.os_ic_telephone_dial);
        bean.setTitle(context.getString(AppResources4.string.os_contact_call));
        bean.setPreschool(false);
        return bean;
    }
    public static ContactAdapterBean createAddActionItem(Context context){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_DIAL_ACTION);
        bean.setActionType(ACTION_ADD);
        bean.setIconRes(AppResources4.drawable.os_ic_telephone_add);
        bean.setTitle(context.getString(AppResources4.string.os_contact_add));
        bean.setPreschool(false);
        return bean;
    }
    public static ContactAdapterBean createBlankItem(Context context){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_BLANK);
        bean.setPreschool(false);
        return bean;
    }

    public static ContactAdapterBean createFooterItem(Context context){
        ContactAdapterBean bean = new ContactAdapterBean();
        bean.setType(TYPE_FOOTER);
        bean.setPreschool(false);
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DbContact getContact() {
        return contact;
    }

    public void setContact(DbContact contact) {
        this.contact = contact;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public int getTotalMissCallCount() {
        return totalMissCallCount;
    }

    public void setTotalMissCallCount(int totalMissCallCount) {
        this.totalMissCallCount = totalMissCallCount;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public Integer getSortSn() {
        return sortSn;
    }

    public void setSortSn(Integer sortSn) {
        this.sortSn = sortSn;
    }

    public boolean isSupportVideoChat() {
        return supportVideoChat;
    }

    public void setSupportVideoChat(boolean supportVideoChat) {
        this.supportVideoChat = supportVideoChat;
    }

    public boolean isPreschool() {
        return isPreschool;
    }

    public void setPreschool(boolean preschool) {
        isPreschool = preschool;
    }

    public int getHomePageSize() {
        return homePageSize;
    }

    public int getAvatarSlot() {
        return avatarSlot;
    }

    public void setAvatarSlot(int avatarSlot) {
        this.avatarSlot = avatarSlot;
    }

    /**
     * avatarSlot, actionType, iconRes and title are left out of this text.
     */
    @Override
    public String toString() {
        return "ContactAdapterBean{" +
                "type=" + type +
                ", contact=" + contact +
                ", photoPath='" + photoPath + '\'' +
                ", lastUpdateTS=" + lastUpdatedTimestamp +
                ", totalMissCallCount=" + totalMissCallCount +
                ", salutation='" + salutation + '\'' +
                ", sortSn=" + sortSn +
                ", supportVideoChat=" + supportVideoChat +
                ", isNew=" + isNew +
                ", isPreschool=" + isPreschool +
                ", homePageSize=" + homePageSize +
                '}';
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
