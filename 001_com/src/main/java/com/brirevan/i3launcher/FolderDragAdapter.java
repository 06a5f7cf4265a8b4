/*
 * Adapts a list of FolderInfo entries for drag-and-drop folder editing, using RecyclerAdapter's
 * main and sub regions. The main region shows one row per entry, and the sub region shows the
 * children of one entry. The drag hooks can reorder entries, reorder children, merge a single app
 * into another entry, or pull a child out into a new entry of its own. Each hook changes mData in
 * place and rewrites the position and subPosition of the affected DbApp objects so they match list
 * order. The base class's inner adapters then issue the RecyclerView notifications. When a
 * trailing entry whose first child has FOOTER_PACKAGE_NAME exists, it is kept last.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.View;

import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.more.data.dao.DbFolder;

import java.util.List;

public abstract class FolderDragAdapter<T, VH extends RecyclerAdapter.BaseViewHolder> extends RecyclerAdapter<FolderInfo, VH> {
    /**
     * Package-name markers: an entry whose first child carries one of these counts as the header
     * at index 0 or the footer at the last index, as hasHeader and hasFooter test.
     */
    public static final String HEADER_PACKAGE_NAME = "header_package_name";
    public static final String FOOTER_PACKAGE_NAME = "footer_package_name";

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG5 = "SimpleAdapter";
    public final Context mContext;
    /**
     * setData replaces this list as a whole, and the drag hooks change it in place; it may be
     * null, which getMainCount treats as empty.
     */
    protected volatile List<FolderInfo> mData;

    /**
     * Works with mSupportIconMerge to gate merging in canMergeItems; initFeatureFlag sets it.
     */
    private boolean mSupportFolder;
    private boolean mSupportIconMerge;
    private boolean mCompact;

    /**
     * Supplies the main position given to a child that is dragged out of a folder in
     * resolveLeavePosition.
     */
    public abstract Long getNewPosition();

    @Override
    public void onRegionChanged(boolean isMainRegion, int selectedIndex, int targetIndex) {

    }

    public FolderDragAdapter(Context context, List<FolderInfo> data) {
        this.mContext = context;
        this.mData = data;
        this.mSupportIconMerge = FeatureFlags.isFeature121();
        this.mCompact = FeatureFlags.alwaysTrueA();
        // Must run after mCompact is assigned, because initFeatureFlag passes mCompact to the
        // policy check that sets mSupportFolder.
        initFeatureFlag();
    }

    public void setData(List<FolderInfo> data) {
        this.mData = data;
        // Both regions are refreshed in full, since the new list may differ in size and order
        // anywhere.
        refreshAll();
    }
    public List<FolderInfo> getData() {
        return mData;
    }

    public List<DbFolder> getFolderDbs() {
        // Builds one DbFolder per group entry from its name and its first child's position;
        // entries that are not groups, or have no children, map to null before the list goes
        // through CollectionUtils2.nonNullList.
        return CollectionUtils2.nonNullList(CollectionUtils2.mapList(mData, new Mapper() {
            @Override
            public Object apply(Object source) {
                return toDbFolder((FolderInfo) source);
            }

            public DbFolder toDbFolder(FolderInfo folderInfo) {
                int childCount = folderInfo.getChildCount();
                return folderInfo.isGroup() && childCount > 0 ? new DbFolder(folderInfo.getFolderName(), folderInfo.getChild(0).getPosition()) : null;
            }
        }), true);
    }

    public void initFeatureFlag() {
        this.mSupportFolder = PolicyHelper.isFeatureAllowed(mContext, 2480, mCompact);
    }

    public void refreshAll() {
        getMainAdapter().notifyDataSetChanged();
        getSubAdapter().notifyDataSetChanged();
    }

    /**
     * A negative index skips that region, so a caller can notify only the main list, only the sub
     * list, or both.
     */
    public void notifyItemRemoved(int mainPosition, int subPosition) {
        if (mainPosition >= 0) {
            getMainAdapter().notifyItemRemoved(mainPosition);
        }
        if (subPosition >= 0) {
            getSubAdapter().notifyItemRemoved(subPosition);
        }
    }

    /**
     * Same negative-index rule as notifyItemRemoved; the payload is passed through to both
     * regions.
     */
    public void notifyItemChanged(int mainPosition, int subPosition, Object payload) {
        if (mainPosition >= 0) {
            getMainAdapter().notifyItemChanged(mainPosition, payload);
        }
        if (subPosition >= 0) {
            getSubAdapter().notifyItemChanged(subPosition, payload);
        }
    }

    @Override
    protected int getMainCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    protected int getSubCount(int selectedIndex) {
        // An index at or past the end of mData gives 0 children instead of throwing.
        if (mData != null && mData.size() > selectedIndex) {
            return mData.get(selectedIndex).getChildCount();
        }
        return 0;
    }

    @Override
    protected FolderInfo getSubItem(int index) {
        // No bounds check here; index must be a valid mData index.
        return mData.get(index);
    }

    @Override
    protected boolean canDragItem(int dragFromPosition, View draggableView) {
        // An entry is draggable when it has two or more children, or exactly one child and is
        // marked as a group; for example, childCount 1 with isGroup false returns false.
        if (dragFromPosition < mData.size() && mData.get(dragFromPosition).getChildCount() > 1) {
            return true;
        }
        return dragFromPosition < mData.size() && mData.get(dragFromPosition).getChildCount() == 1 && mData.get(dragFromPosition).isGroup();
    }

    @Override
    protected boolean onMoveItem(int selectedIndex, int targetIndex) {
        Logger.debug(TAG5, "onMove mData size: " + mData.size() + ", selectedIndex: " + selectedIndex + ", targetIndex:" + targetIndex);
        // Out-of-range or equal indices leave mData unchanged and return false.
        if (selectedIndex >= 0 && targetIndex >= 0 && selectedIndex < mData.size() && targetIndex < mData.size() && selectedIndex != targetIndex){
            FolderInfo selectFolderInfo = mData.get(selectedIndex);
            FolderInfo targetFolderInfo = mData.get(targetIndex);
            if (targetFolderInfo == null || selectFolderInfo == null) {
                Logger.error(TAG5, "onMove targetFolderInfo or selectFolderInfo is null");
                return false;
            }

            Logger.debug(TAG5, "onMove: select=" + selectFolderInfo + ",target=" + targetFolderInfo);
            // The target's first child holds the main position that the moved entry takes over.
            DbApp oldDbApp = targetFolderInfo.getChild(0);
            //文件夹位置更新
            Long oldPosition = oldDbApp.getPosition();
            // Entries between the two indices slide one slot toward the vacated place, changing
            // only the main part (sub offset 0). Moving from 1 to 3 shifts entries 2 and 3 by -1;
            // moving from 3 to 1 shifts entries 2 and 1 by +1.
            if (selectedIndex < targetIndex) {
                for(int i = selectedIndex + 1; i <= targetIndex; i++) {
                    FolderInfo innerFolderInfo = mData.get(i);
                    if (innerFolderInfo != null) {
                        innerFolderInfo.changePosition(-1, 0);
                    }

                }
            } else {
                for(int i = selectedIndex -1; i >= targetIndex; i--) {
                    FolderInfo innerFolderInfo = mData.get(i);
                    if (innerFolderInfo != null) {
                        innerFolderInfo.changePosition(1, 0);
                    }
                }
            }
            //子封面位置更新
            for (DbApp dbApp : selectFolderInfo.getChildren()) {
                Logger.debug(TAG5, "folderInfoChangePosition: selectDbApp:" + dbApp.toPositionString() + "setPosition:" + oldPosition);
                // Every child of the moved entry takes the target's old position, so a folder
                // moves as one unit.
                dbApp.setPosition(oldPosition);
            }
            // The list is reordered only after the position rewrites, because the loops above
            // index mData in its pre-move order.
            mData.add(targetIndex,mData.remove(selectedIndex));
            return true;
        }
        return false;
    }

    @Override
    protected void onSubItemMoved(FolderInfo subAdapterParentItem, int subSelectedIndex, int subTargetIndex) {
        // Out-of-range child indices are logged and ignored, and no subPosition changes.
        if (subSelectedIndex < 0 || subTargetIndex < 0 || subSelectedIndex >= subAdapterParentItem.getChildCount() || subTargetIndex >= subAdapterParentItem.getChildCount()) {
            Logger.error(TAG5, " folderInfo.size=" + subAdapterParentItem.getChildCount());
            return;
        }
        DbApp oldDbApp = subAdapterParentItem.getChild(subSelectedIndex);
        DbApp targetDbApp = subAdapterParentItem.getChild(subTargetIndex);

        Logger.debug(TAG5, "onSubMove target:" + targetDbApp.toPositionString());
        Logger.debug(TAG5, "onSubMove select:" + oldDbApp.toPositionString());

        // Example: moving child 0 to 2 gives it child 2's subPosition, then children 1 and 2 drop
        // by one. In index order the subPositions 0,1,2 become 2,0,1, and the removeChild/addChild
        // below then reorders the list to match.
        oldDbApp.setSubPosition(targetDbApp.getSubPosition());
        if (subSelectedIndex < subTargetIndex) {
            //被选中对象后移，子封面位置向前移
            for(int i = subSelectedIndex + 1; i <= subTargetIndex; i++) {
                subAdapterParentItem.getChild(i).setSubPosition(subAdapterParentItem.getChild(i).getSubPosition() - 1);
            }
        } else {
            //被选中对象前移，子封面位置向后移
            for(int i = subSelectedIndex -1; i >= subTargetIndex; i--) {
                subAdapterParentItem.getChild(i).setSubPosition(subAdapterParentItem.getChild(i).getSubPosition() + 1);
            }
        }
        subAdapterParentItem.addChild(subTargetIndex, subAdapterParentItem.removeChild(subSelectedIndex));
    }

    @Override
    protected int resolveLeavePosition(int parentPosition, FolderInfo subAdapterParentItem,
                                       int selectedSubIndex) {
        Logger.debug(TAG5, "onLeaveSubRegion select:" + subAdapterParentItem + ",selectedSubIndex=" + selectedSubIndex);
        // With more than one child the folder survives, so only the children after the leaving one
        // close the gap in subPosition. With one child the folder itself disappears, so later main
        // entries, except the footer, lower their main position by one.
        int subCount = subAdapterParentItem.getChildCount();
        if (subCount > 1) {
            for (int i = selectedSubIndex + 1; i < subCount; i++) {
                Logger.debug(TAG5, "folderInfoChangePosition: dbApp=" + subAdapterParentItem.getChild(i) + " ,mainAddPosition=0 ,subAddPosition=-1");
                subAdapterParentItem.getChild(i).setSubPosition(subAdapterParentItem.getChild(i).getSubPosition() - 1);
            }
        } else {
           for (int i = parentPosition + 1; i < mData.size(); i++) {
               FolderInfo folderInfo = mData.get(i);
               if (folderInfo != null && (folderInfo.getChild(0) == null || !FOOTER_PACKAGE_NAME.equals(folderInfo.getChild(0).getPackageName()))) {
                   folderInfo.changePosition(-1, 0);
               }
           }
        }

        // Before it is detached, the leaving child is marked as being outside any folder
        // (subPosition -1) and given a fresh main position.
        subAdapterParentItem.getChild(selectedSubIndex).setSubPosition(-1L);
        subAdapterParentItem.getChild(selectedSubIndex).setPosition(getNewPosition());
        DbApp folderChild = subAdapterParentItem.removeChild(selectedSubIndex);
        LauncherBehaviorTracker.trackMergeOutFolder(mContext, subAdapterParentItem.getFolderName(), folderChild.getName());

        // An emptied folder is removed from mData, which moves every later index down by one.
        if (subAdapterParentItem.getChildCount() == 0) {
            LauncherBehaviorTracker.trackDeleteFolder(mContext, subAdapterParentItem.getFolderName());
            mData.remove(parentPosition);
        }

        // The child becomes its own entry, inserted just before the footer so the footer stays
        // last. For example, 5 entries including a footer puts it at index 4, the size becomes 6,
        // and 6 - 2 = 4 is returned.
        FolderInfo newFolderInfo = new FolderInfo();
        newFolderInfo.addChild(folderChild);
        if (hasFooter()) {
            mData.add(mData.size() - 1,newFolderInfo);
        } else {
            mData.add(newFolderInfo);
        }

        // The index of the new entry: just before the footer, or last without one.
        return hasFooter() ? mData.size() -2 : mData.size() -1;
    }

    @Override
    protected boolean canMergeItems(int selectedIndex, int targetIndex) {
        boolean isSameIndex = selectedIndex == targetIndex;
        boolean selectedInRange = CollectionUtils2.isValidIndex(mData, selectedIndex);
        boolean targetInRange = CollectionUtils2.isValidIndex(mData, targetIndex);
        boolean canMerge = false;
        // Merging needs both feature gates, two distinct valid indices, and a dragged entry that
        // is not a group and has fewer than two children, so only a single app can be dropped onto
        // another entry.
        if (mSupportIconMerge && mSupportFolder && !isSameIndex && selectedInRange && targetInRange) {
                FolderInfo selectFolderInfo = mData.get(selectedIndex);
                canMerge = !selectFolderInfo.isGroup() && selectFolderInfo.getChildCount() < 2;
        }
        Logger.debug(TAG5, "canMergeItemInMain:supportIconMerge=" + mSupportIconMerge + ",isSameIndex=" + isSameIndex + ",selectedInRange=" + selectedInRange
                + ",targetInRange=" + targetInRange + ",result=" + canMerge);
        return canMerge;
    }

    @Override
    protected boolean canDropAt(int selectedIndex, int targetIndex) {
        // Index 0 is never accepted as source or target, and when a footer exists its slot is
        // refused as target; for example, with 6 entries and a footer, targetIndex 5 returns
        // false.
        return selectedIndex > 0 && targetIndex > 0 && (!hasFooter() || targetIndex != mData.size() -1);
    }

    @Override
    protected void onItemsMerged(VH holder, VH target, int selectedIndex, int targetIndex) {
        // The target is fetched before the selected entry is removed, so it is still the right
        // object when the removal shifts the target's index.
        FolderInfo targetFolderInfo = mData.get(targetIndex);
        FolderInfo selectFolderInfo = mData.remove(selectedIndex);
        Logger.debug(TAG5, "onMerged selectedIndex = " + selectedIndex + " ,targetIndex = " + targetIndex);
        if (selectedIndex == targetIndex){
            Logger.warning(TAG5, "onMerged  but selectedIndex == selectedIndex ==" + targetIndex);
            return;
        }

        if (selectFolderInfo == null || targetFolderInfo == null) {
            Logger.error(TAG5, "onMerged select or target is null");
            return;
        }

        if (selectFolderInfo.isGroup()) {
            Logger.error(TAG5, "onMerged  but selectView from Folder");
            return;
        }

        Logger.debug(TAG5, "onMerged target:" + targetFolderInfo);
        Logger.debug(TAG5, "onMerged select:" + selectFolderInfo);

        DbApp oldDbApp = selectFolderInfo.getChild(0);
        DbApp targetDbApp = targetFolderInfo.getChild(0);
        // isFolder is read before setGroup(true), and it decides between joining an existing
        // folder and forming a new one.
        boolean isFolder = targetFolderInfo.isGroup();
        targetFolderInfo.addChild(oldDbApp);
        String folderName = FolderUtil.getFolderDisplayName(mContext, targetFolderInfo, true);
        targetFolderInfo.setFolderName(folderName);
        targetFolderInfo.setGroup(true);
        if (isFolder) {
            LauncherBehaviorTracker.trackMergeToFolder(mContext, oldDbApp.getName(), folderName);
            // When joining an existing folder, the newcomer takes the folder's main position and
            // one more than the largest non-null subPosition among the children, itself included
            // because it was already added; subPositions 0,1,2 give 3.
            Long subPosition = 0L;
            for (DbApp dbApp:targetFolderInfo.getChildren()) {
                if (dbApp.getSubPosition() != null && dbApp.getSubPosition() > subPosition ) {
                    subPosition = dbApp.getSubPosition();
                }
            }
            oldDbApp.setPosition(targetDbApp.getPosition());
            oldDbApp.setSubPosition(subPosition + 1);
        } else {
            LauncherBehaviorTracker.trackFolderMergeNew(mContext, oldDbApp.getName(), targetDbApp.getName(), folderName);
            // When forming a new folder, both apps share the target's main position, with the
            // original target at subPosition 0 and the newcomer at 1.
            Long folderPosition = targetDbApp.getPosition();
            oldDbApp.setPosition(targetDbApp.getPosition());
            targetDbApp.setSubPosition(0L);
            oldDbApp.setSubPosition(1L);
            new DbFolder(folderName, folderPosition);
            Logger.debug(TAG5, "onMerged  newDbFolder name=" + folderName + " folderPosition=" + folderPosition);
        }
        //后面子封面位置前移
        for(int i = selectedIndex; i < mData.size(); i++) {
            // The removal moved every entry from selectedIndex onward up one slot, so each one
            // lowers its main position by one to match.
            FolderInfo folderInfo = mData.get(i);
            if (folderInfo != null) {
                folderInfo.changePosition(-1, 0);
            }
        }
    }

    /**
     * True only when the last entry's first child carries FOOTER_PACKAGE_NAME; null or empty data
     * gives false.
     */
    public boolean hasFooter() {
        if(mData != null && mData.size() != 0){
            int tailIndex = mData.size() - 1;
            FolderInfo folderInfo = mData.get(tailIndex);
            if (folderInfo != null && folderInfo.getChild(0) != null) {
                return FOOTER_PACKAGE_NAME.equals(folderInfo.getChild(0).getPackageName());
            }
        }
        return false;
    }

    /**
     * Same test as hasFooter, applied to index 0 with HEADER_PACKAGE_NAME.
     */
    public boolean hasHeader() {
        if(mData != null && mData.size() != 0){
            FolderInfo folderInfo = mData.get(0);
            if (folderInfo != null && folderInfo.getChild(0) != null) {
                return HEADER_PACKAGE_NAME.equals(folderInfo.getChild(0).getPackageName());
            }
        }
        return false;
    }
}
