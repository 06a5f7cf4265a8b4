/*
 * Adapts a list of FolderInfo entries, each either a group folder or a wrapper around one DbApp,
 * to the launcher's app grid, and drives the folder popup, download and unread badges, and an app
 * remove mode. New lists arrive through setData, which compares them with mData slot by slot and
 * either replaces everything or swaps in and re-notifies single children. External callbacks for
 * unread counts, red dots, function switches and app restrictions patch mData in place and notify
 * the main or sub adapter, often with a payload key. Every bind reads SpanManager's current
 * SpanConfig, so layout metrics follow the live config. Remove mode starts from a drag-over, is
 * shared with the folder popup through showRemoveButton, and ends through a click, a settled drag,
 * a confirmed dialog or refreshData; currentDialog and subDialog track the open confirm dialog and
 * folder popup so that mode changes and data updates respect them.
 */
package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirevan.common.resource.constant.clockwidget.DefaultDial;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.more.classify.ClassifyRecyclerView;
import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.more.widget.AppItemRelativeLayout2;
import com.brirevan.themelib.server.icon.widget.AppIconImageView;
import com.brirevan.ultraframework.pm.PackageManagerEx;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;

/**
 * Header and footer views come in through setters and fill the first and last main slots when
 * getExtraType reports them; every other slot is an AppItemRelativeLayout2 cell bound from mData.
 * The sub-level callbacks address a child by its index inside the folder at a given main position.
 */
public class AppListAdapter extends FolderDragAdapter<DbApp, RecyclerAdapter.BaseViewHolder> {
    /**
     * View type ids returned by getExtraType and consumed by createViewHolder; only TYPE_NORMAL
     * positions can be moved or get detail binding.
     */
    interface ViewType {
        int TYPE_HEADER = 101;
        int TYPE_NORMAL = 102;
        int TYPE_FOOTER = 103;
    }

    /**
     * Keys for partial rebinds. Each bind...WithPayloads method reads only payloads.get(0) and
     * refreshes only the matching part; further payloads in the list are ignored, and an unknown
     * key changes nothing.
     */
    public interface PayloadKeys {
        String PAYLOAD_PROGRESS = "progress";
        String PAYLOAD_PART_REFRESH_UNREAD = "part_refresh_unread";
        String PAYLOAD_ANIM_SCALE = "ANIM_SCALE";
        String PAYLOAD_REMOVE_BUTTON_CHANGE = "payload_remove_button_change";
    }

    /**
     * Callbacks to the owner: onAppClick receives the app to open with its icon view and optional
     * ActivityOptions, while onItemMoved and onFolderNameChanged fire after merges, region moves
     * and renames so the owner can save the layout.
     */
    public interface ItemListener {
        void onAppClick(DbApp app, View view, ActivityOptions options);
        void onItemMoved(int fromPosition, int toPosition);
        void onFolderNameChanged();
    }

    private static final String TAG = "AppAdapter2";
    private View headerView;
    private View footerView;
    private ItemListener itemListener;
    /**
     * Elapsed-realtime of the last accepted click, compared against CLICK_INTERVAL_MS to drop
     * repeated taps.
     */
    private long lastClickTime;
    /**
     * The confirm dialog (forbid, delete preset or uninstall) last shown. Confirming clears it,
     * but cancelling only dismisses it, which is why every check on it also tests isShowing().
     */
    private Dialog currentDialog;
    private Dialog subDialog;  // 文件夹弹窗（子弹窗）
    private static final int CLICK_INTERVAL_MS = 1000;
    //弹窗显示时的position
    private int dialogPosition;
    /**
     * Elapsed-realtime of the last download-failure toast; bindDownloadState shows a new one only
     * after more than 10000 ms.
     */
    private long lastFailedTime = 0L;
    /**
     * Set true by onItemSelected. While it is on, setScaled shrinks cells that are not pressed and
     * onDragStateChanged does not leave remove mode.
     */
    private boolean editMode = false;
    /**
     * App data singleton: it supplies folder ids for inserted apps and saves them in the
     * background.
     */
    private AppServeImpl dataManager;

