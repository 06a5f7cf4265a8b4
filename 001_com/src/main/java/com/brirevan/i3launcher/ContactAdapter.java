/*
 * Backs a RecyclerView contact screen whose list holds a page-indicator item, a call-log entry,
 * and then either an empty hint or one row per contact plus an optional trailing item. setContacts
 * builds a new list of ContactAdapterBean items, diffs it against the current one with
 * ContactDiffCallBack on the main thread, and swaps it in. getItemViewType maps each bean's type
 * to a view holder and onBindViewHolder fills it. Nicknames, drag and long-press settings live in
 * fields read at bind or touch time. swapItems reorders contacts during a drag by exchanging their
 * sortSn values.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.resource.constant.clockwidget.DefaultDial;
import com.brirevan.common.widget.superellipse.SuperEllipseImageView;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.data.legacy.weichat.DbNickname;
import com.brirevan.ui.widget.indicator.HeadViewIndicator;
import com.brirevan.ui.widget.indicator.OSHeadViewIndicator;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_CALL_LOG;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_CONTACT;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_EMPTY;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_HOME_PAGE;
import static com.brirevan.i3launcher.ContactAdapterBean.TYPE_PRESCHOOL_CONTACT;

@Deprecated
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ContactAdapter";
    /**
     * Receives the holder when a long press may start a drag; onLongClick calls it directly, so it
     * must be set through setLongPressListener before a long press can pass the supportLongClick,
     * dragEnabled and missed-call checks.
     */
    private OnItemLongPressListener longPressListener;
    private Context context;
    /**
     * The list the adapter displays; it is replaced only inside the main-thread runnable posted by
     * setContacts, and swapItems moves entries within it in place.
     */
    private List<ContactAdapterBean> items;
    private LayoutInflater inflater;
    /**
     * Resolved once in the constructor and applied to every contact name at bind time.
     */
    private int contactNameColor;

    /**
     * 四字中文名称的正则
     */
    private static final String chineseNamePattern = "[\u4e00-\u9fa5]{4}";
    /**
     * 联系人首页个数
     */
    private int homePageSize = 3;
    private boolean contactHeaderVisible;
    /**
     * When false, a long press shows longClickHint (only if non-empty) and returns before any of
     * the drag checks.
     */
    private boolean supportLongClick = true;
    private String longClickHint;
    /**
     * Passed to the home-page, contact and trailing beans built in setContacts.
     */
    private boolean isPreschoolMode;
    /**
     * Read only when setContacts runs, so a change shows only after the next setContacts call.
     */
    private boolean showAddItem;//是否显示最后一个添加图标
    /**
     * 保存所有的联系人的昵称
     */
    private Map<String, DbNickname> nicknames;
    /**
     * 是否是大黄蜂设备
     */
    private boolean isBumblebee;
    /**
     * 是否允许拖拽
     */
    private boolean dragEnabled;

    /**
     * Set by setCallLogCount; any non-zero value hides the call-log badge even when the stored
     * missed-call total is non-zero.
     */
    private int callLogCount;

    /**
     * 联系人适配器
     *
     * @param context 上下文
     */
    public ContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        Logger.debug(TAG, "ContactAdapter datas" + items.toString());
        contactNameColor = this.context.getResources().getColor(AppResources4.color.contact_name_normal_color);
        nicknames = new HashMap<>();
        // Computed once here, so every BaseContactViewHolder picks its pressed background from the
        // device state at adapter creation.
        isBumblebee = DeviceUtil.isBumblebeeDevice()
                && WatchUtils.getColorLevel() == DefaultDial.I13_BUMBLEBEE.NUM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null beans fall back to TYPE_CONTACT instead of throwing.
        if (!CollectionUtils2.isValidIndex(items, position)) {
            return TYPE_CONTACT;
        }
        ContactAdapterBean bean = items.get(position);
        return bean == null ? TYPE_CONTACT : bean.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Contact rows come from AsyncLayoutInflaterManager rather than the plain inflater used
        // for the other types.
        if (viewType == TYPE_CONTACT) {
            View view = AsyncLayoutInflaterManager.getInstance()
                    .obtainView(AppResources4.layout.item_contact, parent, false);
            return new ContactViewHolder(view);
        }

        // 幼儿模式的联系人
        if (viewType == TYPE_PRESCHOOL_CONTACT) {
            View itemView = inflater
                    .inflate(AppResources4.layout.item_contact_preschool, parent, false);
            return new PreschoolContactViewHolder(itemView);
        }
        if (viewType == TYPE_HOME_PAGE) {
            return new HeadIndicatorViewHolder(SingletonRegistry
                    .get(HeadViewProvider.class).createHeadView(context));
        }
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(inflater.inflate(AppResources4.layout.layout_empty_contact, parent, false));
        }
        if (viewType == TYPE_CALL_LOG) {
            return new CallLogViewHolder(inflater.inflate(AppResources4.layout.item_call_log, parent, false));
        }
        // Any type not matched above, including TYPE_HEADER from the trailing add item, gets the
        // high-temperature hint layout.
        return new HighTempeHintViewHolder(inflater.inflate(AppResources4.layout.layout_contact_high_tempe_hint, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // ContactViewHolder and PreschoolContactViewHolder both extend BaseContactViewHolder, so
        // both take this branch.
        if (holder instanceof BaseContactViewHolder) {
            bindContactViewHolder((BaseContactViewHolder) holder, position);
        } else if (holder instanceof HighTempeHintViewHolder) {
            // The hint text is black in preschool mode and grey otherwise.
            boolean isPreschoolMode = items.get(position).isPreschool();
            int color = isPreschoolMode ? Color.BLACK :
                    (context.getResources().getColor(AppResources4.color.color_grey_ff999999)) ;
            ((HighTempeHintViewHolder) holder).hintView.setTextColor(color);
        }else if (holder instanceof HeadIndicatorViewHolder) {
            // The indicator gets this item's position, the page count stored on the bean when
            // setContacts built it, and a preschool-specific tab icon.
            ContactAdapterBean bean = items.get(position);
            boolean isPreschoolMode = bean.isPreschool();
            ((HeadIndicatorViewHolder) holder).indicator
                    .setPageInfo(position, bean.getHomePageSize(), isPreschoolMode ?
                            AppResources4.drawable.ic_page_tab_contact_preschool :
                            AppResources4.drawable.ic_page_tag_contact);
        } else if (holder instanceof OSHeadIndicatorViewHolder) {
            Logger.debug(TAG, "onBindViewHolder:homePageSize="
                    + items.get(position).getHomePageSize());
        } else if (holder instanceof CallLogViewHolder){
            bindCallLogViewHolder((CallLogViewHolder) holder,position);
        } else {
            Logger.debug(TAG, "bindCustomViewHolder:holder=" + holder + ",position=" + position);
        }
    }

    private void bindCallLogViewHolder(CallLogViewHolder holder,int position) {
        // Zero, or a missing key since the default is 0, hides the badge.
        int totalCallLogCount = SharedManager.getInstance(context).getInt("key_miss_call", 0);
        Logger.debug(TAG, "onBindCallLogInfoViewHolder  sp count:= " + totalCallLogCount);// 未接电话不是当前联系人，是总数
        boolean isShowCallLog = totalCallLogCount != 0;
        if(isShowCallLog){
            holder.callTimesView.setVisibility(View.VISIBLE);
            // Counts above nine collapse to "9+": a stored 12 shows "9+", while 5 shows "5".
            CharSequence text = totalCallLogCount > 9 ? "9+" : totalCallLogCount + "";
            holder.callTimesView.setText(text);
            // A non-zero callLogCount overrides the text just set and hides the badge.
            if(callLogCount != 0){
                holder.callTimesView.setVisibility(View.GONE);
            }
        }else {
            holder.callTimesView.setVisibility(View.GONE);
        }
        holder.avatar.setImageResource(AppResources4.drawable.ic_call_record);
    }

    public void setCallLogCount(int callLogCount) {
        this.callLogCount = callLogCount;
    }

    private void bindContactViewHolder(final BaseContactViewHolder holder, final int position) {
        // setContacts always places the home-page item at index 0 and the call-log item at index
        // 1. The first contact, at position 2, therefore gets tag 0, the next gets tag 1, and so
        // on.
        final int fixedPosition = position - 2;
        holder.itemView.setTag(fixedPosition);
        ContactAdapterBean bean = items.get(position);
        DbContact contact = bean.getContact();
        Logger.debug(TAG, "onBindViewHolder: position = " + position + ",contact = " + contact);
        // 设置长按滑动事件
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 不支持长按，则弹吐司，并返回false
                Logger.debug(TAG, "onLongClick:supportLongClick=" + supportLongClick);
                if (!supportLongClick) {
                    if (!TextUtils.isEmpty(longClickHint)) {
                        ToastUtil.show(context, longClickHint);
                    }
                    return false;
                }
                // 未开启拖拽则不允许拖动
                if (!dragEnabled) {
                    return false;
                }
                // 有未接来电，不允许拖动
                final int adapterPosition = holder.getAdapterPosition();
                ContactAdapterBean beanData = items.get(adapterPosition);
                DbContact dataContact = beanData.getContact();
                if (dataContact.getTotalMissCallCount() != 0) {
                    return false;
                }
                // Returning true consumes the long press once the listener has been told to start
                // the drag.
                longPressListener.onItemLongPress(holder);
                return true;
            }
        });
        // The contact's last-updated timestamp is the Glide signature and the memory cache is
        // skipped. Together these make Glide reload the avatar after the contact changes, even
        // when the photo path stays the same.
        RequestOptions options = new RequestOptions()
                .placeholder(AppResources4.drawable.default_custom_default)
                .error(AppResources4.drawable.default_custom_default)
                .signature(new ObjectKey(contact.getLastUpdatedTimestamp()))
                .skipMemoryCache(true);
        String photoPath = contact.getPhotoPath();
        Glide.with(context).load(photoPath).apply(options).into(holder.avatar);


        String uid = contact.getFriendWatchId();
        // A missing uid or nickname yields null here, and that null is handed to NicknameBinder
        // unchanged.
        DbNickname dbNickname = this.nicknames.get(uid);
        holder.nameView.setText(ellipsizeName(holder.nameView, contact.getSalutation()));
        NicknameBinder.bind(dbNickname, holder.nameView);

        boolean supportVideoChat = bean.isSupportVideoChat();
        // With a mobile number the call icon is shown, in its video variant when video chat is
        // supported. With no number but video support the video icon is shown. Otherwise the icon
        // is cleared, so a recycled holder shows none.
        if (!TextUtils.isEmpty(contact.getMobileNumber())) {
            holder.stateView.setImageResource(supportVideoChat ?
                    AppResources4.drawable.video_contact_normal_call :
                    AppResources4.drawable.ic_child_contact_normal_call);
        } else if (supportVideoChat) {
            holder.stateView.setImageResource(AppResources4.drawable.video_contact_normal);
        } else {
            holder.stateView.setImageDrawable(null);
        }

        // The "new" badge needs a friendWatchId, the isNew flag from FriendWatchIdRegistry and no
        // numberId; in every other case the badge is hidden, which also resets recycled holders.
        if (contact.getFriendWatchId()!=null && bean.isNew() && contact.getNumberId() == null){
            holder.callTimesView.setVisibility(View.VISIBLE);
            holder.callTimesView.setText(AppResources4.string.new_fun);
        } else {
            holder.callTimesView.setVisibility(View.GONE);
        }

        holder.nameView.setTextColor(contactNameColor);
    }

    /**
     * 四个汉字的名称分两行显示，使看上去更加美观
     *
     * @param view 需要展示的view
     * @param name 待处理的字符
     * @return 处理后的字符，四个汉字时在第二个字后插入\n，再按可用宽度处理
     */
    private String ellipsizeName(TextView view, String name) {
        // Null or empty names become an empty string.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // 如果是四个汉字，则换行显示
        if (name.length() == 4 && name.matches(chineseNamePattern)) {
            name = name.substring(0, 2) + '\n' + name.substring(2, 4);
        }

        // TextWrapper then fits the result into the dp_60 width using the view's own paint.
        return TextWrapper.wrapText(name, view.getPaint(), context.getResources().
                getDimensionPixelOffset(AppResources4.dimen.dp_60));
    }

    /**
     * 设置是否显示添加联系人图标
     *
     * @param showAddItem showAddItem
     */
    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    /**
     * 获取指定位置联系人
     *
     * @param position 位置
     * @return 该位置联系人
     */
    public ContactAdapterBean getItem(int position) {
        // Returns null rather than throwing for an out-of-range position.
        if (CollectionUtils2.isValidIndex(items,position)) {
            return items.get(position);
        }
        return null;
    }

    /**
     * 设置联系人
     *
     * @param contacts          联系人列表
     * @param disableVideoChart 是否具有视频通话能力
     */
    public void setContacts(List<DbContact> contacts, boolean disableVideoChart) {
        // The new list is built on the caller's thread; items itself is not touched until the
        // posted runnable runs.
        final List<ContactAdapterBean> newItems = new ArrayList<>();
        // Home page and call log always lead the list, which is what fixes the position - 2 offset
        // used when binding contacts.
        newItems.add(ContactAdapterBean.createHomePageItem(isPreschoolMode, homePageSize));
        newItems.add(ContactAdapterBean.createCallLogItem());
        if (CollectionUtils2.isEmpty(contacts)) {
            Logger.debug(TAG, "fillList,contacts empty, bind ?=" + WatchUtil.isBound());
            // The empty hint is added only when contacts are empty and the watch is not bound; a
            // bound watch with no contacts shows just the two leading items.
            if(!WatchUtil.isBound()){
                newItems.add(ContactAdapterBean.createEmptyItem());
            }
        } else {
            Logger.debug(TAG, "fillList,contacts size = " + contacts.size());
            for (DbContact contact : contacts) {
                // Each contact bean may take an avatar slot from ContactAdapterBean's static pool,
                // so repeated setContacts calls keep consuming slots until clearSlots runs.
                newItems.add(ContactAdapterBean.createContactItem(context, contact,
                        disableVideoChart, isPreschoolMode));
            }
            // The trailing TYPE_HEADER item is only added after a non-empty contact list.
            if(showAddItem){
                newItems.add(ContactAdapterBean.createHeaderItem(isPreschoolMode));
            }
        }
        // The diff, the list swap and the update dispatch run together on the main thread, so
        // updates always describe the list the adapter holds.
        HandlerUtil.postOnMain(new Runnable() {
            @Override
            public void run() {
                final ListDiffer.DiffResult diffResult = ListDiffer.calculateDiff(
                        new ContactDiffCallBack(items, newItems), false);
                // items is the same list handed to ContactDiffCallBack as the old list, so it may
                // only be cleared after calculateDiff has finished reading it.
                items.clear();
                items.addAll(newItems);
                diffResult.dispatchUpdatesTo(ContactAdapter.this);
            }
        });
    }

    /***
     * 获取联系人列表
     */
    public List<DbContact> getContacts() {
        // Keeps only TYPE_CONTACT and TYPE_PRESCHOOL_CONTACT beans and maps each to its DbContact
        // in list order; no other item type can appear in the result.
        return CollectionUtils2.mapList(CollectionUtils2.filterCopy(items,
                new Mapper<ContactAdapterBean, Boolean>() {
                    @Override
                    public Boolean apply(ContactAdapterBean contactAdapterBean) {
                        int type = contactAdapterBean.getType();
                        return type == TYPE_CONTACT || type == TYPE_PRESCHOOL_CONTACT;
                    }
                }), new Mapper<ContactAdapterBean, DbContact>() {

            @Override
            public DbContact apply(ContactAdapterBean contactAdapterBean) {
                return contactAdapterBean.getContact();
            }
        });
    }


    public void setNicknames(HashMap<String, DbNickname> nicknames) {
        // Equal maps skip the full redraw. A null argument while the current map is non-null is
        // ignored and leaves the old nicknames in place.
        if (Objects.equals(this.nicknames, nicknames)) {
            Logger.debug(TAG, "setNicknames: 设置与已有的相同,不更新布局");
        } else {
            if (nicknames != null) {
                // Entries are copied into the adapter's own map, so later changes to the caller's
                // map are not seen until setNicknames is called again.
                this.nicknames.clear();
                this.nicknames.putAll(nicknames);
                // Every row is rebound because any contact's nickname may have changed.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置联系人首页中的头部指示view是否可见
     *
     * @param contactHeaderVisible
     */
    public void setContactHeaderVisible(boolean contactHeaderVisible) {
        this.contactHeaderVisible = contactHeaderVisible;
    }

    /**
     * 设置有几个联系人首页
     *
     * @param homePageSize
     */
    public void setHomePageSize(int homePageSize) {
        // Read only when setContacts builds the home-page item, so it takes effect on the next
        // setContacts call.
        this.homePageSize = homePageSize;
    }

    /**
     * 长按配置（是否支持长按、长按提示）
     *
     * @param supportLongClick 是否支持长按
     * @param longClickHint    不支持长按情况下，长按时的提示
     */
    public void setLongClickConfig(boolean supportLongClick, String longClickHint) {
        this.supportLongClick = supportLongClick;
        this.longClickHint = longClickHint;
    }

    /**
     * Called during a drag to reorder two contact rows and exchange their sortSn values; returns
     * false when the move is not allowed.
     */
    public boolean swapItems(int fromPosition, int toPosition) {
        // 调整联系人顺序
        final int itemViewTypeFrom = getItemViewType(fromPosition);
        final int itemViewTypeTo = getItemViewType(toPosition);
        Logger.debug(TAG, "swapItemData:itemViewTypeFrom=" + itemViewTypeFrom
                + ",itemViewTypeTo=" + itemViewTypeTo);
        // from为联系人，to也为联系人，才可调换sortSn
        if (!((itemViewTypeFrom == TYPE_CONTACT && itemViewTypeTo == TYPE_CONTACT)
                || (itemViewTypeFrom == TYPE_PRESCHOOL_CONTACT
                && itemViewTypeTo == TYPE_PRESCHOOL_CONTACT))) {
            return false;
        }
        final ContactAdapterBean beanFrom = items.get(fromPosition);
        final ContactAdapterBean beanTo = items.get(toPosition);
        Logger.debug(TAG, "swapItemData:beanFrom=" + beanFrom + ",beanTo=" + beanTo);
        DbContact contactFrom = beanFrom.getContact();
        DbContact contactTo = beanTo.getContact();
        // 有未接来电，则不支持拖拽
        if (contactFrom.getTotalMissCallCount() != 0
                || contactTo.getTotalMissCallCount() != 0) {
            return false;
        }
        // The sortSn values are swapped on the DbContact objects themselves, while each bean keeps
        // the sortSn it copied at creation.
        Integer sortSnFrom = contactFrom.getSortSn();
        contactFrom.setSortSn(contactTo.getSortSn());
        contactTo.setSortSn(sortSnFrom);
        // Removes, then inserts. For fromPosition 3 and toPosition 5 the dragged item ends at 5,
        // and the items formerly at 4 and 5 shift to 3 and 4. No notify call is made here.
        items.add(toPosition, items.remove(fromPosition));
        return true;
    }

    public void setLongPressListener(OnItemLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * 是否允许拖拽
     *
     * @param dragEnabled boolean
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    static class HighTempeHintViewHolder extends RecyclerView.ViewHolder{

        private TextView hintView;

        public HighTempeHintViewHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(AppResources4.id.tv_contact_high_tempe_hint);
        }
    }

    /**
     * 空联系人提示viewholder
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder{

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 指示器
     */
    static class HeadIndicatorViewHolder extends RecyclerView.ViewHolder {
        private HeadViewIndicator indicator;

        HeadIndicatorViewHolder(HeadViewIndicator itemView) {
            super(itemView);
            this.indicator = itemView;
        }
    }

    /**
     * OS版指示器
     */
    static class OSHeadIndicatorViewHolder extends RecyclerView.ViewHolder {
        private OSHeadViewIndicator indicator;

        OSHeadIndicatorViewHolder(OSHeadViewIndicator itemView) {
            super(itemView);
            this.indicator = itemView;
        }
    }

    /**
     * 联系人item
     */
    public class BaseContactViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        SuperEllipseImageView avatar;
        TextView nameView;
        TextView callTimesView;
        ImageView stateView;

        /**
         * Reads the adapter's context and isBumblebee, which is why the class is not static; a
         * cover bitmap is decoded for each holder created.
         */
        public BaseContactViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(AppResources4.id.layout_item_contact_root);
            avatar = (SuperEllipseImageView) itemView.findViewById(AppResources4.id.iv_child_contact_avatar);
            avatar.setCover(BitmapFactory.decodeResource(context.getResources(),
                    AppResources4.drawable.item_oscontact_cover));
            nameView = (TextView) itemView.findViewById(AppResources4.id.tv_child_contact_name);
            callTimesView = (TextView) itemView.findViewById(AppResources4.id.iv_child_contact_call_times);
            stateView = (ImageView) itemView.findViewById(AppResources4.id.iv_child_contact_state);
            // （大黄蜂）设置联系人条目长按点击状态
            if (isBumblebee) {
                root.setBackgroundResource(AppResources4.drawable.bg_list_item_pressed_bumblebee);
            }
        }
    }

    public class CallLogViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout root;
        SuperEllipseImageView avatar;
        TextView nameView;
        TextView callTimesView;
        /**
         * Holds the call-log row views; bindCallLogViewHolder sets only the avatar and the badge.
         */
        public CallLogViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(AppResources4.id.layout_item_call_log_root);
            avatar = (SuperEllipseImageView) itemView.findViewById(AppResources4.id.iv_call_log_avatar);
            Bitmap cover = BitmapFactory.decodeResource(context.getResources(),
                    AppResources4.drawable.item_oscontact_cover);
            avatar.setCover(cover);
            nameView = (TextView) itemView.findViewById(AppResources4.id.tv_call_log_name);
            callTimesView = (TextView) itemView.findViewById(AppResources4.id.iv_call_log_times);
        }
    }

    /**
     * 普通联系人viewHolder
     */
    public class ContactViewHolder extends BaseContactViewHolder {

        public ContactViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 幼儿模式联系人viewHolder
     */
    public class PreschoolContactViewHolder extends BaseContactViewHolder {

        public PreschoolContactViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 切换拖拽状态监听
     */
    public interface OnItemLongPressListener {
        void onItemLongPress(RecyclerView.ViewHolder holder);
    }
}
