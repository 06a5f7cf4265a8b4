/*
 * Shows pages in sort order, one PageSortViewHolder per PageItem. setPageItems diffs the new list
 * against the current one and dispatches the changes. moveItem and removeItem change the list and
 * notify single rows. A row's long press and delete button call the adapter's listeners. The
 * adapter mutates the list passed to its constructor in place.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * 分页排序适配器
 */
public class PageSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<PageItem> pageItems;

    private final RequestOptions imageOptions;
    private ListDiffer.DiffResult diffResult;
    private final PageDiffCallback diffCallback;
    private OnPageClickListener itemClickListener;
    private PageSortViewHolder.ItemLongClickListener itemLongClickListener;
    private String title;

    private int textColor;


    /**
     * 构造函数
     *
     * @param context   上下文
     * @param pageItems 数据
     */
    public PageSortAdapter(Context context, List<PageItem> pageItems) {
        this.context = context;
        this.pageItems = pageItems;
        this.imageOptions = new RequestOptions().centerCrop().transform(new RoundedCorners((int) DensityUtils.dpToPx(12.0F)));
        this.diffCallback = new PageDiffCallback();
    }

    public void setTitle(String title,int color) {
        this.title = title;
        this.textColor = color;
    }

    /**
     * 设置Item数据
     *
     * @param pageItems 需要设置的数据
     */
    public void setPageItems(List<PageItem> pageItems) {
        // The diff must run before the clear, because the callback holds this.pageItems itself,
        // not a copy; clearing first would make the old list look empty. The held list must be
        // mutable.
        diffCallback.setLists(this.pageItems, pageItems);
        diffResult = ListDiffer.calculateDiff(diffCallback);
        this.pageItems.clear();
        this.pageItems.addAll(pageItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * 获取所有的Item数据
     *
     * @return Item数据
     */
    public List<PageItem> getPageItems() {
        return pageItems;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageSortViewHolder(LayoutInflater.from(context).inflate(R.layout.item_page_custom_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageSortViewHolder) {
            PageItem data = pageItems.get(position);
            PageSortViewHolder pageSortViewHolder = (PageSortViewHolder) holder;
            pageSortViewHolder.setTitle(data.getTitle());
            pageSortViewHolder.setTitleColor(textColor);
            pageSortViewHolder.loadPreview(context, data.getImageName(), data.getImageId(), imageOptions);
            pageSortViewHolder.setDeleteButtonState(data.getEditState());
            // Both listeners are set again on each bind, so a recycled holder reports through the
            // current adapter's handlers.
            pageSortViewHolder.setOnLongClickListener(v -> onItemLongClick(holder, v));
            pageSortViewHolder.setButtonClickListener(v -> onItemButtonClick(holder,v));
        }
    }

    private boolean onItemLongClick(RecyclerView.ViewHolder holder, View view) {
        if (itemLongClickListener != null) {
            itemLongClickListener.itemLongClick(holder);
        }
        // Returning true consumes the long press even with no listener set, so the view does not
        // also fire a click.
        return true;
    }

    private void onItemButtonClick(RecyclerView.ViewHolder holder, View v) {
        if (itemClickListener == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        // The range check also rejects NO_POSITION, which is -1, for a holder whose row is being
        // removed or not yet laid out.
        if (position >= 0 && position < pageItems.size()) {
            itemClickListener.onClickListener(position, pageItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return pageItems.size();
    }

    /**
     * Item长按事件设置
     *
     * @param listener 设置回调
     */
    public void setItemLongClickListener(PageSortViewHolder.ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Item点击事件设置
     *
     * @param listener 设置回调
     */
    public void setItemClickListener(OnPageClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Rows match by id. A matched row is unchanged only if PageItem.equals holds for all fields,
     * so a new edit state on the same page counts as a content change.
     */
    class PageDiffCallback extends ListDiffer.IndexedCallback {
        List<PageItem> oldList;
        List<PageItem> newList;

        public void setLists(List<PageItem> oldList, List<PageItem> newList) {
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
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

    /**
     * 交换两个Item位置
     *
     * @param fromPosition 相交的位置1
     * @param toPosition   相交的位置2
     */
    public void moveItem(int fromPosition, int toPosition) {
        // The items swap places, as swapPages does in the model. For 1 and 4, the first move
        // shifts rows 2 and 3 in the view, so the second puts the item from 4 back at 1.
        Collections.swap(pageItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Neighboring positions such as 2 and 3 need only the first notification, since moving one
        // past the other already equals the swap.
        if (Math.abs(toPosition - fromPosition) > 1) {
            // When fromPosition comes later, the displaced item sits right after toPosition. For
            // rows A,B,C,D and positions 4 and 1, the first move shows D,A,B,C, and moving row 2
            // to 4 gives D,B,C,A.
            notifyItemMoved(fromPosition < toPosition ? toPosition - 1 : toPosition + 1, fromPosition);
        }
    }

    /**
     * 删除某个位置的Item
     *
     * @param position 所在的位置
     */
    public void removeItem(int position) {
        // The position must be inside the list. Otherwise List.remove throws
        // IndexOutOfBoundsException before the view is notified.
        pageItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 清空所有Item数据
     */
    public void clearItems() {
        pageItems.clear();
    }

}