    /**
     * Beyond the base setup, the constructor only fetches the AppServeImpl singleton; the device
     * and color-level checks just write a log line.
     */
    public AppListAdapter(Context context, List<FolderInfo> data) {
        super(context, data);
        dataManager = AppServeImpl.getInstance(context);
        if (DeviceUtil.isSupported()) {
            if (WatchUtils.getColorLevel() == DefaultDial.I13_BUMBLEBEE.NUM) {
                Logger.info("bumblebee", "app list is bumblebee");
            }
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    /**
     * Records the folder popup and its main position, so setData can decide whether the popup
     * still fits its folder and the remove-button refresh can reach the popup's items.
     */
    @Override
    protected void onDialogShown(Dialog subDialog, int parentIndex) {
        Logger.debug(TAG, "onSubDialogShow:");
        this.dialogPosition = parentIndex;
        this.subDialog = subDialog;
    }

    /**
     * Only the dialog reference is cleared. dialogPosition keeps its value, and its only reader
     * first requires subDialog to be non-null and showing.
     */
    @Override
    protected void onDialogDismissed(Dialog subDialog, int parentIndex) {
        Logger.debug(TAG, "onSubDialogDismiss:");
        this.subDialog = null;
    }

    /**
     * Merges a new folder list into mData, either by full replacement or by patching single
     * children so only changed cells rebind.
     */
    @Override
    public void setData(List<FolderInfo> data) {
        // With nothing local there is nothing to compare, so the new list is taken as it is.
        if (this.mData == null || this.mData.size() == 0) {
            Logger.warning(TAG, "setData this.mData is empty");
            replaceData(data);
            return;
        }

        int dataSize = data.size();
        int curDataSize = this.mData.size();
        // Runs before any replacement, so it still compares against the old mData at the popup's
        // position.
        dismissSubDialogIfNeeded(data);

        // A different folder count makes a slot-by-slot comparison meaningless, so everything is
        // rebuilt.
        if (dataSize != curDataSize) {
            Logger.warning(TAG, "setData  newSize:" + dataSize + ",localSize:" + curDataSize);
            replaceData(data);
        } else {
            for (int i = 0; i < dataSize; i++) {
                FolderInfo folderInfo = data.get(i);
                FolderInfo curFoldInfo = this.mData.get(i);
                Logger.debug(TAG, "folderInfo:" + folderInfo + ",curFoldInfo:" + curFoldInfo);
                // A slot that turns into a group or back, or gains or loses children, changes
                // shape. replaceData rebuilds everything, and the return ends the loop; child
                // swaps already made go into the old list, which is dropped.
                if (folderInfo.isGroup() != curFoldInfo.isGroup() || folderInfo.getChildCount() != curFoldInfo.getChildCount()) {
                    replaceData(data);
                    return;
                }

                // A renamed folder is patched in place. The sub index -1 refers to the main cell,
                // the same convention onItemClicked and onItemDropped use for subIndex.
                if (!TextUtils.equals(folderInfo.getFolderName(), curFoldInfo.getFolderName())) {
                    curFoldInfo.setFolderName(folderInfo.getFolderName());
                    notifyItemRemoved(i, -1);
                }

                for (int j = 0; j < folderInfo.getChildCount(); j++) {
                    DbApp app = folderInfo.getChild(j);
                    DbApp curDbApp = curFoldInfo.getChild(j);
                    Logger.debug(TAG, "app" + app + "curDbApp" + curDbApp);

                    //判断提示的图标是否要显示动画，只有在未显示动画，但是又要显示的时候才显示
                    Integer namePrefixDrawable = app.getNamePrefixDrawable();
                    // Both copies get the flag so it survives the setChild swap below;
                    // bindDownloadState later plays the animation once and resets the flag to
                    // null.
                    if (curDbApp.getAnimation() == null && Objects.equals(namePrefixDrawable, 2)) {
                        app.setAnimation(1);
                        curDbApp.setAnimation(1);
                    }

                    // A child whose package differs means reordered or replaced apps that cannot
                    // be patched one by one, so the whole list is rebuilt.
                    if (!app.getPackageName().equals(curDbApp.getPackageName())) {
                        Logger.debug(TAG, "setData getPackageName not equal");
                        replaceData(data);
                        return;
                    }

                    // From here each check swaps in the new child and notifies only that slot. The
                    // continue after each one means a child that differs in several fields is
                    // notified only once.
                    if (!Objects.equals(app.getName(), curDbApp.getName())) {
                        Logger.debug(TAG, "setData getName not equal");
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    //对比角标数据
                    if (!Objects.equals(app.getUnreadPoint(), curDbApp.getUnreadPoint())) {
                        Logger.debug(TAG, "setData getUnreadPoint not equal");
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    if (!Objects.equals(app.getUnreadNumber(), curDbApp.getUnreadNumber())) {
                        Logger.debug(TAG, "setData getUnreadNumber not equal");
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    //当前APP是否显示
                    if (!Objects.equals(app.getIsOpen(), curDbApp.getIsOpen())) {
                        Logger.debug(TAG, "setData: getIsOpen not equal,mainPosition:" + i + ",subPosition:" + j + ",curDbApp:" + curDbApp + ",app:" + app);
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    //更新APP状态
                    if (!Objects.equals(app.getDownloadState(), curDbApp.getDownloadState())) {
                        Logger.info(TAG, "setData getDownloadState not equal");
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    //对比TargetActivity是否为null
                    if (curDbApp.getTargetActivity() == null && app.getTargetActivity() != null) {
                        Logger.info(TAG, "setData new getTargetActivity not null");
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    //对比应用限制状态
                    if (!Objects.equals(app.getIsLimit(), curDbApp.getIsLimit())) {
                        Logger.info(TAG, "setData new isLimit not equal" + app.getPackageName());
                        curFoldInfo.setChild(j, app);
                        notifyItemRemoved(i, j);
                        continue;
                    }
                    // If no watched field changed, the new instance still replaces the old one
                    // without a notify, so mData holds the latest objects for later comparisons
                    // and callbacks.
                    curFoldInfo.setChild(j, app);
                }
            }
            Logger.debug(TAG, "setData done");
        }
    }

    /**
     * Closes the folder popup when its folder is gone or shares no app with the new data. Example:
     * with the popup over apps A and B at position 3, new data with only 3 folders closes it; slot
     * 3 now holding C and D (neither found by AppFolderUtils.isInFolder) closes it too; slot 3
     * still holding B keeps it open.
     */
    private void dismissSubDialogIfNeeded(List<FolderInfo> data) {
        int dataSize = data.size();
        int curDataSize = this.mData.size();
        Logger.debug(TAG, "setData: localSize:" + curDataSize + ",dialogPosition:" + dialogPosition + ",subDialog:" + subDialog);
        // Acts only while the popup is showing and its recorded position was valid in the old
        // list.
        if (subDialog != null
                && subDialog.isShowing()
                && curDataSize > dialogPosition) {
            if (dataSize <= dialogPosition) {
                // 弹窗关闭
                subDialog.dismiss();
            } else {
                FolderInfo folderInfo = data.get(dialogPosition);
                FolderInfo curFolderInfo = this.mData.get(dialogPosition);
                Logger.debug(TAG, "dismissDialogIfNeed: oldFolderInfo=" + curFolderInfo
                        + ",newFolderInfo=" + folderInfo);
                // A null entry at that position in either list skips the check and keeps the popup
                // open.
                if (curFolderInfo == null || folderInfo == null) {
                    return;
                }
                int oldChildCount = curFolderInfo.getChildCount();
                boolean shouldKeepDialog = false;
                // One surviving child is enough to keep the popup open.
                for (int i = 0; i < oldChildCount; i++) {
                    DbApp oldChild = curFolderInfo.getChild(i);
                    if (AppFolderUtils.isInFolder(folderInfo, oldChild)) {
                        shouldKeepDialog = true;
                        break;
                    }
                }
                if (!shouldKeepDialog) {
                    // 弹窗关闭
                    subDialog.dismiss();
                }
            }
        }
    }

    /**
     * Stores the caller's list by reference, not a copy, so later in-place edits such as renames,
     * inserts and unread updates change that list too.
     */
    private void replaceData(List<FolderInfo> data) {
        this.mData = data;
        //更新adapter之前预加载图标
        iconManager.preloadAsync(mData);
        refreshAll();
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Header and footer holders wrap the views from setHeaderView and setFooterView, and
     * getExtraType reports those types only while the view is non-null. Every other type gets a
     * new AppItemRelativeLayout2.
     */
    @Override
    public RecyclerAdapter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerAdapter.BaseViewHolder baseViewHolder;
        if (viewType == ViewType.TYPE_HEADER) {
            baseViewHolder = new HeaderViewHolder(headerView);
        } else if (viewType == ViewType.TYPE_FOOTER) {
            baseViewHolder = new FooterViewHolder(footerView);
        } else {
            baseViewHolder = new AppViewHolder(new AppItemRelativeLayout2(mContext));
        }
        return baseViewHolder;
    }

    /**
     * Shared icon loader, used for drag views and for preloading the whole list before a refresh.
     */
    AppIconLoader iconManager = AppIconLoader.getInstance();

    /**
     * Builds or reuses the floating icon shown while an item is dragged.
     */
    @Override
    public View createDragView(ViewGroup parent, View oldView, int parentIndex, int index, boolean isOpenFolder) {

        FolderInfo folder = mData.get(parentIndex);
        // The drag icon is drawn as a folder only when the caller asks for an open folder and the
        // slot really is a group; the resulting 1 or 0 goes into the view's PositionHolder.index.
        final boolean isFolder = isOpenFolder && folder.isGroup();
        final int folderTag = isFolder ? 1 : 0;
        DbApp app = mData.get(parentIndex).getChild(index);

        boolean wideLayout = SpanManager.getInstance(mContext).getSpanConfig().isWideLayout();
        // The icon key uses the child at index and the wide-layout flag from the current span
        // config.
        AppIconKey themeIconLoaderBean = new AppIconKey(mContext, app, isFolder, wideLayout);
        View dragView = oldView;
        // A reused view must be an AppIconImageView with a PositionHolder tag, because both casts
        // below assume it.
        if (dragView == null) {
            dragView = new AppIconImageView(mContext);
            dragView.setTag(new PositionHolder());
        }
        AppIconImageView imageView = (AppIconImageView) dragView;

        iconManager.loadIconInto(imageView, themeIconLoaderBean);
        PositionHolder holder = (PositionHolder) dragView.getTag();
        holder.index = folderTag;
        return dragView;
    }

    /**
     * Full bind of a main-grid cell; header and footer holders keep what they were created with.
     */
    @Override
    protected void bindViewHolder(RecyclerAdapter.BaseViewHolder baseHolder, int position) {
        if (!(baseHolder instanceof AppViewHolder)) {
            return;
        }

        AppViewHolder holder = (AppViewHolder) baseHolder;
        FolderInfo folderInfo = mData.get(position);
        // A non-empty group binds the folder itself, used as a DbApp, so the badge and label
        // describe the folder. Any other entry binds its first child, which requires at least one
        // child.
        DbApp behaviorApp = folderInfo.isGroup() && folderInfo.getChildCount() > 0 ? folderInfo : folderInfo.getChild(0);
        SpanConfig spanConfig = SpanManager.getInstance(mContext).getSpanConfig();

        holder.setShowAppName(spanConfig.isCompact());
        // Drag and scale state are reset because the holder may be recycled from a cell that was
        // dragged or scaled.
        holder.onDragEnd();
        holder.setScaled(false);
        holder.bindUnread(behaviorApp);
        bindDownloadState(holder, behaviorApp, spanConfig.isCompact());
        updateRemoveButton(holder, folderInfo.isGroup(), behaviorApp);

        int itemCount = mData.size();
        boolean isLastRow;

        // Last-row test for the item height. With 5 items (odd), positions 3 and 4 count as the
        // last row; with 4 items (even), only position 3 does.
        int lastColumnPosition = itemCount % 2;

        if (lastColumnPosition == 1) {
            isLastRow = position >= itemCount - 2;
        } else {
            isLastRow = position == itemCount - 1;
        }

        holder.setProgress(spanConfig.getTopSpacing(mContext), spanConfig.getItemHeight(mContext, isLastRow));
        holder.setBadgeColors(spanConfig.getIconLeftMargin(mContext), spanConfig.getIconTopMargin(mContext), spanConfig.getLabelLeftMargin(mContext));
        holder.setStartMargin(spanConfig.getTopOffset(mContext));
        holder.setBagViewRound(spanConfig.isLabelVisible());
        holder.setBadgeState(spanConfig.getPageSize(), spanConfig.getGridSize());
    }

    /**
     * An empty payload list means a full bind; otherwise only the part named by the first payload
     * is rebound.
     */
    @Override
    public void bindViewHolderWithPayloads(RecyclerAdapter.BaseViewHolder baseHolder, int position, List<Object> payloads) {
        if (!(baseHolder instanceof AppViewHolder)) {
            return;
        }

        if (CollectionUtils2.isEmpty(payloads)) {
            bindViewHolder(baseHolder, position);
        } else {
            AppViewHolder holder = (AppViewHolder) baseHolder;
            Object payload = payloads.get(0);
            FolderInfo folderInfo = mData.get(position);
            SpanConfig spanConfig = SpanManager.getInstance(mContext).getSpanConfig();
            // Same choice of bound object as in bindViewHolder: the group itself or the first
            // child.
            DbApp behaviorApp = folderInfo.isGroup() && folderInfo.getChildCount() > 0 ? folderInfo : folderInfo.getChild(0);
            if (PayloadKeys.PAYLOAD_PROGRESS.equals(payload)) {
                bindDownloadState(holder, behaviorApp, spanConfig.isCompact());
            } else if (PayloadKeys.PAYLOAD_PART_REFRESH_UNREAD.equals(payload)) {
                holder.bindUnread(behaviorApp);
            } else if (PayloadKeys.PAYLOAD_ANIM_SCALE.equals(payload)) {
                holder.setScaled(true);
            } else if (PayloadKeys.PAYLOAD_REMOVE_BUTTON_CHANGE.equals(payload)) {
                updateRemoveButton(holder, folderInfo.isGroup(), behaviorApp);
            }
        }
    }


    /**
     * Binds a child inside the folder popup. Unlike a main cell it always uses the non-last-row
     * height, and the remove button is judged per child with isGroup false.
     */
    @Override
    protected void bindSubViewHolder(RecyclerAdapter.BaseViewHolder baseHolder, int position, int index) {
        if (!(baseHolder instanceof AppViewHolder)) {
            return;
        }
        AppViewHolder holder = (AppViewHolder) baseHolder;
        DbApp app = mData.get(position).getChild(index);
        SpanConfig spanConfig = SpanManager.getInstance(mContext).getSpanConfig();
        holder.bindUnread(app);
        holder.onDragEnd();
        holder.setScaled(false);
        holder.setShowAppName(spanConfig.isCompact());
        bindDownloadState(holder, app, spanConfig.isCompact());
        holder.setProgress(spanConfig.getTopSpacing(mContext), spanConfig.getItemHeight(mContext, false));
        holder.setBadgeColors(spanConfig.getIconLeftMargin(mContext), spanConfig.getIconTopMargin(mContext), spanConfig.getLabelLeftMargin(mContext));
        holder.setStartMargin(spanConfig.getTopOffset(mContext));
        holder.setBagViewRound(spanConfig.isLabelVisible());
        updateRemoveButton(holder, false, app);
        holder.setBadgeState(spanConfig.getPageSize(), spanConfig.getGridSize());
    }

    /**
     * bindSubViewHolder repeats the holder type check, so both paths skip holders that are not app
     * cells.
     */
    @Override
    public void bindSubViewHolderWithPayloads(RecyclerAdapter.BaseViewHolder baseHolder, int position, int index, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            bindSubViewHolder(baseHolder, position, index);
        } else {
            if (!(baseHolder instanceof AppViewHolder)) {
                return;
            }
            AppViewHolder holder = (AppViewHolder) baseHolder;
            Object payload = payloads.get(0);
            DbApp app = mData.get(position).getChild(index);
            SpanConfig spanConfig = SpanManager.getInstance(mContext).getSpanConfig();
            if (PayloadKeys.PAYLOAD_PROGRESS.equals(payload)) {
                bindDownloadState(holder, app, spanConfig.isCompact());
            } else if (PayloadKeys.PAYLOAD_PART_REFRESH_UNREAD.equals(payload)) {
                holder.bindUnread(app);
            } else if (PayloadKeys.PAYLOAD_ANIM_SCALE.equals(payload)) {
                holder.setScaled(true);
            } else if (PayloadKeys.PAYLOAD_REMOVE_BUTTON_CHANGE.equals(payload)) {
                updateRemoveButton(holder, false, app);
            }
        }
    }

    /**
     * 更新移除按钮的显隐状态
     */
    private void updateRemoveButton(AppViewHolder holder, boolean isGroup, DbApp app) {
        // The button depends on showRemoveButton at bind time, so a mode change reaches cells only
        // through a rebind with the remove-button payload.
        if (!showRemoveButton) {
            holder.setRemoveButtonVisible(false);
            return;
        }
        // 文件夹本身不显示删除按钮
        if (isGroup) {
            holder.setRemoveButtonVisible(false);
            return;
        }
        // Apps that AppUtil2.isActivityAllowed accepts get no button. This is the same test
        // hasRemovableApps uses to decide whether remove mode is worth entering.
        if (AppUtil2.isActivityAllowed(app.getPackageName(), app.getTargetActivity())) {
            holder.setRemoveButtonVisible(false);
        } else {
            holder.setRemoveButtonVisible(true);
        }
    }

    /**
     * Handles a tap on a main cell (subIndex -1) or on a child in the popup.
     */
    @Override
    protected void onItemClicked(RecyclerAdapter.BaseViewHolder baseHolder, int parentIndex, int subIndex) {
        // In remove mode a tap only leaves the mode and opens nothing.
        if (showRemoveButton) {
            exitRemoveMode();
            return;
        }

        if (!(baseHolder instanceof AppViewHolder)) {
            return;
        }
        AppViewHolder holder = (AppViewHolder) baseHolder;
        View view = holder.itemView;
        long currentTime = SystemClock.elapsedRealtime();
        Logger.debug(TAG, "onItemClick:interval=" + (currentTime - lastClickTime) + ",parentIndex=" + parentIndex + ",index=" + subIndex);
        // Taps within 1000 ms of the last accepted one are dropped. For example, after a tap
        // accepted at 5000 ms, a tap at 5600 is ignored and one at 6100 passes. Only accepted taps
        // move lastClickTime, and an invalid parentIndex is dropped the same way.
        if (currentTime - lastClickTime < CLICK_INTERVAL_MS || !CollectionUtils2.isValidIndex(mData, parentIndex)) {
            view.setAnimation(null);
            return;
        }

        lastClickTime = currentTime;

        if (subIndex == -1) {
            //如果没有选择要打开的子view
            Logger.debug(TAG, "onClick main recyclerview.");
            // 文件夹打开其弹窗，其中的应用在弹窗中点击打开
            if (mData.get(parentIndex).isGroup()) {
                showFolderDialog(view, parentIndex);
                return;
            }
            // A main cell that is not a group stands for its single app, found at child 0.
            subIndex = 0;
        }
        FolderInfo folderInfo = mData.get(parentIndex);
        if (subIndex < 0 || subIndex >= folderInfo.getChildCount()) {
            Logger.warning(TAG, "onClick: position out of bounds. subIndex : " + subIndex);
            return;
        }

        DbApp app = folderInfo.getChild(subIndex);
        Logger.info(TAG, "onClick app: " + app.getName());
        if (itemListener != null) {
            if (holder.itemLayout.getIvIcon() != null) {
                // The scale-up starts at the icon's centre with the icon's measured size, so the
                // launch seems to grow out of the tapped icon.
                ActivityOptions activityOptions = ActivityOptions.makeScaleUpAnimation(holder.itemLayout.getIvIcon(),
                        holder.itemLayout.getIvIcon().getWidth() / 2, holder.itemLayout.getIvIcon().getHeight() / 2,
                        holder.itemLayout.getIvIcon().getMeasuredWidth(), holder.itemLayout.getIvIcon().getMeasuredHeight());
                itemListener.onAppClick(app, holder.itemLayout.getIvIcon(), activityOptions);
            } else {
                itemListener.onAppClick(app, holder.itemLayout.getIvIcon(), null);
            }
        }
    }

    /**
     * 文件夹弹窗：从文件夹的格子放大，其中的列表经子列表适配器显示文件夹中的应用，点在列表外关闭
     */
    private void showFolderDialog(View cell, int parentIndex) {
        ClassifyRecyclerView recyclerView = new ClassifyRecyclerView(mContext);
        // The popup grid uses the column count of the current span config.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, SpanManager.getInstance(mContext).getSpanConfig().getColumnCount()));
        recyclerView.setAdapter(getSubAdapter());
        // Dragging inside the popup comes from an ItemTouchHandler attached to the sub adapter.
        new ItemTouchHandler(getSubAdapter()).attachToRecyclerView(recyclerView);
        FolderDialog dialog = new FolderDialog(mContext, R.style.Dialog_Fullscreen, recyclerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getSubRecyclerHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialog.getContainer().addView(recyclerView, params);
        dialog.getContainer().setOnClickListener(v -> dialog.dismiss());
        // On dismiss the adapter is detached from this RecyclerView, which exists only for this
        // popup, and the sub adapter is told through onDialogDismissed.
        dialog.setOnDismissListener(d -> {
            recyclerView.setAdapter(null);
            getSubAdapter().onDialogDismissed(dialog, parentIndex);
        });
        getSubAdapter().onItemDeleted(parentIndex);
        // The tapped cell's screen position and size form the starting rectangle of the opening
        // animation.
        int[] location = new int[2];
        cell.getLocationOnScreen(location);
        dialog.showAnimated(location[0], location[1], cell.getWidth(), cell.getHeight());
        // onDialogShown runs after showAnimated, so the popup and its position are recorded once
        // it is up.
        getSubAdapter().onDialogShown(dialog, parentIndex);
    }

    /**
     * Does something only in remove mode; it picks one of three confirm dialogs for the dropped
     * app.
     */
    @Override
    protected void onItemDropped(int parentIndex, int subIndex) {
        if (!showRemoveButton) {
            return;
        }

        if (subIndex == -1) {
            //如果没有选择要打开的子view
            Logger.debug(TAG, "onItemRemove main recyclerview.");
            subIndex = 0;
        }
        FolderInfo folderInfo = mData.get(parentIndex);
        if (subIndex < 0 || subIndex >= folderInfo.getChildCount()) {
            Logger.warning(TAG, "onItemRemove: position out of bounds. subIndex : " + subIndex);
            return;
        }

        DbApp app = folderInfo.getChild(subIndex);
        Logger.info(TAG, "onItemRemove app: " + app.getName());

        // Order matters: a forbidden activity gets the forbid dialog even if it is also a preset
        // icon (prefix drawable 1), and anything else goes to the uninstall dialog, which returns
        // early for allowed activities.
        if (AppUtil2.isForbiddenActivity(app.getPackageName(), app.getTargetActivity())) {
            showForbidFunctionDialog(app);
        } else if (app.getNamePrefixDrawable() != null && app.getNamePrefixDrawable() == 1) {
            showDeletePresetDialog(app);
        } else {
            showUninstallDialog(app);
        }
    }

    /**
     * Leaves remove mode once a drag settles. It stays on while dragging, in edit mode, while a
     * confirm dialog is showing, or after a drag inside a folder whose popup is still open.
     */
    @Override
    protected void onDragStateChanged(boolean isInSubFolder, boolean isDragging) {
        if (!showRemoveButton
            || isDragging
            || isEditMode()
            || (currentDialog != null && currentDialog.isShowing())
            || (isInSubFolder && subDialog != null && subDialog.isShowing())) {
            return;
        }
        exitRemoveMode();
    }

    /**
     * A data refresh from the base class drops remove mode if it is on.
     */
    @Override
    protected void refreshData() {
        exitRemoveMode();
    }

    private void showForbidFunctionDialog(final DbApp app) {
        final ScrollableDoubleFlatButtonWithTitleDialog dialog = createConfirmDialog(
                mContext.getString(R.string.forbid_function_title, app.getName()),
                mContext.getString(R.string.forbid_function_content),
                mContext.getString(R.string.forbid_function_tip));
        // Only the confirm button does the work; cancel just dismisses, as createConfirmDialog
        // wires it.
        dialog.getButtonBar().getRightButton().setOnClickListener(view -> onForbidConfirmed(dialog, app, view));
        dialog.show();
        currentDialog = dialog;
    }

    private void onForbidConfirmed(ScrollableDoubleFlatButtonWithTitleDialog dialog, DbApp app, View v) {
        dialog.dismiss();
        currentDialog = null;
        Logger.debug(TAG, "\u7981\u7528\u878d\u5408\u5e94\u7528\u56fe\u6807\u5165\u53e3\uff1a" + app.getName());
        // Forbids the package and activity pair, then asks the app service to reload its app list.
        AppUtil2.forbidActivity(app.getPackageName(), app.getTargetActivity());
        // The flag is cleared directly rather than through exitRemoveMode, so no remove-button
        // payload is sent from here.
        showRemoveButton = false;
        AppServeImpl.getInstance(mContext).refreshApps();
        ToastUtil.show(mContext, mContext.getString(R.string.forbid_success));
    }

    private void showDeletePresetDialog(final DbApp app) {
        final ScrollableDoubleFlatButtonWithTitleDialog dialog = createConfirmDialog(
                mContext.getString(R.string.delete_preseticon_title, app.getName()),
                mContext.getString(R.string.delete_preseticon_content),
                mContext.getString(R.string.delete_preseticon_tip));
        dialog.getButtonBar().getRightButton().setOnClickListener(view -> onDeleteConfirmed(dialog, app, view));
        dialog.show();
        currentDialog = dialog;
    }

    /**
     * Splits on install state. A preset that never finished installing has its download cancelled
     * and its icon and record removed locally; an installed app is uninstalled, and the result
     * comes back asynchronously.
     */
    private void onDeleteConfirmed(ScrollableDoubleFlatButtonWithTitleDialog dialog, DbApp app, View v) {
        dialog.dismiss();
        currentDialog = null;
        showRemoveButton = false;
        Logger.debug(TAG, "\u5220\u9664\u9884\u7f6e\u56fe\u6807\uff1a" + app.getName());
        boolean isInstalled = PackageUtils.isPackageInstalled(mContext, app.getPackageName());
        if (!isInstalled) {
            Logger.debug(TAG, "\u7528\u6237\u64cd\u4f5c\u786e\u8ba4\u6309\u94ae\u65f6\uff0c\u672a\u5b8c\u6210\u4e0b\u8f7d\u5b89\u88c5\uff0c\u6b64\u65f6\u901a\u77e5\u5e94\u7528\u4e2d\u5fc3\u505c\u6b62\u4e0b\u8f7d\uff0c\u5e76\u79fb\u9664\u9884\u7f6e\u56fe\u6807");
            AppUtil2.sendCancelUpdateBroadcast(mContext, app.getPackageName());
            PresetIconRepository.getInstance(mContext, AppStoreRepositoryImpl.getInstance(mContext))
                    .removePresetIcon(app.getPackageName());
            AppServeImpl.getInstance(mContext).deleteApp(app.getPackageName());
            AppServeImpl.getInstance(mContext).refreshApps();
            ToastUtil.show(mContext, mContext.getString(R.string.delete_success));
            return;
        }
        Logger.debug(TAG, "\u7528\u6237\u64cd\u4f5c\u786e\u8ba4\u6309\u94ae\u65f6\uff0c\u5df2\u5b8c\u6210\u4e0b\u8f7d\u5b89\u88c5\uff0c\u6b64\u65f6\u8981\u8fdb\u884c\u5378\u8f7d");
        AppUtil2.uninstallApp(mContext, app.getPackageName(), new PackageManagerEx.PackageDeleteObserver() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                // The observer reacts only to this package with return code 1; anything else is
                // logged and ignored.
                if (!app.getPackageName().equals(packageName) || returnCode != 1) {
                    Logger.debug(TAG, "\u5378\u8f7d\u5931\u8d25 packageName=" + packageName + " returnCode=" + returnCode);
                    return;
                }
                // The toast is posted to the main looper so it runs on the UI thread, whichever
                // thread delivers packageDeleted.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ToastUtil.show(mContext, mContext.getString(R.string.delete_success));
                });
                AppUtil2.sendAppStoreStatus(mContext, packageName);
            }
        });
    }

    private void showUninstallDialog(final DbApp app) {
        // Allowed activities are never offered for uninstall; the mode is simply left.
        if (AppUtil2.isActivityAllowed(app.getPackageName(), app.getTargetActivity())) {
            exitRemoveMode();
            return;
        }

        final ScrollableDoubleFlatButtonWithTitleDialog dialog = createConfirmDialog(
                mContext.getString(R.string.uninstall_app_title, app.getName()),
                mContext.getString(R.string.uninstall_app_content),
                null);
        // As with the other dialogs, the right button confirms and the dialog is stored so
        // onDragStateChanged can see it.
        dialog.getButtonBar().getRightButton().setOnClickListener(view -> onUninstallConfirmed(dialog, app, view));
        dialog.show();
        currentDialog = dialog;
    }

    private void onUninstallConfirmed(ScrollableDoubleFlatButtonWithTitleDialog dialog, DbApp app, View v) {
        dialog.dismiss();
        currentDialog = null;
        showRemoveButton = false;
        Logger.debug(TAG, "\u5378\u8f7d\u5e94\u7528\uff1a" + app.getName());
        boolean isInstalled = PackageUtils.isPackageInstalled(mContext, app.getPackageName());
        if (!isInstalled) {
            Logger.debug(TAG, "\u7528\u6237\u64cd\u4f5c\u786e\u8ba4\u6309\u94ae\u65f6\uff0c\u672a\u5b8c\u6210\u4e0b\u8f7d\u5b89\u88c5\uff0c\u6b64\u65f6\u901a\u77e5\u5e94\u7528\u4e2d\u5fc3\u505c\u6b62\u4e0b\u8f7d");
            AppUtil2.sendCancelUpdateBroadcast(mContext, app.getPackageName());
            // For an app that is still downloading, the downloaded icon file is deleted and
            // dealPackageRemoved runs only if that file exists; the success toast appears in
            // either case.
            String downloadIconPath = AppUpdateIconUtil.getDownloadIconPath(app.getPackageName());
            File file = new File(downloadIconPath);
            if (file.exists()) {
                Logger.info(TAG, "\u5220\u9664\u6587\u4ef6\u56fe\u6807 \uff1a" + file.delete());
                AppServeImpl.getInstance(mContext).dealPackageRemoved(app.getPackageName());
            }
            ToastUtil.show(mContext, mContext.getString(R.string.uninstall_success));
            return;
        }
        Logger.debug(TAG, "\u7528\u6237\u64cd\u4f5c\u786e\u8ba4\u6309\u94ae\u65f6\uff0c\u5df2\u5b8c\u6210\u4e0b\u8f7d\u5b89\u88c5\uff0c\u6b64\u65f6\u76f4\u63a5\u5378\u8f7d\u5e94\u7528");
        AppUtil2.uninstallApp(mContext, app.getPackageName(), new PackageManagerEx.PackageDeleteObserver() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                if (!app.getPackageName().equals(packageName) || returnCode != 1) {
                    Logger.debug(TAG, "\u5378\u8f7d\u5931\u8d25 packageName=" + packageName + " returnCode=" + returnCode);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    ToastUtil.show(mContext, mContext.getString(R.string.uninstall_success));
                });
                AppUtil2.sendAppStoreStatus(mContext, packageName);
            }
        });
    }

    /**
     * Builds the shared two-button dialog with cancel on the left and sure on the right. Callers
     * wire the right button and store the dialog in currentDialog; extra may be null, as the
     * uninstall dialog passes.
     */
    private ScrollableDoubleFlatButtonWithTitleDialog createConfirmDialog(String title, String content, String extra) {
        DoubleFlatBtnWithTitleBean dialogBean = new DoubleFlatBtnWithTitleBean(mContext, true,
                title, content, extra,
                R.string.dialog_left_cancel,
                R.string.dialog_right_sure);
        ScrollableDoubleFlatButtonWithTitleDialog dialog = new ScrollableDoubleFlatButtonWithTitleDialog(mContext,
                dialogBean.isForbidSwipeToDismiss());
        dialog.bindData(dialogBean);
        dialog.getTitleView().setTextSize(17);
        dialog.getContentView().setGravity(Gravity.START);
        dialog.getExtraView().setTextColor(mContext.getResources().getColor(R.color.color_transparent_white_80ffffff));
        dialog.getExtraView().setGravity(Gravity.START);
        dialog.getButtonBar().getLeftButton().setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }


    @Override
    protected void onItemSelected(RecyclerAdapter.BaseViewHolder baseHolder, int parentIndex, int index) {
        // Edit mode is switched on before the holder type check, so selecting a header or footer
        // also turns it on.
        setEditMode(true);

        if (!(baseHolder instanceof AppViewHolder)) {
            return;
        }
        AppViewHolder holder = (AppViewHolder) baseHolder;
        holder.onDragStart();
    }

    private void vibrate() {
        VibrateHelper.getInstance(mContext).shortVibrate();
    }

    // 应用移除模式控制
    private boolean showRemoveButton = false;

    /**
     * Each drag-over gives a short vibration and tries to enter remove mode; enterRemoveMode's
     * checks absorb repeated calls.
     */
    @Override
    protected void onItemDragOver(RecyclerAdapter.BaseViewHolder baseHolder, int parentIndex, int index) {
        vibrate();
        enterRemoveMode();
    }

    /**
     * 进入应用移除模式
     */
    private void enterRemoveMode() {
        // Remove mode exists only when CtaPermissions.isCtaVersionOne() holds.
        if (!CtaPermissions.isCtaVersionOne()) {
            return;
        }
        if (showRemoveButton) {
            return;
        }
        // If every app is allowed there would be no button to show, so the mode is not entered.
        if (!hasRemovableApps()) {
            return;
        }
        // The flag is set at once so later drag-overs stop at the check above, while the visible
        // refresh is posted to the main looper.
        showRemoveButton = true;
        // 延时局部刷新删除按钮
        new Handler(Looper.getMainLooper()).postDelayed(this::refreshRemoveButtons, 100);
    }

    /**
     * Sends the remove-button payload to every main item, and to the popup items only while the
     * popup is showing; the payload path calls updateRemoveButton, which reads the flag at that
     * moment.
     */
    private void refreshRemoveButtons() {
        getMainAdapter().notifyItemRangeChanged(0, getMainAdapter().getItemCount(), PayloadKeys.PAYLOAD_REMOVE_BUTTON_CHANGE);
        if (subDialog != null && subDialog.isShowing()) {
            getSubAdapter().notifyItemRangeChanged(0, getSubAdapter().getItemCount(), PayloadKeys.PAYLOAD_REMOVE_BUTTON_CHANGE);
        }
    }

    /**
     * Entries with the header or footer placeholder package names are skipped. The method returns
     * true as soon as one other app fails AppUtil2.isActivityAllowed.
     */
    private boolean hasRemovableApps() {
        if (mData == null) {
            return false;
        }
        for (FolderInfo folderInfo : mData) {
            for (DbApp app : folderInfo.getChildren()) {
                if (Objects.equals("header_package_name", app.getPackageName())
                        || Objects.equals("footer_package_name", app.getPackageName())) {
                    continue;
                }
                if (!AppUtil2.isActivityAllowed(app.getPackageName(), app.getTargetActivity())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 退出应用移除模式
     */
    public void exitRemoveMode() {
        // Leaving refreshes at once, with no delay, and does nothing if the mode is already off.
        if (!showRemoveButton) {
            return;
        }
        showRemoveButton = false;
        getMainAdapter().notifyItemRangeChanged(0, getMainAdapter().getItemCount(), PayloadKeys.PAYLOAD_REMOVE_BUTTON_CHANGE);
        if (subDialog != null && subDialog.isShowing()) {
            getSubAdapter().notifyItemRangeChanged(0, getSubAdapter().getItemCount(), PayloadKeys.PAYLOAD_REMOVE_BUTTON_CHANGE);
        }
    }

    /**
     * Sets the progress overlay and the label from downloadState, and the badge for settled
     * states. State 1 with progress null or 0 shows waiting with the network hint; with 40 it
     * shows 40 and the downloading text. State 4 acts the same but paused. State 8 shows paused
     * even at 0, and state 2 shows 100 with the installing text. nameInner is the compact-layout
     * flag passed on to bindBadge.
     */
    private void bindDownloadState(AppViewHolder holder, DbApp app, boolean nameInner) {
        Integer downloadState = app.getDownloadState();
        if (downloadState != null) {
            switch (downloadState) {
                case 0: {
                    holder.itemLayout.showWaiting();
                    holder.setAppName(getDownloadHint(app), app.isInFolder());
                }
                break;
                case 1: {
                    Integer progress = app.getProgress();
                    if (progress == null) {
                        progress = 0;
                    }
                    if (progress == 0) {
                        holder.itemLayout.showWaiting();
                        holder.setAppName(getDownloadHint(app), app.isInFolder());
                    } else {
                        holder.itemLayout.showDownloadProgress(progress);
                        holder.setAppName(mContext.getResources().getString(R.string.app_item_text_downloading), app.isInFolder());
                    }
                }
                break;
                case 2: {
                    holder.itemLayout.showDownloadProgress(100);
                    holder.setAppName(mContext.getResources().getString(R.string.app_item_text_installing), app.isInFolder());
                }
                break;
                case 4: {
                    Integer progress = app.getProgress();
                    if (progress == null) {
                        progress = 0;
                    }
                    if (progress == 0) {
                        holder.itemLayout.showWaiting();
                        holder.setAppName(getDownloadHint(app), app.isInFolder());
                    } else {
                        holder.itemLayout.showPauseProgress(progress);
                        holder.setAppName(mContext.getResources().getString(R.string.app_item_text_pause), app.isInFolder());
                    }
                }
                break;
                case 8: {
                    Integer progress = app.getProgress();
                    if (progress == null) {
                        progress = 0;
                    }
                    holder.itemLayout.showPauseProgress(progress);
                    holder.setAppName(mContext.getResources().getString(R.string.app_item_text_pause), app.isInFolder());
                }
                break;
                // State 7 is handled once: it is reset to null on the bound object, the cell shows
                // the normal name and badge, and the failure toast is throttled. For example,
                // failures at 50000 and 58000 ms give one toast, and a third at 61000 ms gives
                // another.
                case 7:
                    holder.itemLayout.hideProgress();
                    holder.setAppName(app.getName(), app.isInFolder());
                    bindBadge(holder, app, nameInner);
                    long currentTime = SystemClock.elapsedRealtime();
                    app.setDownloadState(null);
                    boolean showDownloadFailed = currentTime - lastFailedTime > 10000;
                    Logger.info(TAG, "showDownloadStateAndProgressAndAppName showDownloadFailed=" + showDownloadFailed +
                            ", packageName=" + app.getPackageName() + ", elapsed=" + currentTime);
                    if (showDownloadFailed) {
                        lastFailedTime = currentTime;
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.app_download_failed));
                    }
                    break;
                default:
                    holder.setAppName(app.getName(), app.isInFolder());
                    bindBadge(holder, app, nameInner);
                    holder.itemLayout.hideProgress();
                    break;
            }
        } else {
            // With no download state, a group shows its folder name, or the default folder name
            // when that is empty, and never plays the animation.
            if (app instanceof FolderInfo && ((FolderInfo) app).isGroup()) {
                holder.itemLayout.hideProgress();
                String folderName = ((FolderInfo) app).getFolderName();
                holder.setAppName(TextUtils.isEmpty(folderName) ? mContext.getString(R.string.folder_name_default) : folderName, app.isInFolder());
                bindBadge(holder, app, nameInner);
                return;
            }
            // Animation flag 1, set in setData, plays once and is then cleared so a rebind does
            // not replay it.
            Integer animFlag = app.getAnimation();
            if (animFlag != null && animFlag == 1) {
                holder.itemLayout.playAnimation();
                app.setAnimation(null);
            } else {
                holder.itemLayout.hideProgress();
            }
            holder.setAppName(app.getName(), app.isInFolder());
            bindBadge(holder, app, nameInner);
        }
    }

    /**
     * A null network mode counts as 1. Only mode 1 on a device with a SIM card and without Wi-Fi
     * gets app_item_text_susbribe_download; every other case gets
     * app_item_text_susbribe_mobile_download.
     */
    private String getDownloadHint(DbApp dbApp) {
        Integer downloadNetworkMode = dbApp.getDownloadNetworkMode();
        if (downloadNetworkMode == null) {
            downloadNetworkMode = 1;
        }
        if (downloadNetworkMode == 1
                && CtaPermissionUtil.hasSimCard(mContext)
                && !NetworkUtils.isWifiConnected(mContext)) {
            return mContext.getResources().getString(R.string.app_item_text_susbribe_download);
        }
        return mContext.getResources().getString(R.string.app_item_text_susbribe_mobile_download);
    }

    /**
     * Prefix drawable 2 hides the prefix icon and draws the badge inside the name when nameInner,
     * or else as an unread point placed from the span config. Value 1 shows the prefix icon. Other
     * values hide the unread view when not inner, and the prefix icon. Null only hides the prefix
     * icon and leaves what bindUnread set.
     */
    private void bindBadge(AppViewHolder holder, DbApp app, boolean nameInner) {
        if (app.getNamePrefixDrawable() != null) {
            switch (app.getNamePrefixDrawable()) {
                case 2:
                    holder.itemLayout.hidePrefixIcon();
                    if (nameInner) {
                        holder.itemLayout.showPrefixBadge(app);
                    } else {
                        SpanConfig spanConfig = SpanManager.getInstance(mContext).getSpanConfig();
                        holder.itemLayout.showUnreadPoint(spanConfig.getItemWidth(mContext),
                                spanConfig.getBadgeTop(mContext),
                                spanConfig.getBadgeRight(mContext));
                    }
                    break;
                case 1:
                    holder.itemLayout.showPrefixIcon();
                    break;
                default:
                    if (!nameInner) {
                        holder.itemLayout.hideUnread();
                    }
                    holder.itemLayout.hidePrefixIcon();
                    break;
            }
        } else {
            holder.itemLayout.hidePrefixIcon();
        }
    }

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getMainCount() {
        // Null data counts as zero items.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    // 添加头尾view处理
    @Override
    public int getExtraType(int position, int subPosition) {
        // Position 0 is the header and the last position is the footer only when the view exists
        // and hasHeader or hasFooter agrees. subPosition is not read, so only the main position
        // decides; with empty data there is no footer.
        if (headerView != null && position == 0 && hasHeader()) {
            return ViewType.TYPE_HEADER;
        }
        if (footerView != null && mData.size() > 0 && mData.size() - 1 == position && hasFooter()) {
            return ViewType.TYPE_FOOTER;
        }
        return ViewType.TYPE_NORMAL;
    }

    /**
     * Because getExtraType does not read its second argument, only from is tested: headers and
     * footers cannot be dragged, and the target is not checked here.
     */
    @Override
    protected boolean canMoveItem(int from, int to) {
        // 头布局或尾布局不能移动
        return getExtraType(from, to) == ViewType.TYPE_NORMAL;
    }

    @Override
    protected String getItemName(int parentIndex) {
        // Returns the folder name at parentIndex, or an empty string when data is null or the
        // index is past the end.
        if (mData != null && parentIndex < mData.size()) {
            FolderInfo folderInfo = mData.get(parentIndex);
            return folderInfo.getFolderName();
        } else {
            return "";
        }
    }

    /**
     * Applies a folder rename. It returns false for an empty name, missing data, an index past the
     * end or an unchanged name, and true once the name is stored.
     */
    @Override
    protected boolean onSubItemAction(String inputName, int position) {
        if (TextUtils.isEmpty(inputName)
            || mData == null
            || position >= mData.size()) {
            return false;
        }

        if (Objects.equals(mData.get(position).getFolderName(), inputName)) {
            return false;
        }

        // The rename does not wait on this check; its result is not read here, and the name is
        // stored on the next line.
        FolderNameSensitiveChecker.getInstance().checkSensitive(inputName);
        mData.get(position).setFolderName(inputName);

        // The progress payload is reused because its bind path, bindDownloadState, is where the
        // folder label text is set.
        getMainAdapter().notifyItemChanged(position, PayloadKeys.PAYLOAD_PROGRESS);
        if (itemListener != null) {
            // 修改名字后保存
            itemListener.onFolderNameChanged();
        }

        return true;
    }

    // 事件总线，文件夹名违规词回调
    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onIllegalFolderNameChecked(TextValue textValue) {
        // EventBus delivers this on the main thread at priority 1000. Offending folders in mData
        // are renamed first; saving, the warning toast and the full refresh happen only when an
        // itemListener is set.
        String folderName = textValue.getValue();
        FolderUtil.renameIllegalFolders(mContext, mData, folderName);
        if (itemListener != null) {
            //修改名字后保存
            itemListener.onFolderNameChanged();
            ToastUtil.showWarning(mContext, mContext.getString(R.string.modification_contains_illegal_content));
            getMainAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Header and footer get no detail binding; only TYPE_NORMAL positions do.
     */
    @Override
    public boolean needsDetailBinding(int pos) {
        return getExtraType(pos, -1) == ViewType.TYPE_NORMAL;
    }

    /**
     * After the base class merges the items, the owner hears of it through onItemMoved with the
     * target pair so it can save the layout.
     */
    @Override
    protected void onItemsMerged(RecyclerAdapter.BaseViewHolder target, RecyclerAdapter.BaseViewHolder merge, int parentTo, int subTo) {
        super.onItemsMerged(target, merge, parentTo, subTo);
        if (itemListener != null) {
            itemListener.onItemMoved(parentTo, subTo);
        }
    }

    /**
     * A finished move is saved as a merge is.
     */
    @Override
    public void onRegionChanged(boolean isMainRegion, int fromIndex, int toIndex) {
        if (itemListener != null) {
            itemListener.onItemMoved(fromIndex, toIndex);
        }
    }

    /**
     * Supplies dataManager.getFolderId(), which handleFunSwitch uses as the position of a newly
     * inserted app.
     */
    public Long getNewPosition() {
        return dataManager.getFolderId();
    }

    /**
     * Matches apps by package name joined with target activity; for example "pkg" and "Act" give
     * "pkgAct", and a null activity becomes "null" by Java string rules. Each match notifies the
     * main cell, and the sub adapter at the child's index, with no payload key.
     */
    public void onAppsAntiChanged(List<DbApp> dbApps) {
        if (dbApps == null || dbApps.isEmpty()) {
            Logger.info(TAG, "dealAllAntiChanged ; dbApps is empty");
            return;
        }
        List<String> packageActivityListKey = new ArrayList<>();
        for (DbApp dbApp : dbApps) {
            String data = dbApp.getPackageName() + dbApp.getTargetActivity();
            packageActivityListKey.add(data);
        }
        if (packageActivityListKey.isEmpty()) {
            return;
        }
        int mainCount = mData.size();
        for (int mainIndex = 0; mainIndex < mainCount; mainIndex++) {
            FolderInfo folderInfo = mData.get(mainIndex);
            if (folderInfo == null) {
                continue;
            }
            int subCount = folderInfo.getChildCount();
            if (subCount > 0) {
                for (int subIndex = 0; subIndex < subCount; subIndex++) {
                    DbApp app = folderInfo.getChild(subIndex);
                    if (app == null) {
                        continue;
                    }
                    if (packageActivityListKey.contains(app.getPackageName() + app.getTargetActivity())) {
                        getMainAdapter().notifyItemChanged(mainIndex);
                        getSubAdapter().notifyItemChanged(subIndex);
                    }
                }
            }
        }
    }

    /**
     * Either set may be null but not both. An app matches by package name alone, or by package
     * name joined with getClassName, and each match notifies the main cell and the sub adapter at
     * the child's index.
     */
    public void onPackagesAntiChanged(Set<String> packageNames, Set<String> calssNames) {
        if (packageNames == null && calssNames == null) {
            Logger.info(TAG, "dealAllAntiChanged ; packageNames is empty");
            return;
        }
        if (CollectionUtils2.isEmpty(mData)) {
            return;
        }
        int mainCount = mData.size();
        for (int mainIndex = 0; mainIndex < mainCount; mainIndex++) {
            FolderInfo folderInfo = mData.get(mainIndex);
            if (folderInfo == null) {
                continue;
            }
            int subCount = folderInfo.getChildCount();
            if (subCount > 0) {
                for (int i = 0; i < subCount; i++) {
                    DbApp app = folderInfo.getChild(i);
                    if (app == null) {
                        continue;
                    }
                    if ((packageNames != null && packageNames.contains(app.getPackageName())) ||
                            (calssNames != null && calssNames.contains(app.getPackageName() + app.getClassName()))) {
                        getMainAdapter().notifyItemChanged(mainIndex);
                        getSubAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Under CTA only the open flag of existing entries changes. Otherwise the dial package may be
     * inserted or removed, and any other package makes the app service reload.
     */
    public void dealFunSwitch(DbApp app) {
        Logger.info(TAG, "dealFunSwitch: " + app);
        if (mData == null || app == null) {
            return;
        }
        if (CtaPermissions.isCta()) {
            updateFunSwitchState(app);
        } else {
            handleFunSwitch(app);
        }
    }

    private void handleFunSwitch(DbApp app) {
        if ("com.brirevan.dial".equals(app.getPackageName()) || "com.brirevan.dial".equals(app.getFunSwitchPackageName())) {
            // When switched on, the app is inserted only if no child anywhere already has the dial
            // package, either as its package or as its function-switch package.
            if (app.getIsOpen()) {
                boolean add = true;
                for (FolderInfo folderInfo : mData) {
                    List<DbApp> dbApps = folderInfo.getChildren();
                    for (DbApp dbApp : dbApps) {
                        if ("com.brirevan.dial".equals(dbApp.getPackageName())
                                || "com.brirevan.dial".equals(dbApp.getFunSwitchPackageName())) {
                            add = false;
                            break;
                        }
                    }
                }
                if (add) {
                    //如果原应用列表不存在该应用则动态添加
                    app.setSubPosition(-1L);
                    // The new entry sits at the main level, marked by sub position -1, and its
                    // position comes from getFolderId.
                    app.setPosition(getNewPosition());
                    //按位置找到插入下标
                    int size = getMainCount();
                    // The insertion index starts at 1, skipping slot 0, and moves past each folder
                    // whose first child has a smaller position. Example: first-child positions 10,
                    // 20 and 30 at indices 1 to 3 with a new position of 25 give index 3. A null
                    // position on either side stops the search.
                    int appPosition = 1;
                    for (int i = 1; i < size; i++) {
                        if (app.getPosition() == null || mData.get(i).getChild(0).getPosition() == null) {
                            break;
                        } else if (app.getPosition() > mData.get(i).getChild(0).getPosition()) {
                            appPosition++;
                        } else {
                            break;
                        }
                    }
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.addChild(app);
                    mData.add(appPosition, folderInfo);
                    Logger.debug(TAG, "dealFunSwitch add = " + folderInfo + "---mainIndex = " + appPosition);
                    // Insert, then a range change from that index so later cells rebind at their
                    // shifted positions.
                    getMainAdapter().notifyItemInserted(appPosition);
                    getMainAdapter().notifyItemRangeChanged(appPosition, mData.size() - appPosition);
                    //保存应用位置
                    updateMainAndSubPosition(app);
                }
            } else {
                // When switched off, from slot 1 on, the first child in each folder whose target
                // activity equals the app's is removed, and a folder left empty is removed from
                // mData as well; the app's target activity must be non-null.
                for (int i = 1; i < mData.size(); i++) {
                    FolderInfo folderInfo = mData.get(i);
                    if (folderInfo == null || folderInfo.getChildCount() <= 0) {
                        continue;
                    }
                    for (int j = 0; j < folderInfo.getChildCount(); j++) {
                        DbApp dbApp = folderInfo.getChild(j);
                        if (app.getTargetActivity().equals(dbApp.getTargetActivity())) {
                            boolean remove = folderInfo.removeChild(dbApp);
                            boolean deleteFolder = false;
                            if (folderInfo.getChildCount() < 1) {
                                deleteFolder = mData.remove(folderInfo);
                                getMainAdapter().notifyItemRemoved(i);
                                getMainAdapter().notifyItemRangeChanged(i, mData.size() - i);
                            }
                            getSubAdapter().notifyItemRemoved(j);
                            getSubAdapter().notifyItemRangeChanged(j, folderInfo.getChildCount() - j);
                            Logger.debug(TAG, "dealFunSwitch remove = " + remove + ",deleteFolder = " + deleteFolder + ",i = " + i + ",j = " + j);
                            break;
                        }
                    }
                }
            }
        } else {
            AppServeImpl.getInstance(mContext).refreshApps();
        }
    }

    /**
     * Saves the app on RxSchedulers.io() so the database write runs off the calling thread; the
     * result is only logged.
     */
    private void updateMainAndSubPosition(DbApp app) {
        Observable.just(true).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                return dataManager.saveApp(app);
            }
        }).subscribeOn(RxSchedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                Logger.debug(TAG, "updateMainAndSubPositionByDbApp result = " + result + app);
            }
        });
    }

    /**
     * Walks from slot 1. Every child of the same package whose isOpen differs takes the new value
     * and has its slot notified; the stored isOpen must be non-null because equals is called on
     * it.
     */
    private void updateFunSwitchState(DbApp app) {
        int mDataSize = mData.size();
        for (int i = 1; i < mDataSize; i++) {
            FolderInfo folderInfo = mData.get(i);
            if (folderInfo == null || folderInfo.getChildCount() <= 0) {
                Logger.error(TAG, "dealCtaFunSwitch but mData[" + i + "] is empty.");
                continue;
            }
            int localSize = folderInfo.getChildCount();
            for (int j = 0; j < localSize; j++) {
                DbApp dbApp = folderInfo.getChild(j);
                if (app.getPackageName().equals(dbApp.getPackageName()) && !dbApp.getIsOpen().equals(app.getIsOpen())) {
                    dbApp.setIsOpen(app.getIsOpen());
                    notifyItemRemoved(i, j);
                }
            }
        }
    }

    /**
     * 外部事件：未读信息消息更新回调
     *
     * @param newApp      当前最新的App数据
     * @param unreadValue 即将更新的未读消息数量值
     */
    public void onAppUnreadNumberChanged(DbApp newApp, int unreadValue) {
        String updateAppPackageName = newApp.getPackageName();
        String updateAppTargetActivity = newApp.getTargetActivity();

        if (CollectionUtils2.isEmpty(mData) || TextUtils.isEmpty(updateAppPackageName) || TextUtils.isEmpty(updateAppTargetActivity)) {
            Logger.debug(TAG, "dealUnreadNumberChanged:mData=" + mData
                    + ",updateAppPackageName=" + updateAppPackageName
                    + ",updateAppTargetActivity=" + updateAppTargetActivity);
            return;
        }

        // Only the first child matching both package and target activity is updated. The method
        // returns there, so a duplicate later in the list keeps its old count.
        for (int mainIndex = 0; mainIndex < mData.size(); mainIndex++) {
            FolderInfo folderInfo = mData.get(mainIndex);
            if (folderInfo == null || folderInfo.getChildCount() <= 0) {
                Logger.error(TAG, "dealUnreadNumberChanged:folderInfo=" + folderInfo);
                continue;
            }
            int subCount = folderInfo.getChildCount();
            for (int subIndex = 0; subIndex < subCount; subIndex++) {
                DbApp dbApp = folderInfo.getChild(subIndex);
                String packageName = dbApp.getPackageName();
                String targetActivity = dbApp.getTargetActivity();
                if (Objects.equals(packageName, updateAppPackageName)
                        && Objects.equals(targetActivity, updateAppTargetActivity)) {
                    Logger.debug(TAG, "dealUnreadNumberChanged:packageName=" + packageName + ",targetActivity=" + targetActivity);
                    dbApp.setUnreadNumber(unreadValue);
                    // The main cell is always refreshed because a group cell shows the sum of its
                    // children; the popup cell is refreshed only when the entry is a group.
                    getMainAdapter().notifyItemChanged(mainIndex, PayloadKeys.PAYLOAD_PART_REFRESH_UNREAD);
                    if (folderInfo.isGroup()) {
                        getSubAdapter().notifyItemChanged(subIndex, PayloadKeys.PAYLOAD_PART_REFRESH_UNREAD);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 外部事件：未读信息红点更新回调
     *
     * @param newApp        当前最新的App数据
     * @param isShowRedDots true表示显示，false表示不显示
     */
    public void onAppUnreadPointChanged(DbApp newApp, boolean isShowRedDots) {
        String updateAppPackageName = newApp.getPackageName();
        String updateAppTargetActivity = newApp.getTargetActivity();
        // Same first-match rule as onAppUnreadNumberChanged, but names must be non-empty on both
        // sides, and missing data returns silently.
        if (!TextUtils.isEmpty(updateAppPackageName)
                && !TextUtils.isEmpty(updateAppTargetActivity)
                && mData != null) {
            int mainCount = mData.size();
            for (int mainIndex = 0; mainIndex < mainCount; mainIndex++) {
                FolderInfo folderInfo = mData.get(mainIndex);
                if (folderInfo == null || folderInfo.getChildCount() <= 0) {
                    Logger.error(TAG, "dealUnreadPointChanged but mData[" + mainIndex + "] is empty.");
                    continue;
                }
                int subCount = folderInfo.getChildCount();
                for (int subIndex = 0; subIndex < subCount; subIndex++) {
                    DbApp dbApp = folderInfo.getChild(subIndex);
                    String packageName = dbApp.getPackageName();
                    String className = dbApp.getTargetActivity();
                    if (!TextUtils.isEmpty(packageName)
                            && packageName.equals(updateAppPackageName)
                            && !TextUtils.isEmpty(className)
                            && className.equals(updateAppTargetActivity)) {
                        dbApp.setUnreadPoint(isShowRedDots);
                        getMainAdapter().notifyItemChanged(mainIndex, PayloadKeys.PAYLOAD_PART_REFRESH_UNREAD);
                        if (folderInfo.isGroup()) {
                            getSubAdapter().notifyItemChanged(subIndex, PayloadKeys.PAYLOAD_PART_REFRESH_UNREAD);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * True when any child's download state is 1, which bindDownloadState shows as downloading or
     * waiting; states such as 2 or 4 do not count.
     */
    public boolean hasDownloadingApp() {
        for (FolderInfo folderInfo : mData) {
            List<DbApp> dbApps = folderInfo.getChildren();
            for (DbApp dbApp : dbApps) {
                Integer downLoadState = dbApp.getDownloadState();
                if (downLoadState != null && Integer.valueOf(1).equals(downLoadState)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same preload-then-refresh as replaceData, but it keeps the current list.
     */
    public void refreshAll2() {
        //在更新view前对图标进行预加载
        iconManager.preloadAsync(mData);
        refreshAll();
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {

    }

    /**
     * Holder for one grid cell. pressed marks the cell being dragged, so setScaled keeps it at
     * full size while the others shrink in edit mode.
     */
    public class AppViewHolder extends RecyclerAdapter.BaseViewHolder implements DragListener {

        AppItemRelativeLayout2 itemLayout;
        public boolean pressed;

        private AppViewHolder(AppItemRelativeLayout2 itemLayout) {
            super(itemLayout);
            this.itemLayout = itemLayout;
        }

        void setAppName(String appName, boolean isInner) {
            itemLayout.setAppName(appName, isInner);
        }

        void setShowAppName(boolean showName) {
            itemLayout.setShowAppName(showName);
        }

        /**
         * Groups sum the positive unread numbers of their children; for example 3, null and 12
         * give 15, shown wide because it is at least 10. A plain app shows its positive number, or
         * else its red-dot flag. A FolderInfo that is not a group shows nothing.
         */
        void bindUnread(DbApp app) {
            int count = 0;
            boolean isShow = false;
            if (app instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) app;
                // 非分组的FolderInfo不显示角标
                if (folderInfo.isGroup()) {
                    for (DbApp dbApp : folderInfo.getChildren()) {
                        if (dbApp != null
                                && dbApp.getUnreadNumber() != null
                                && dbApp.getUnreadNumber() > 0) {
                            count += dbApp.getUnreadNumber();
                        }
                    }
                }
            } else if (app.getUnreadNumber() != null
                    && app.getUnreadNumber() > 0) {
                count = app.getUnreadNumber();
            } else {
                isShow = app.getUnreadPoint() != null && app.getUnreadPoint();
            }
            SpanConfig spanConfig = SpanManager.getInstance(mContext).getSpanConfig();
            if (count > 0) {
                final boolean wideUnread = count >= 10;
                int labelTop = spanConfig.getBottomMargin(mContext, wideUnread);
                int labelRight = spanConfig.getLabelMargin(mContext, wideUnread);
                int top = spanConfig.getUnreadLeftOffset(mContext, count);
                int right = spanConfig.getExtraSpacing(mContext, wideUnread);
                boolean enable = spanConfig.isFlagEnabled(!wideUnread);
                // If the span config gives no positive label margins, the simpler count view is
                // used.
                if (labelTop > 0 && labelRight > 0) {
                    itemLayout.showUnreadNumber(count, top, labelTop, labelRight, right, enable);
                } else {
                    itemLayout.showUnreadCount(count, top);
                }
            } else if (isShow) {
                itemLayout.showUnreadPoint(spanConfig.getItemWidth(mContext), spanConfig.getBadgeTop(mContext), spanConfig.getBadgeRight(mContext));
            } else {
                itemLayout.hideUnread();
            }
        }

        /**
         * Scale is 0.9 in edit mode for cells that are not being dragged and 1.0 otherwise;
         * animated is true only on the scale payload path.
         */
        void setScaled(boolean animated) {
            float scale = isEditMode() && !pressed ? 0.9f : 1f;
            itemLayout.setScale(scale, scale, animated);
        }

        /**
         * Hides the unread badge and remove button on the dragged cell; a later bind brings them
         * back through bindUnread and updateRemoveButton.
         */
        @Override
        public void onDragStart() {
            pressed = true;
            if (itemLayout != null) {
                itemLayout.onDragStart();
                itemLayout.setUnReadVisibility(View.GONE);
                itemLayout.setRemoveButtonVisible(false);
            }
        }

        @Override
        public void onDragEnd() {
            pressed = false;
            if (itemLayout != null) {
                itemLayout.onDragEnd();
            }
        }

        /**
         * The cell's own controller serves as its helper, and null is returned if the layout is
         * missing.
         */
        @Override
        protected RecyclerViewController createHelper() {
            if (itemLayout != null) {
                return itemLayout.getController();
            }
            return null;
        }

        /**
         * Passes top spacing and item height to the layout.
         */
        public void setProgress(int top, int height) {
            itemLayout.setSpacingAndHeight(top, height);
        }

        public void setRemoveButtonVisible(boolean visible) {
            itemLayout.setRemoveButtonVisible(visible);
        }

        public void setStartMargin(int offset) {
            itemLayout.setMarginStart(offset);
        }

        public void setBagViewRound(boolean round) {
            itemLayout.setBagViewRound(round);
        }

        /**
         * Forwards both values to the layout's setGridSize.
         */
        public void setBadgeState(int pageId, int bg) {
            itemLayout.setGridSize(pageId, bg);
        }

        /**
         * Forwards the three offsets to the layout's setMargins.
         */
        public void setBadgeColors(int offsetLeft, int offsetTop, int offsetBottom) {
            itemLayout.setMargins(offsetLeft, offsetTop, offsetBottom);
        }

        @Override
        public void onDragStateChanged(int state) {

        }
    }


    /**
     * Holds the external header view; createHelper returns null, and bindViewHolder skips it.
     */
    static class HeaderViewHolder extends RecyclerAdapter.BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected RecyclerViewController createHelper() {
            return null;
        }
    }

    /**
     * Holds the external footer view; like the header, it gets no helper and no bind.
     */
    static class FooterViewHolder extends RecyclerAdapter.BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected RecyclerViewController createHelper() {
            return null;
        }
    }

    /**
     * 是否处于编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A change shows on a cell only when setScaled next runs on it, during a bind or with the
     * scale payload.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
