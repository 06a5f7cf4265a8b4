/*
 * Feeds a RecyclerView grid with contact rows, fixed action tiles, header, spacer, divider and
 * footer rows, in a full layout or, when HeaderViews.isJunior(), a lite one. fillList builds a
 * fresh list of ContactAdapterBean rows from the contacts, the bound state, the current Mode and
 * three persisted show flags, and updateItems swaps that list in on the main thread with
 * diff-driven notifications. getItemViewType passes each row's type to onCreateViewHolder, which
 * picks layout and holder, and onBindViewHolder then dispatches on the holder's class. Edit mode
 * shows remove icons; removing or adding a tile saves its flag to SharedManager and informs the
 * EditModeListener, and the change shows on the next fill. swapItem reorders contacts during drags
 * and rewrites their sort numbers.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.brirevan.common.resource.constant.clockwidget.DefaultDial;
import com.brirevan.contact.widget.LiteUnreadView;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.data.legacy.weichat.DbNickname;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.ui.widget.indicator.HeadViewIndicator;
import com.brirevan.utils.storage.SharedManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OsContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OSContactAdapter";

    /**
     * Marker of the stock portrait: isDefaultPortrait and bindPhoto test it with contains, so a
     * photo path holding this text anywhere gets the letter tile instead of a loaded image.
     */
    private static final String DEFAULT_PORTRAIT_NAME = "default_portrait_default";
    /**
     * These two names go to AppMoreModuleSwitchUtil.shouldShowInAppMore and DIAL_PACKAGE is the
     * key for the fun switch lookup; together they gate the dial tile in fillList.
     */
    private static final String SETTING_PACKAGE = "com.brirevan.setting";
    private static final String DIAL_ACTIVITY_CLASS = "com.brirevan.setting.module.dial.activity.DialActivity";
    private static final String DIAL_PACKAGE = "com.brirevan.dial";
    /**
     * Used to turn a custom icon string into bytes before hashing, so the same string gives the
     * same file name on every device charset.
     */
    private static final Charset UTF_8_CHARSET = Charset.forName("utf-8");

    /**
     * Gap between neighbouring sort numbers written by shiftSortUp and shiftSortDown; with a
     * target of 30, the shifted neighbours end at 40, 50, 60 and so on.
     */
    private static final int SORT_STEP = 10;
    private static final int HUNDRED_VALUE = 100;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Keyed by friend watch id and read in bindContactItem; it is only ever changed by
     * setNicknames copying entries into it, so the caller's map is never held.
     */
    private Map<String, DbNickname> nicknameMap;
    /**
     * Rows on screen. They are replaced only inside the main-thread task of updateItems and
     * reordered in place by swapItem, so getItemCount and the notifications stay in step.
     */
    private List<ContactAdapterBean> items;
    /**
     * Copied into each bean when fillList runs, so a change reaches existing rows only after the
     * next fill.
     */
    private boolean isSelectMode;

    /**
     * Read only when fillList or fillLiteList builds the home page row, so it must be set before
     * the fill that should use it.
     */
    private int headerSpanSize = 3;
    private ItemLongPressListener itemLongPressListener;
    /**
     * When false, a long press shows longClickTip (if non-empty) and returns false so the press is
     * not consumed; both values are set together by setLongClickTip.
     */
    private boolean supportLongClick = true;
    private String longClickTip;
    /**
     * Drives remove icon visibility, the compile footer and the spacer height. enterEditMode sets
     * it with a listener call and full rebind; setEditMode sets it silently.
     */
    private boolean isEditMode = false;
    /**
     * Holds whatever "key_miss_call" value the most recent bind read; getMissCallCount reports
     * this cached value rather than reading the store again.
     */
    private int missCallCount;
    public static final String EDIT_MODE_RECENTLY_CALL_KEY = "edit_mode_recently_call";
    public static final String EDIT_MODE_ADD_CONTACT_KEY = "edit_mode_add_contact";
    public static final String EDIT_MODE_DIAL_CALLS_KEY = "edit_mode_dial_calls";
    /**
     * All three flags default to true, are loaded in the constructor, written by setEditItemState
     * and consulted by fillList when it decides which tiles to add.
     */
    private boolean showRecentlyCall = true;
    private boolean showAddContact = true;
    private boolean showDialCalls = true;
    /**
     * Read only for the spacer height under HeaderViews.isJunior(): 22dp when set, 10dp otherwise.
     */
    private boolean highTempMode;
    private EditModeListener editModeListener;
    private static final int ZERO_VALUE = 0;
    /**
     * Decided once in the constructor; when true, BaseContactHolder gives every row a fixed
     * pressed background and setPersonalItemBackground skips theme backgrounds so it is not
     * overwritten.
     */
    private boolean useBumblebeeStyle = false;

    /**
     * enterEditMode reports true through onEditModeChanged; onItemsChanged follows a tile being
     * added or removed, after its show flag has already been saved.
     */
    public interface EditModeListener {
        /**
         * 当切换列表编辑模式时
         * @param isEditMode 是否为编辑模式
         */
        void onEditModeChanged(boolean isEditMode);

        /**
         * 编辑模式下移除列表项后回调
         */
        void onItemsChanged();
    }

    public OsContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        nicknameMap = new HashMap<>();
        // Evaluated once per adapter, so a later change of colour level only shows in a newly
        // created adapter.
        useBumblebeeStyle = DeviceUtil.isBumblebeeDevice()
                && WatchUtils.getColorLevel() == DefaultDial.I13_BUMBLEBEE.NUM;
        // Reads the saved flags before any fill can run, so the first fillList already honours
        // choices made in an earlier edit session.
        loadEditModeSettings();
    }

    /**
     * Each key falls back to true when never saved, so with no saved choices every optional tile
     * is shown.
     */
    private void loadEditModeSettings() {
        showRecentlyCall = SharedManager.getInstance(context).getBoolean(EDIT_MODE_RECENTLY_CALL_KEY, true);
        showAddContact = SharedManager.getInstance(context).getBoolean(EDIT_MODE_ADD_CONTACT_KEY, true);
        showDialCalls = SharedManager.getInstance(context).getBoolean(EDIT_MODE_DIAL_CALLS_KEY, true);

        Logger.info(TAG, "getEditModeDatas, isSHowRecentlyCall = " + showRecentlyCall
                + " isSHowAddContacat = " + showAddContact + " isSHowDialCalls = " + showDialCalls);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int size = items.size();

        // Positions outside the list, and null beans, both report 102, which onCreateViewHolder
        // maps to the regular contact layout; span lookup and swapItem call this with positions
        // that may be stale, and this keeps them from throwing here.
        if (!CollectionUtils2.isValidIndex(items, position)) {
            Logger.debug(TAG, "getItemViewType:size=" + size + ",position=" + position);
            return 102;
        }

        ContactAdapterBean adapterBean = items.get(position);
        if (adapterBean == null) {
            Logger.debug(TAG, "getItemViewType:adapterBean is null");
            return 102;
        }

        return adapterBean.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Types 102, 108, 118, 117/119 and 113 take views from AsyncLayoutInflaterManager, the
        // rest inflate directly; any type not named in this chain, including unknown ones, ends in
        // HighTempHintHolder.
        if (viewType == 102) {
            View view = AsyncLayoutInflaterManager.getInstance().obtainView(R.layout.item_oscontact, parent, false);
            return new ContactHolder(view);
        } else if (viewType == 108) {
            View view = AsyncLayoutInflaterManager.getInstance().obtainView(R.layout.item_fixed_oscontact, parent, false);
            return new FixedContactHolder(view);
        } else if (viewType == 118) {
            View view = AsyncLayoutInflaterManager.getInstance().obtainView(R.layout.view_lite_fixation_head, parent, false);
            return new LiteHeaderHolder(view);
        } else if (viewType == 117 || viewType == 119) {
            View view = AsyncLayoutInflaterManager.getInstance().obtainView(R.layout.view_lite_norman_item, parent, false);
            return new ContactLiteViewHolder(view);
        } else if (viewType == 113) {
            View view = AsyncLayoutInflaterManager.getInstance().obtainView(R.layout.item_unbind_oscontact, parent, false);
            return new UnbindContactHolder(view);
        } else if (viewType == 104) {
            return new PreschoolContactHolder(inflater.inflate(R.layout.item_contact_preschool, parent, false));
        } else if (viewType == 100) {
            // The Space is created in code; onBindViewHolder sets its height: under
            // HeaderViews.isJunior() 22dp in high-temp mode or 10dp, otherwise 38dp in edit mode
            // or 16dp.
            return new SpaceHolder(HeaderViews.createHeaderSpace(context));
        } else if (viewType == 101) {
            return new EmptyContactHolder(inflater.inflate(R.layout.layout_empty_contact, parent, false));
        } else if (viewType == 112) {
            return new NoMoreFooterHolder(inflater.inflate(R.layout.view_no_more_footer, parent, false));
        } else if (viewType == 114) {
            return new CompileFooterHolder(inflater.inflate(R.layout.view_compile_footer, parent, false));
        } else if (viewType == 115) {
            return new NoDataFooterHolder(inflater.inflate(R.layout.view_compile_no_data, parent, false));
        } else {
            return new HighTempHintHolder(inflater.inflate(R.layout.layout_contact_high_tempe_hint, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not view type, so ContactHolder and
        // PreschoolContactHolder share bindContactItem while FixedContactHolder, also a
        // BaseContactHolder, is tested separately.
        if (holder instanceof ContactHolder || holder instanceof PreschoolContactHolder) {
            bindContactItem((BaseContactHolder) holder, position);
        } else if (holder instanceof FixedContactHolder) {
            bindFixedItem((FixedContactHolder) holder, position);
        } else if (holder instanceof LiteHeaderHolder) {
            LiteHeaderHolder liteHeaderHolder = (LiteHeaderHolder) holder;
            liteHeaderHolder.bindLiteHeader();
        } else if (holder instanceof ContactLiteViewHolder) {
            ContactLiteViewHolder liteViewHolder = (ContactLiteViewHolder) holder;
            // A position outside the list leaves the lite holder untouched instead of throwing.
            if (position >= 0 && position < items.size()) {
                setBackgroundFromSettings(liteViewHolder.itemRoot, true);
                ContactAdapterBean liteContact = items.get(position);
                // Type 119 is bound as a local card with no long-press handler; every other lite
                // row is bound as a contact and gets the long-press handler.
                if (liteContact.getType() == 119) {
                    liteViewHolder.bindLocalCard(context, liteContact);
                } else {
                    liteViewHolder.bindContact(context, liteContact);
                    bindLiteLongClick(liteViewHolder, liteContact);
                }
            }

        } else if (holder instanceof UnbindContactHolder) {
            UnbindContactHolder unbindHolder = (UnbindContactHolder) holder;
            bindUnbindItem(unbindHolder, position);
            // Visibility and listener are set on every bind because a recycled holder may carry
            // the state of the other edit mode.
            unbindHolder.removeIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            bindRemoveClick(unbindHolder.removeIcon, items.get(position));
        } else if (holder instanceof HighTempHintHolder) {
            ContactAdapterBean headerBean = items.get(position);
            boolean isPreschool = headerBean.isPreschool();
            HighTempHintHolder hintHolder = (HighTempHintHolder) holder;
            // Preschool rows get black hint text, all others the grey colour resource.
            hintHolder.hintText.setTextColor(isPreschool ? Color.BLACK : context.getResources().getColor(R.color.color_grey_ff999999));
        } else if (holder instanceof HeadIndicatorHolder) {
            ContactAdapterBean headerBean = items.get(position);
            boolean isPreschool = headerBean.isPreschool();
            HeadIndicatorHolder indicatorHolder = (HeadIndicatorHolder) holder;
            indicatorHolder.indicator.setPageInfo(position, 5, isPreschool ? R.drawable.ic_page_tab_contact_preschool : R.drawable.ic_page_tag_contact);
        } else if (holder instanceof SpaceHolder) {
            ((Space) holder.itemView).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(
                    HeaderViews.isJunior() ? (highTempMode ? R.dimen.dp_22 : R.dimen.dp_10) : (isEditMode ? R.dimen.dp_38 : R.dimen.dp_16))));
        } else if (holder instanceof CompileFooterHolder) {
            CompileFooterHolder footerHolder = (CompileFooterHolder) holder;
            // The whole footer is hidden while editing; outside edit mode its compile button is
            // the way into edit mode.
            footerHolder.rootLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            footerHolder.compileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterEditMode();
                }
            });
            // In edit mode the add button stands in its place: it opens the dialog of the entries
            // edit mode can remove, and one a finger adds there comes back on the page.
            footerHolder.addButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            footerHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddIconDialog addDialog = new AddIconDialog(context);
                    addDialog.setAddIconListener(new AddIconDialog.AddIconListener() {
                        @Override
                        public void onIconAdded(int iconType) {
                            // Saves the tile's flag as shown; the list is not rebuilt here, so the
                            // tile appears once the listener, or anything else, calls fillList
                            // again.
                            setEditItemState(iconType, true);
                            if (editModeListener != null) {
                                editModeListener.onItemsChanged();
                            }
                        }

                        // Left empty: the add path only needs onIconAdded.
                        @Override
                        public void onEditModeChanged(boolean isShowRecentlyCall, boolean isShowAddContacat, boolean isShowDialCalls) {
                        }
                    });
                    addDialog.show();
                }
            });

        } else {
            // Holders with nothing to bind, such as the empty, no-more and no-data footers, only
            // log.
            Logger.debug(TAG, "bindCustomViewHolder:holder=" + holder + ",position=" + position);
        }
    }

    /**
     * Same long-press rules as bindContactItem, applied to lite contact rows.
     */
    private void bindLiteLongClick(final ContactLiteViewHolder holder, ContactAdapterBean bean) {
        holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.debug(TAG, "onLongClick:supportLongClick=" + supportLongClick);
                if (!supportLongClick) {
                    if (!TextUtils.isEmpty(longClickTip)) {
                        ToastUtil.showToast(context, longClickTip);
                    }
                    return false;
                } else {
                    // Reads the bean at the holder's adapter position at press time, not the bind
                    // position, since swapItem and updateItems may move rows after binding; a row
                    // without a contact is left unconsumed.
                    if (items.get(holder.getAdapterPosition()).getContact() == null) {
                        return false;
                    }
                    // No null check: when long clicks are supported, setItemLongPressListener must
                    // have been called before any contact is pressed.
                    itemLongPressListener.onItemLongPress(holder);
                    return true;
                }
            }
        });
    }

    public void enterEditMode() {
        Logger.info(TAG, "enterEditMode");

        // The current mode configuration can veto edit mode: the tip is shown and neither the
        // flag, the listener nor the views change.
        if (ModeManager.getInstance().getCurrentConfig().unSupportEditTipEnable()) {
            ToastUtil.showToast(context,
                    ModeManager.getInstance().getCurrentConfig().unSupportEditTip());
            return;
        }

        isEditMode = true;
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(true);
        }
        // Full rebind so remove icons, spacer height and footer buttons all follow the new flag.
        notifyDataSetChanged();
    }

    /**
     * No rebind and no listener call; the caller must refresh the list itself for views to reflect
     * the value.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    /**
     * Binds a contact row in order: theme background, long-press handler, photo or letter tile,
     * nickname, new-message flag, parent review text and finally the salutation, which overrides
     * the nickname when present.
     */
    private void bindContactItem(final BaseContactHolder holder, int position) {
        final ContactAdapterBean contactAdapterBean = items.get(position);
        final DbContact contact = contactAdapterBean.getContact();
        setPersonalItemBackground(holder);

        // The signature makes Glide's cache key depend on the contact's last update time, so an
        // updated contact with the same photo path is loaded again instead of served from cache.
        final RequestOptions options = new RequestOptions().placeholder(R.drawable.default_custom_default)
                .signature(new ObjectKey(contact.getLastUpdatedTimestamp()));

        holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.debug(TAG, "onLongClick:supportLongClick=" + supportLongClick);
                if (!supportLongClick) {
                    if (!TextUtils.isEmpty(longClickTip)) {
                        ToastUtil.showToast(context, longClickTip);
                    }
                    return false;
                } else {
                    if (items.get(holder.getAdapterPosition()).getContact() == null) {
                        return false;
                    }
                    itemLongPressListener.onItemLongPress(holder);
                    return true;
                }
            }
        });
        // Contacts with no mobile id and role 0, and any contact on the stock portrait, go through
        // bindPhoto, which may draw a letter tile; all others load photoPath straight into the
        // avatar.
        if ((TextUtils.isEmpty(contact.getMobileId())
                && contact.getRole() != null
                && contact.getRole() == 0) || isDefaultPortrait(contact.getPhotoPath())) {
            bindPhoto(contactAdapterBean, holder, options);
        } else {
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.wordView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(contact.getPhotoPath())
                    .apply(options)
                    .into(holder.avatarImage);
        }

        final String friendWatchId = contact.getFriendWatchId();

        // The nickname is looked up by friend watch id; a null id or a missing entry hands null to
        // NicknameBinder.
        NicknameBinder.bind(nicknameMap.get(friendWatchId), holder.nameText);
        // The flag shows only for a contact with a friend watch id, marked new by its bean and
        // with no number id; any other contact hides it.
        if (contact.getFriendWatchId() != null && contactAdapterBean.isNew() && contact.getNumberId() == null) {
            holder.newFlagContent.setVisibility(View.VISIBLE);
            // The flag text shrinks to 12 when the new_fun string is longer than two characters;
            // the else branch sets 14 again because a recycled holder may still carry 12.
            if (context.getString(R.string.new_fun).length() > 2) {
                holder.callTimesText.setTextSize(12);
            }
            holder.callTimesText.setText(R.string.new_fun);
            holder.stateImage.setVisibility(View.GONE);
        } else {
            holder.callTimesText.setTextSize(14);
            holder.newFlagContent.setVisibility(View.GONE);
        }

        // Applied after the new flag, so it wins: for role 0, no mobile id and parentReview 0, the
        // waiting text shows and both the new flag and state image are hidden even if just made
        // visible.
        if (TextUtils.isEmpty(contact.getMobileId())
                && contact.getRole() != null
                && contact.getRole() == 0) {
            Integer parentReview = contact.getParentReview();
            if (parentReview != null && parentReview == 0) {
                holder.parentReviewText.setVisibility(View.VISIBLE);
                holder.parentReviewText.setText(R.string.wait_parent_review);
                holder.newFlagContent.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.GONE);
            } else {
                holder.parentReviewText.setVisibility(View.GONE);
            }
        } else {
            holder.parentReviewText.setVisibility(View.GONE);
        }

        // setCustomName returns on an empty salutation, so in that case the nickname text set
        // above stays.
        setCustomName(holder, contact.getSalutation());
    }

    /**
     * A non-empty custom icon is loaded into stateImage through Glide; otherwise the given
     * resource is shown at once.
     */
    private void loadPhotoOrDefault(String customIcon, int defaultResId, BaseContactHolder holder) {
        if (!TextUtils.isEmpty(customIcon)) {
            Glide.with(context)
                    .load(customIcon)
                    .into(holder.stateImage);
        } else {
            holder.stateImage.setImageResource(defaultResId);
        }
    }

    /**
     * 是否用了默认头像
     */
    private boolean isDefaultPortrait(String photoPath) {
        return photoPath != null && photoPath.contains(DEFAULT_PORTRAIT_NAME);
    }

    /**
     * Shows the photo when the path is non-empty and not the stock portrait; otherwise hides the
     * avatar and shows a letter tile coloured by the bean's avatar slot.
     */
    private void bindPhoto(final ContactAdapterBean contactAdapterBean, BaseContactHolder holder, RequestOptions options) {
        DbContact contact = contactAdapterBean.getContact();
        String photoPath = contact.getPhotoPath();
        if (!TextUtils.isEmpty(photoPath) && !photoPath.contains(DEFAULT_PORTRAIT_NAME)) {
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.wordView.setVisibility(View.GONE);

            Glide.with(context)
                    .load(photoPath)
                    .apply(options)
                    .into(holder.avatarImage);
        } else {
            holder.avatarImage.setVisibility(View.GONE);
            holder.wordView.setVisibility(View.VISIBLE);
            // The tile shows the first character of the salutation, so "Mum" gives "M"; an empty
            // salutation shows the new_fun string instead.
            holder.wordView.setText(TextUtils.isEmpty(contact.getSalutation()) ? context.getText(R.string.new_fun) : contact.getSalutation().substring(0, 1));
            ContactLiteUtil.setContactBackground(contactAdapterBean.getAvatarSlot(), holder);
        }
    }

    /**
     * Path is the contact head folder plus the MD5 hex of the icon string's UTF-8 bytes plus
     * ".jpg", so equal icon strings always resolve to the same file.
     */
    public static String getCustomIconPath(String customIcon) {
        return ContactFolderManager.getInstance().getContactHeadFolderPath() + encodeFileName(customIcon) + ".jpg";
    }

    private static String encodeFileName(String customIcon) {
        // An empty string is passed back as it is, leaving just the folder plus ".jpg" in
        // getCustomIconPath.
        if (TextUtils.isEmpty(customIcon)) {
            Logger.debug("convertFileName", "customIcon is null!");
            return customIcon;
        }
        return Md5Util.md5Hex(customIcon.getBytes(UTF_8_CHARSET), false);
    }

    /**
     * Binds a fixed action tile: background, missed-call badge for type 109, remove icon, an icon
     * chosen by action type and the bean's title.
     */
    private void bindFixedItem(FixedContactHolder holder, int position) {
        setPersonalItemBackground(holder);
        final ContactAdapterBean contactAdapterBean = items.get(position);
        // Reset first because the 100-and-over branch below drops the size to 11 and holders are
        // recycled.
        holder.callTimesText.setTextSize(14);
        if (109 == contactAdapterBean.getActionType()) {
            // Badge rules: 0 hides it; 7 shows "7" on os_information; 42 shows "42" on
            // os_information_many; 150 shows the contact_max_missing_call text at size 11 on the
            // same wide background.
            missCallCount = SharedManager.getInstance(context).getInt("key_miss_call", 0);
            Logger.debug(TAG, "miss call number = " + missCallCount);
            if (missCallCount == 0) {
                holder.newFlagContent.setVisibility(View.GONE);
            } else if (missCallCount < 10) {
                holder.newFlagContent.setVisibility(View.VISIBLE);
                holder.callTimesText.setText("" + missCallCount);
                holder.newFlagBackground.setImageResource(R.drawable.os_information);
            } else if (missCallCount < 100) {
                holder.newFlagContent.setVisibility(View.VISIBLE);
                holder.callTimesText.setText("" + missCallCount);
                holder.newFlagBackground.setImageResource(R.drawable.os_information_many);
            } else {
                holder.newFlagContent.setVisibility(View.VISIBLE);
                holder.callTimesText.setTextSize(11);
                holder.callTimesText.setText(context.getString(R.string.contact_max_missing_call));
                holder.newFlagBackground.setImageResource(R.drawable.os_information_many);
            }

            // Outside NORMAL mode the badge is hidden whatever the count.
            if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
                holder.newFlagContent.setVisibility(View.GONE);
            }

        } else {
            holder.newFlagContent.setVisibility(View.GONE);
        }

        // Remove icon visible only while editing; its click opens the confirm dialog set up in
        // bindRemoveClick.
        holder.removeIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        bindRemoveClick(holder.removeIcon, contactAdapterBean);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_custom_default);
        // 110, 109 and 111 each load their own telephone icon; any other action type loads no icon
        // here.
        switch (contactAdapterBean.getActionType()) {
            case 110:
                Glide.with(context)
                        .load(R.drawable.os_ic_telephone_dial)
                        .apply(options)
                        .into(holder.avatarImage);
                break;
            case 109:
                Glide.with(context)
                        .load(R.drawable.os_ic_telephone_log)
                        .apply(options)
                        .into(holder.avatarImage);
                break;
            case 111:
                Glide.with(context)
                        .load(R.drawable.os_ic_telephone_add)
                        .apply(options)
                        .into(holder.avatarImage);
                break;
        }

        // Title size follows setCustomName: 12 for up to five characters, 11 beyond.
        setCustomName(holder, contactAdapterBean.getTitle());
    }

    /**
     * Opens a RemoveIconDialog for the bean; confirming hides that tile by action type rather than
     * removing the row from items.
     */
    private void bindRemoveClick(ImageView removeIcon, final ContactAdapterBean bean) {
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveIconDialog removeDialog = new RemoveIconDialog(context, bean);
                removeDialog.setRemoveListener(new RemoveIconDialog.RemoveIconListener() {
                    @Override
                    public void onConfirmRemove(ContactAdapterBean contactAdapterBean) {
                        Logger.info(TAG, "onItemRemove bean = " + contactAdapterBean);
                        // Saves the flag as hidden; the row stays in items until the next fillList
                        // rebuilds the list without it.
                        setEditItemState(contactAdapterBean.getActionType(), false);
                        if (editModeListener != null) {
                            editModeListener.onItemsChanged();
                        }
                    }

                });
                removeDialog.show();
            }
        });
    }

    /**
     * Binds the unbound-state tiles: theme background when a group item image is set, then either
     * the 109 tile with its badge or the other tile with the badge hidden.
     */
    private void bindUnbindItem(final UnbindContactHolder holder, int position) {
        String imagePath =
                LauncherThemeManager.getInstance(context).getWeChatGroupItemImage();
        // With no theme image the background from the layout stays; with one, Glide decodes it and
        // the target sets it as the root background when ready.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(context)
                    .load(imagePath)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            holder.rootLayout.setBackground(resource);
                        }
                    });
        }
        int type = items.get(position).getActionType();
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_custom_default);
        if (109 == type) {
            Glide.with(context)
                    .load(R.drawable.os_unbind_telephone)
                    .apply(options)
                    .into(holder.unbindImage);
            holder.unbindName.setText(R.string.os_contact_recently);
            // Reset to 14 before the badge update, because updateMissCallCount shrinks to 11 for
            // 100 and over but never sets 14 itself.
            holder.callTimesText.setTextSize(14);
            updateMissCallCount(holder);
        } else {
            // Only the 109 tile shows a badge; any other type hides it so a recycled holder drops
            // a stale count.
            holder.flagContent.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.os_ic_call_tlianj)
                    .apply(options)
                    .into(holder.unbindImage);
            holder.unbindName.setText(R.string.os_contact_add);
        }

    }

    /**
     * Same thresholds as bindFixedItem: 0 hides, below 10 os_information, below 100
     * os_information_many, otherwise the max text at size 11; it also refreshes the cached
     * missCallCount.
     */
    public void updateMissCallCount(UnbindContactHolder holder) {
        missCallCount = SharedManager.getInstance(context).getInt("key_miss_call", 0);
        Logger.debug(TAG, "miss call number = " + missCallCount);
        if (missCallCount == 0) {
            holder.flagContent.setVisibility(View.GONE);
        } else if (missCallCount < 10) {
            holder.flagContent.setVisibility(View.VISIBLE);
            holder.callTimesText.setText("" + missCallCount);
            holder.flagBackground.setImageResource(R.drawable.os_information);
        } else if (missCallCount < 100) {
            holder.flagContent.setVisibility(View.VISIBLE);
            holder.callTimesText.setText("" + missCallCount);
            holder.flagBackground.setImageResource(R.drawable.os_information_many);
        } else {
            holder.flagContent.setVisibility(View.VISIBLE);
            holder.callTimesText.setTextSize(11);
            holder.callTimesText.setText(context.getString(R.string.contact_max_missing_call));
            holder.flagBackground.setImageResource(R.drawable.os_information_many);
        }
    }

    /**
     * Under the bumblebee style the constructor's pressed background stays; otherwise a theme
     * contact image is decoded in the background, with bg_os_contact_item as the fallback.
     */
    private void setPersonalItemBackground(final BaseContactHolder holder) {
        if (useBumblebeeStyle) {
            return;
        }
        String imagePath = LauncherThemeManager.getInstance(context)
                .getContactItemImage();
        if (!TextUtils.isEmpty(imagePath)) {
            // Decoding runs on the io scheduler and the view is touched only on the main thread,
            // where the result is delivered.
            Observable.just(imagePath)
                    .map(new Func1<String, Drawable>() {
                        @Override
                        public Drawable call(String wpFilePath) {
                            if (TextUtils.isEmpty(wpFilePath)) {
                                return null;
                            }

                            Bitmap bitmap = BitmapFactory.decodeFile(wpFilePath);
                            if (bitmap == null) {
                                Logger.debug(TAG, "setPersonalItemBg: file is not bitmap");
                                return null;
                            }

                            // A file holding a valid nine-patch chunk becomes a stretchable
                            // NinePatchDrawable; a plain image has no valid chunk and becomes a
                            // BitmapDrawable.
                            final byte[] chunk = bitmap.getNinePatchChunk();
                            if (NinePatch.isNinePatchChunk(chunk)) {
                                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
                            } else {
                                return new BitmapDrawable(context.getResources(), bitmap);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<Drawable>() {
                        @Override
                        public void call(Drawable resource) {
                            // A null result covers both an empty path and a file that does not
                            // decode; either way the default item background is used, as it is on
                            // error.
                            if (resource == null) {
                                holder.itemRoot.setBackgroundResource(R.drawable.bg_os_contact_item);
                                return;
                            }
                            Logger.debug(TAG, "setPersonalItemBg onResourceReady()");
                            holder.itemRoot.setBackground(resource);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            Logger.error(TAG, "setPersonalItemBg #error: ", e);
                            holder.itemRoot.setBackgroundResource(R.drawable.bg_os_contact_item);
                        }
                    });
        } else {
            // With no theme image, Glide loads the default drawable and the target sets it as the
            // row background.
            Glide.with(context)
                    .load(R.drawable.bg_os_contact_item)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            holder.itemRoot.setBackground(resource);
                        }
                    });
        }
    }

    /**
     * Shorter names get the larger size: "Mum" is set at 12, "Grandpa" at 11. An empty name leaves
     * text and size as they were.
     */
    private void setCustomName(BaseContactHolder holder, String nameWord) {
        if (TextUtils.isEmpty(nameWord)) {
            Logger.info(TAG, "dealCustomName is null");
            return;
        }
        if (nameWord.length() <= 5) {
            holder.nameText.setTextSize(12);
        } else {
            holder.nameText.setTextSize(11);
        }
        holder.nameText.setText(nameWord);
    }

    /**
     * 设置是否是选择模式
     */
    public void setSelectMode(boolean flag) {
        // Rebinds at once, but beans keep the flag they got at the last fill, so new rows pick it
        // up only after fillList.
        isSelectMode = flag;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for any position outside the list.
     */
    public ContactAdapterBean getBean(int position) {
        return CollectionUtils2.isValidIndex(items, position) ? items.get(position) : null;
    }

    /**
     * 当前模式是否支持显示最近通话
     */
    private boolean isSupportedMode() {
        // Only these six modes add the recent-call tile in fillList; in any other mode it is left
        // out whatever its show flag says.
        Mode currentMode = ModeManager.getInstance().getCurrentMode();

        return currentMode == Mode.NORMAL || currentMode == Mode.SLEEP_MODE ||
                currentMode == Mode.HIGH_TEMP || currentMode == Mode.CLASS_MODE
                || currentMode == Mode.LONG_BATTERY_MODE
                || currentMode == Mode.OFFICIAL_DISABLE_MODE;
    }


    /**
     * 更新联系人列表数据
     *
     * @param contacts  联系人列表
     * @param hasNewSos 已添加好友用户是否有新的消息通知
     */
    public void fillList(List<DbContact> contacts, boolean hasNewSos) {
        // The lite layout takes its own path and ignores the three show flags and the footer.
        if (HeaderViews.isJunior()) {
            fillLiteList(contacts, hasNewSos);
        } else {
            Logger.info(TAG, "fillList contacts size = " +
                    (CollectionUtils3.isEmpty(contacts) ? 0 : contacts.size()));
            final List<ContactAdapterBean> newItems = new ArrayList<>();
            // The home page row is always index 0, in both the unbound and bound lists.
            newItems.add(ContactAdapterBean.createHomePageItem(isSelectMode, headerSpanSize));

            // Unbound watch: only title tiles, a placeholder and the footer, never contacts.
            if (!WatchUtil.isBound()) {
                if (showRecentlyCall) {
                    newItems.add(ContactAdapterBean.createRecentTitle(context));
                }
                if (showAddContact) {
                    newItems.add(ContactAdapterBean.createAddTitle(context));
                }
                // When both title tiles are hidden, the placeholder keeps a row between the home
                // page row and the footer.
                if (!showRecentlyCall && !showAddContact) {
                    newItems.add(ContactAdapterBean.createPlaceholder());
                }

                newItems.add(ContactAdapterBean.createFooterItem(context));

                updateItems(newItems);
                return;
            }

            //只有支持的模式才加载最近通话
            if (isSupportedMode() && showRecentlyCall) {
                newItems.add(ContactAdapterBean.createRecentActionItem(context));
            }

            if (!CollectionUtils2.isEmpty(contacts)) {

                // Runs once per fill before any contact bean is built, and is skipped when there
                // are no contacts.
                ContactAdapterBean.clearSlots();

                for (DbContact item : contacts) {
                    newItems.add(ContactAdapterBean.createContactItem(context, item, hasNewSos, isSelectMode));
                }

                // In HIGH_TEMP mode a header row follows the contacts, but only when there is at
                // least one contact.
                if (ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP) {
                    newItems.add(ContactAdapterBean.createHeaderItem(isSelectMode));
                }
            }

            // Dial and add tiles are added only in NORMAL mode.
            if (ModeManager.getInstance().getCurrentMode() == Mode.NORMAL) {
                NetFunSwitch dialSwitch = SingletonRegistry.get(FunSwitchManager.class)
                        .getFunSwitch(DIAL_PACKAGE);
                Logger.info(TAG, "fillList, dialSwitch = " + dialSwitch + " status = "
                        + (dialSwitch == null || dialSwitch.getSwitchStatus() == null ? -1 : dialSwitch.getSwitchStatus()));
                // The dial tile needs all three: the switch absent, its status absent or 0, the
                // app-more check passing and the show flag set; a switch status of 1 hides it.
                if ((dialSwitch == null || dialSwitch.getSwitchStatus() == null || (dialSwitch.getSwitchStatus() != null && dialSwitch.getSwitchStatus() == 0))
                        && AppMoreModuleSwitchUtil.shouldShowInAppMore(context, SETTING_PACKAGE, DIAL_ACTIVITY_CLASS)
                        && showDialCalls) {
                    newItems.add(ContactAdapterBean.createCallActionItem(context));
                }

                if (showAddContact) {
                    newItems.add(ContactAdapterBean.createAddActionItem(context));
                }
            }

            // Footer is always last. A bound watch in NORMAL with 3 contacts and every tile shown
            // gives home, recent, 3 contacts, dial, add, footer: 8 rows.
            newItems.add(ContactAdapterBean.createFooterItem(context));
            updateItems(newItems);
        }
    }

    /**
     * Lite list: home page row and divider always, then contacts for a bound watch, then the
     * add-contact row in NORMAL mode only; no footer, no show flags.
     */
    private void fillLiteList(List<DbContact> contacts, boolean hasNewSos) {
        Logger.info(TAG, "fillLiteList contacts size = " +
                (CollectionUtils3.isEmpty(contacts) ? 0 : contacts.size()));

        final List<ContactAdapterBean> newItems = new ArrayList<>();
        newItems.add(ContactAdapterBean.createHomePageItem(isSelectMode, headerSpanSize));
        newItems.add(ContactAdapterBean.createDivider(context));

        if (!WatchUtil.isBound()) {
            // Unbound watch stops at the two fixed rows.
            updateItems(newItems);
            return;
        }

        if (!CollectionUtils2.isEmpty(contacts)) {

            // Cleared once before the contact beans of this fill are created, as in fillList.
            ContactAdapterBean.clearSlots();

            for (DbContact item : contacts) {
                newItems.add(ContactAdapterBean.createContactItem(context, item, hasNewSos, isSelectMode));
            }
        }

        //只有普通模式才加载添加联系人项
        if (ModeManager.getInstance().getCurrentMode() == Mode.NORMAL) {
            newItems.add(ContactAdapterBean.createAddContactItem(context));
        }

        updateItems(newItems);
    }

    /**
     * Works out the diff against the current items, replaces the items and sends the
     * notifications together in one main-thread task, so the adapter's contents and the change
     * events it reports never drift apart.
     */
    private void updateItems(final List<ContactAdapterBean> newItems) {
        HandlerUtil.postOnMain(new Runnable() {
            @Override
            public void run() {
                // items is read inside the posted task, so back-to-back fills each diff against
                // whatever list the previous task left.
                final ListDiffer.DiffResult diffResult = ListDiffer.calculateDiff(new ContactDiffCallBack(items,newItems),false);
                items.clear();
                items.addAll(newItems);
                diffResult.dispatchUpdatesTo(new ValueListener() {
                    @Override
                    public void onStateChanged(int position, int count) {
                        // Positions are shifted by one. An insert at 3 of 2 rows with 10 rows now
                        // present notifies inserted 4..5, then changed from 4 for 7 rows.
                        int realPostion = position + 1;
                        int realCount = items.size() - position;
                        OsContactAdapter.this.notifyItemRangeInserted(realPostion, count);
                        OsContactAdapter.this.notifyItemRangeChanged(realPostion, realCount);
                    }

                    @Override
                    public void onCountChanged(int position, int count) {
                        Logger.info(TAG, "onRemoved position :" + position);
                        // Removal is reported one position later with the diff's count unchanged:
                        // removed at 2, count 1 notifies position 3.
                        int realPostion = position + 1;
                        int realCount = count;
                        OsContactAdapter.this.notifyItemRangeRemoved(realPostion, realCount);
                    }

                    @Override
                    public void onIndexChanged(int fromPosition, int toPosition) {
                        Logger.info(TAG, "notifyItemMoved fromPosition :" + fromPosition + " toPosition:" + toPosition);
                        // A move from 2 to 5 is reported as 3 to 6, then the 4 rows from 3 to 6
                        // are marked changed so they rebind.
                        int realFromPostion = fromPosition + 1;
                        int realToPostion = toPosition + 1;
                        OsContactAdapter.this.notifyItemMoved(realFromPostion, realToPostion);
                        OsContactAdapter.this.notifyItemRangeChanged(Math.min(realFromPostion, realToPostion), Math.abs(fromPosition - toPosition) + 1);
                    }

                    @Override
                    public void onStateChangedWithData(int positionStart, int itemCount, Object payload) {
                        Logger.info(TAG, "onChanged position :" + positionStart);
                        // Changes keep the diff's start but add one to the count: start 4, count 2
                        // notifies 3 rows from 4 with the payload.
                        int realCount = itemCount + 1;
                        OsContactAdapter.this.notifyItemRangeChanged(positionStart, realCount, payload);
                    }
                });
            }
        });
    }

    /**
     * Returns only the contacts of rows typed 102 or 104, in list order and as a new list; lite
     * rows (117) and every tile, header or footer row are left out.
     */
    public List<DbContact> getContacts() {
        return CollectionUtils2.mapList(
                CollectionUtils2.filterCopy(items, new Mapper<ContactAdapterBean, Boolean>() {

                    @Override
                    public Boolean apply(ContactAdapterBean source) {
                        int itemViewType = source.getType();
                        return itemViewType == 102
                                || itemViewType == 104;
                    }
                }),
                new Mapper<ContactAdapterBean, DbContact>() {
                    @Override
                    public DbContact apply(ContactAdapterBean source) {
                        return source.getContact();
                    }
                });
    }

    public void setNicknames(HashMap<String, DbNickname> nicknames) {
        // An equal map skips the rebind; a null map is ignored and the current nicknames stay.
        if (Objects.equals(nicknameMap, nicknames)) {
            Logger.debug(TAG, "setNicknames: 设置与已有的相同,不更新布局");
            return;
        }
        if (nicknames != null) {
            // Copies the entries, so later changes to the caller's map do not reach the adapter.
            nicknameMap.clear();
            nicknameMap.putAll(nicknames);
            notifyDataSetChanged();
            Logger.info(TAG, "setNickname:  nicknameMap=" + nicknameMap);
        }
    }

    /**
     * Takes effect on the next fill, when the home page row is built.
     */
    public void setHeaderSpanSize(int headerSpanSize) {
        this.headerSpanSize = headerSpanSize;
    }

    /**
     * When supportLongClick is false, a long press shows longClickTip if it is non-empty and is
     * not consumed.
     */
    public void setLongClickTip(boolean supportLongClick, String longClickTip) {
        this.supportLongClick = supportLongClick;
        this.longClickTip = longClickTip;
    }

    public void resetEditState(boolean isEdit) {
    }

    /**
     * 列表项交换数据
     *
     * @return true：数据调整成功
     */
    public boolean swapItem(int fromPosition, int toPosition) {
        //只有同类型的联系人项之间允许拖拽
        int itemViewTypeFrom = getItemViewType(fromPosition);
        int itemViewTypeTo = getItemViewType(toPosition);
        Logger.debug(TAG, "swapItemData:" + "itemViewTypeFrom=" + itemViewTypeFrom + ",itemViewTypeTo=" + itemViewTypeTo);
        // Both ends must share a type from 102, 104 or 117: 102 with 102 passes, 117 with 117
        // passes, 102 with 104 is rejected and nothing changes.
        if ((itemViewTypeFrom != 102
                || itemViewTypeTo != 102)
                && (itemViewTypeFrom != 104
                || itemViewTypeTo != 104) && (itemViewTypeFrom != 117 ||
                itemViewTypeTo != 117)) {
            return false;
        }

        ContactAdapterBean beanFrom = items.get(fromPosition);
        ContactAdapterBean beanTo = items.get(toPosition);
        Logger.debug(TAG, "swapItemData:" + "beanFrom=" + beanFrom + ",beanTo=" + beanTo);
        DbContact contactFrom = beanFrom.getContact();
        // The target row must hold a contact; a null sort number there aborts with no sort number
        // or row changed.
        Integer sortSnTo = beanTo.getContact().getSortSn();
        if (sortSnTo == null) {
            Logger.info(TAG, "moveData, sortSnTo is null");
            return false;
        }

        // Moving to a lower index shifts the rows in between down the list and raises their
        // numbers; moving higher shifts them up and lowers them.
        if (fromPosition > toPosition) {
            shiftSortUp(fromPosition, toPosition, contactFrom, sortSnTo);
        } else {
            shiftSortDown(fromPosition, toPosition, contactFrom, sortSnTo);
        }

        // The row moves only after renumbering, so both loops read the rows at their positions
        // before the move.
        items.add(toPosition, items.remove(fromPosition));
        return true;
    }

    /**
     * From 5 to 2 with target 30: the moved contact gets 30, rows 2, 3 and 4 get 40, 50 and 60,
     * and after the move they sit at 3, 4 and 5.
     */
    private void shiftSortUp(int fromPosition, int toPosition, DbContact contactFrom, Integer sortSnTo) {
        int sortSn = sortSnTo;
        // 向上移动时，其后的联系人排序号依次递增
        contactFrom.setSortSn(sortSn);
        for (int i = toPosition; i < fromPosition; i++) {
            DbContact contactTo = items.get(i).getContact();
            // A row with a null sort number is skipped but sortSn still advances, so the rows
            // after it keep their ten-step gaps.
            if (contactTo.getSortSn() != null) {
                contactTo.setSortSn(sortSn + SORT_STEP);
            }
            sortSn += SORT_STEP;
        }
    }

    /**
     * From 1 to 4 with target 40: the moved contact gets 40, rows 4, 3 and 2 get 30, 20 and 10,
     * and after the move they sit at 3, 2 and 1.
     */
    private void shiftSortDown(int fromPosition, int toPosition, DbContact contactFrom, Integer sortSnTo) {
        int sortSn = sortSnTo;
        // 向下移动时，其前的联系人排序号依次递减
        contactFrom.setSortSn(sortSn);
        for (int i = toPosition; i > fromPosition; i--) {
            DbContact contactTo = items.get(i).getContact();
            if (contactTo.getSortSn() != null) {
                contactTo.setSortSn(sortSn - SORT_STEP);
            }
            sortSn -= SORT_STEP;
        }
    }

    public void setItemLongPressListener(ItemLongPressListener itemLongPressListener) {
        this.itemLongPressListener = itemLongPressListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setGridSpanLookup(recyclerView);
    }

    /**
     * Called on attach; replaces any span lookup already set on a GridLayoutManager and does
     * nothing for other layout managers.
     */
    public void setGridSpanLookup(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // On an unbound watch every row spans 2, whatever its type.
                    if (!WatchUtil.isBound()) {
                        return 2;
                    }
                    int itemViewType = getItemViewType(position);
                    // The listed full-width types span 2; every other row, including contacts and
                    // action tiles, spans 1.
                    if (100 == itemViewType
                            || 112 == itemViewType
                            || 101 == itemViewType
                            || 114 == itemViewType
                            || 115 == itemViewType
                            || 103 == itemViewType
                            || 113 == itemViewType) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * Called with the pressed holder, from the long-press handlers of contact and lite contact
     * rows.
     */
    public interface ItemLongPressListener {
        void onItemLongPress(RecyclerView.ViewHolder holder);
    }

    static class EmptyContactHolder extends RecyclerView.ViewHolder {
        EmptyContactHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeadIndicatorHolder extends RecyclerView.ViewHolder {
        private HeadViewIndicator indicator;

        HeadIndicatorHolder(HeadViewIndicator itemView) {
            super(itemView);
            this.indicator = itemView;
        }
    }

    public class NoDataFooterHolder extends RecyclerView.ViewHolder {

        public NoDataFooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer with the compile button that enters edit mode, and the add button used while editing;
     * bound in onBindViewHolder.
     */
    public class CompileFooterHolder extends RecyclerView.ViewHolder {
        Button compileButton;
        Button addButton;
        RelativeLayout rootLayout;

        public CompileFooterHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_compile_root);
            compileButton = (Button) itemView.findViewById(R.id.btn_compile);
            addButton = (Button) itemView.findViewById(R.id.btn_add_icon);
        }
    }

    public class NoMoreFooterHolder extends RecyclerView.ViewHolder {

        public NoMoreFooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of an unbound-state tile: image, name, missed-call badge and remove icon.
     */
    public class UnbindContactHolder extends RecyclerView.ViewHolder {
        private ImageView unbindImage;
        private TextView unbindName;
        RelativeLayout rootLayout;
        FrameLayout flagContent;
        TextView callTimesText;
        ImageView flagBackground;
        ImageView removeIcon;

        public UnbindContactHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item_contact_root);
            unbindImage = (ImageView) itemView.findViewById(R.id.iv_unbind_contact_image);
            unbindName = (TextView) itemView.findViewById(R.id.tv_unbind_contact_name);
            flagContent = (FrameLayout) itemView.findViewById(R.id.rl_unBind_flag_content);
            callTimesText = (TextView) itemView.findViewById(R.id.tv_unBind_contact_call_times);
            flagBackground = (ImageView) itemView.findViewById(R.id.iv_unBind_flag_background);
            removeIcon = (ImageView) itemView.findViewById(R.id.iv_remove_icon);
        }
    }

    public class PreschoolContactHolder extends BaseContactHolder {

        public PreschoolContactHolder(View view) {
            super(view);
        }
    }

    /**
     * Views shared by contact and fixed tile rows. Being an inner class lets the constructor read
     * the adapter's useBumblebeeStyle and set the pressed background once per holder.
     */
    public class BaseContactHolder extends ContactWordViewHolder {
        RelativeLayout itemRoot;
        ImageView avatarImage;
        ImageView newFlagBackground;
        ImageView stateImage;
        TextView nameText;
        TextView callTimesText;
        TextView parentReviewText;
        FrameLayout newFlagContent;
        boolean pinned = false;
        ImageView removeIcon;

        public BaseContactHolder(View view) {
            super(view);
            itemRoot = (RelativeLayout) view.findViewById(R.id.layout_item_contact_root);
            newFlagContent = (FrameLayout) view.findViewById(R.id.rl_new_flag_content);
            avatarImage = (ImageView) view.findViewById(R.id.iv_child_contact_avatar);
            newFlagBackground = (ImageView) view.findViewById(R.id.iv_new_flag_background);
            nameText = (TextView) view.findViewById(R.id.tv_child_contact_name);
            callTimesText = (TextView) view.findViewById(R.id.iv_child_contact_call_times);
            parentReviewText = (TextView) view.findViewById(R.id.tv_oscontact_parent_review);
            stateImage = (ImageView) view.findViewById(R.id.iv_child_contact_state);
            removeIcon = (ImageView) view.findViewById(R.id.iv_remove_icon);
            //大黄蜂表盘样式下使用专用的按压背景
            if (useBumblebeeStyle) {
                itemRoot.setBackgroundResource(R.drawable.bg_list_item_pressed_bumblebee);
            }
        }
    }

    public class ContactHolder extends BaseContactHolder {

        public ContactHolder(View view) {
            super(view);
        }
    }

    public class FixedContactHolder extends BaseContactHolder {


        public FixedContactHolder(View view) {
            super(view);
        }
    }

    /**
     * Header of the lite layout with a missed-call badge, a dialer entry and a call log entry.
     */
    public class LiteHeaderHolder extends RecyclerView.ViewHolder {

        RelativeLayout recenterRoot;
        RelativeLayout dialerRoot;
        RelativeLayout liteUnreadRoot;
        ImageView recenterImage;
        ImageView dialerImage;
        ImageView childUnreadImage;
        LiteUnreadView liteUnread;

        public LiteHeaderHolder(View itemView) {
            super(itemView);
            liteUnreadRoot = (RelativeLayout) itemView.findViewById(R.id.rl_lite_unread_root);
            childUnreadImage = (ImageView) itemView.findViewById(R.id.iv_child_lite_unread);
            liteUnread = (LiteUnreadView) itemView.findViewById(R.id.iv_lite_unread);
            dialerRoot = (RelativeLayout) itemView.findViewById(R.id.rl_lite_dialer_root);
            dialerImage = (ImageView) itemView.findViewById(R.id.iv_lite_dialer);
            recenterRoot = (RelativeLayout) itemView.findViewById(R.id.rl_lite_recenter_root);
            recenterImage = (ImageView) itemView.findViewById(R.id.iv_lite_recenter);

        }

        /**
         * Each bind reads the missed-call count again, sizes the badge dot and sets both click
         * handlers.
         */
        public void bindLiteHeader() {
            setBackgroundFromSettings(recenterRoot, false);
            setBackgroundFromSettings(dialerRoot, false);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childUnreadImage.getLayoutParams();
            missCallCount = SharedManager.getInstance(context).getInt("key_miss_call", 0);
            Logger.debug(TAG, "miss call number = " + missCallCount);
            // A count of 0 hides the badge; any other count is shown through LiteUnreadView.
            liteUnreadRoot.setVisibility(missCallCount == 0 ? View.GONE : View.VISIBLE);
            liteUnread.setUnreadCount(missCallCount);
            // Below 10 the badge is 15dp wide with the single dot, otherwise 21dp with the wide
            // dot: 9 gives the narrow one, 12 the wide one.
            if (missCallCount < 10) {
                lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_15);
                childUnreadImage.setImageResource(R.drawable.ic_lite_dot);
            } else {
                lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_21);
                childUnreadImage.setImageResource(R.drawable.ic_lite_many_dot);
            }

            // Outside NORMAL mode the badge is hidden whatever the count.
            if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
                liteUnreadRoot.setVisibility(View.GONE);
            }

            dialerRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    Logger.info(TAG, "lite dialerRoot click");
                    // Outside NORMAL mode dialing is refused with a toast instead of starting the
                    // dialer.
                    if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
                        ToastUtil.showToast(context, context.getString(R.string.string_class_mode_dialer));
                        return;
                    }

                    ContactLiteUtil.startDialCall(context);
                }
            });

            recenterRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    Logger.info(TAG, "lite recenterRoot click");
                    ContactLiteUtil.startCallLogActivity(context);
                }
            });
        }
    }

    /**
     * Updates the in-memory flag and saves it under its key, so a later adapter's
     * loadEditModeSettings sees it; types other than 109, 110 and 111 are only logged.
     */
    public void setEditItemState(int actionType, boolean isShow) {
        Logger.info(TAG, "setEditItemState type = " + actionType + " isShow = " + isShow);
        switch (actionType) {
            case 109:
                showRecentlyCall = isShow;
                SharedManager.getInstance(context).saveBoolean(EDIT_MODE_RECENTLY_CALL_KEY, showRecentlyCall);
                break;
            case 110:
                showDialCalls = isShow;
                SharedManager.getInstance(context).saveBoolean(EDIT_MODE_DIAL_CALLS_KEY, showDialCalls);
                break;
            case 111:
                showAddContact = isShow;
                SharedManager.getInstance(context).saveBoolean(EDIT_MODE_ADD_CONTACT_KEY, showAddContact);
                break;
            default:
                Logger.info(TAG, "setEditItemState, not valid item");
                break;
        }
    }

    /**
     * Reports the current flag of 109, 110 or 111; any other type counts as shown.
     */
    public boolean isEditItemShown(int actionType) {
        boolean isShow = true;
        switch (actionType) {
            case 109:
                isShow = showRecentlyCall;
                break;
            case 110:
                isShow = showDialCalls;
                break;
            case 111:
                isShow = showAddContact;
                break;
            default:
                break;
        }
        return isShow;
    }

    /**
     * Returns the cached count from the last bind that read it, or 0 before any such bind.
     */
    public int getMissCallCount() {
        return missCallCount;
    }

    public void setHighTempMode(boolean highTempMode) {
        // Read only by the junior spacer height, so a rebind is needed for a change to show.
        this.highTempMode = highTempMode;
    }

    static class HighTempHintHolder extends RecyclerView.ViewHolder {

        private TextView hintText;

        public HighTempHintHolder(View itemView) {
            super(itemView);
            hintText = (TextView) itemView.findViewById(R.id.tv_contact_high_tempe_hint);
        }

    }

    static class SpaceHolder extends RecyclerView.ViewHolder {

        SpaceHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * isSingle picks the single-item theme image over the contact item image; decoding happens on
     * the io scheduler, and an empty path, an undecodable file or an error falls back to
     * bg_contact_lite.
     */
    private void setBackgroundFromSettings(final View itemRoot, boolean isSingle) {
        String imagePath = isSingle ? LauncherThemeManager.getInstance(context)
                .getWeChatSingleItemImage() : LauncherThemeManager.getInstance(context)
                .getContactItemImage();
        Observable.just(imagePath).map(new Func1<String, Drawable>() {
            @Override
            public Drawable call(String wpFilePath) {
                if (TextUtils.isEmpty(wpFilePath)) {
                    return null;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(wpFilePath);
                if (bitmap == null) {
                    Logger.debug(TAG, "setPersonalItemBg: file is not bitmap");
                    return null;
                }

                final byte[] chunk = bitmap.getNinePatchChunk();
                // A valid nine-patch chunk gives a stretchable drawable; any other decoded image
                // is used as a plain bitmap.
                if (NinePatch.isNinePatchChunk(chunk)) {
                    return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
                } else {
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Drawable>() {
                    @Override
                    public void call(Drawable resource) {
                        if (resource == null) {
                            itemRoot.setBackgroundResource(R.drawable.bg_contact_lite);
                            return;
                        }
                        Logger.debug(TAG, "setPersonalItemBg onResourceReady()");
                        itemRoot.setBackground(resource);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, "setPersonalItemBg #error: ", e);
                        itemRoot.setBackgroundResource(R.drawable.bg_contact_lite);
                    }
                });
    }
}
