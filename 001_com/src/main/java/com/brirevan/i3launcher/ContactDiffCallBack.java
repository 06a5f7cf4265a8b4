/*
 * Compares the old and new ContactAdapterBean lists for ListDiffer when ContactAdapter.setContacts
 * swaps in new data. Every pair counts as the same item, so only areContentsTheSame decides which
 * rows get rebound, based on type and the contact fields copied into each bean.
 */
package com.brirevan.i3launcher;

import java.util.List;
import java.util.Objects;

import static com.brirevan.i3launcher.ContactAdapterBean.ACTION_ADD;
import static com.brirevan.i3launcher.ContactAdapterBean.ACTION_CALL;
import static com.brirevan.i3launcher.ContactAdapterBean.ACTION_RECENT;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_CONTACT;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_DIAL_ACTION;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_DIVIDER;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_HOME_PAGE;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_PRESCHOOL_CONTACT;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_TITLE;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_VIDEO_CONTACT;

/**
 * 联系人列表diffCallBack
 *
 */
public class ContactDiffCallBack extends ListDiffer.IndexedCallback {
    private static final String TAG = "ContactDiffCallBack";
    private List<ContactAdapterBean> oldList;
    private List<ContactAdapterBean> newList;

    public ContactDiffCallBack(List<ContactAdapterBean> oldList, List<ContactAdapterBean> newList) {
        // The old list is the adapter's live list, so the diff must finish before that list is
        // changed.
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ContactAdapterBean oldItem = oldList.get(oldItemPosition);
        ContactAdapterBean newItem = newList.get(newItemPosition);
        int oldType = oldItem.getType();
        int newType = newItem.getType();
        // A type change always counts as changed content.
        if (oldType != newType) {
            return false;
        }
        // 联系人首页item，比较首页个数
        if ( oldType == TYPE_HOME_PAGE) {
            return oldItem.getHomePageSize() == newItem.getHomePageSize();
        }

        // 非联系人数据，直接返回true
        if (oldType != TYPE_CONTACT
                && oldType != TYPE_PRESCHOOL_CONTACT
                && TYPE_DIAL_ACTION != oldType
                && TYPE_TITLE != oldType
                && oldType != TYPE_VIDEO_CONTACT
                && oldType != TYPE_DIVIDER) {
            return true;
        }
        // Dividers always report a change, so they rebind on every diff.
        if(oldType == TYPE_DIVIDER){
            return false;
        }
        // 冗余数据，核对是否刷新view
        return oldItem.getLastUpdatedTimestamp() == newItem.getLastUpdatedTimestamp()
                && Objects.equals(oldItem.getPhotoPath(), newItem.getPhotoPath())
                && oldItem.getTotalMissCallCount() == newItem.getTotalMissCallCount()
                && Objects.equals(oldItem.getSalutation(), newItem.getSalutation())
                && Objects.equals(oldItem.getSortSn(), newItem.getSortSn())
                && oldItem.isNew() == newItem.isNew()
                && oldItem.isSupportVideoChat() == newItem.isSupportVideoChat()
                && oldItem.isPreschool() == newItem.isPreschool()
                && !isActionType(oldItem.getActionType());
    }

    private boolean isActionType(int itemType){
        return ACTION_RECENT == itemType||ACTION_ADD==itemType||ACTION_CALL==itemType;
    }
    /**
     * Returning true for every pair means item identity never separates rows.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
