package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which appends a header and footer to an existing Adapter.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Only VALUE_THREE is read here, as the span count that makes header and footer rows
     * full-span.
     */
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;


    /** Item type for headers */
    public static final int TYPE_HEADER = 7898;
    /** Item type for footers */
    public static final int TYPE_FOOTER = 7899;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private List<View> headerViews = new ArrayList<View>();
    private List<View> footerViews = new ArrayList<View>();

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Compared with VALUE_THREE in attachToHolder to decide full-span header and footer rows.
     */
    private int spanCount;

    /**
     * dataObserver is a field initializer, which Java runs before this body, so it is non-null
     * when passed here.
     */
    public HeaderFooterAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }


    /**
     * Returns the number of headers that were added to this Adapter
     * @return The number of headers appened to top of the Adapter
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * Returns the number of footers that were added to this Adapter
     * @return The number of footers appened to bottom of the Adapter
     */
    public int getFooterCount() {
        return footerViews.size();
    }


    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Refreshes all the underlying Adapter's data
     */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * Refreshes the item at the specified index
     */
    public void refreshItem(int index) {
        // Indexes given to these notifiers are the wrapped adapter's and are shifted past the
        // headers, as the data observer does; with 2 headers, index 3 becomes 5.
        notifyItemChanged(index + getHeaderCount());
    }

    /**
     * Caution: Not to be confused with #refreshItem
     * Notify any registered observers that the item moved from itemFromPosition to itemToPosition.
     *
     * @param fromPosition Previous position of the item.
     * @param toPosition New location of the item.
     */
    public void moveItem(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
    }

    /**
     * Notify any registered observers that the count items starting at the position positionStart have been added.
     *
     * @param startIndex the starting index of items added
     * @param count the number of items added
     */
    public void insertRange(int startIndex, int count) {
        notifyItemRangeInserted(startIndex + getHeaderCount(), count);
    }

    /**
     * Notify any registered observers that the count items starting at the position positionStart have been removed.
     *
     * @param startIndex the starting index of items added
     * @param count the number of items added
     */
    public void removeRange(int startIndex, int count) {
        notifyItemRangeRemoved(startIndex + getHeaderCount(), count);
    }

    /**
     * Notify any registered observers that the item at position has been inserted.
     *
     * @param index the index of the inserted item
     */
    public void insertItem(int index) {
        notifyItemInserted(index + getHeaderCount());
    }

    /**
     * Notify any registered observers that the item reflected at position has been removed.
     *
     * @param index the index of the removed item
     */
    public void removeItem(int index) {
        notifyItemRemoved(index + getHeaderCount());
    }

    /**
     * Notify any registered observers that the count items starting at the position positionStart have changed.
     *
     * @param startIndex the starting index of items changed
     * @param count the number of items changed
     */
    public void changeRange(int startIndex, int count) {
        notifyItemRangeChanged(startIndex + getHeaderCount(), count);
    }

    //region RecyclerView method interceptions

    @Override
    public final long getItemId(int position) {
        // A header or footer position maps to a negative or past-the-end wrapped position, and
        // that value goes straight to the wrapped adapter.
        return getWrappedItemId(toWrappedPosition(position));
    }

    /**
     * Return the stable ID for the item at position in the underlying adapter.
     *
     * @param position Adapter position to query
     * @return the stable ID of the item at position in the underlying adapter
     */
    public long getWrappedItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    /**
     * Inflate and return a new view holder from the wrapped adapter without binding it to the item
     */
    public RecyclerView.ViewHolder createWrappedViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and footers share one empty FrameLayout holder; the actual view is attached at
        // bind time.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderFooterHolder(holder);
        } else {
            return createWrappedViewHolder(parent, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            View headerView = headerViews.get(position);
            attachToHolder((HeaderFooterHolder) holder, headerView);
        } else if (isFooterPosition(position)) {
            // Footer index example: with 2 headers and 10 items, position 13 is footer 1.
            View footerView = footerViews.get(position - getWrappedItemCount() - headerViews.size());
            attachToHolder((HeaderFooterHolder) holder, footerView);
        } else {
            // Intercept click and long-click listeners
            holder.itemView.setOnClickListener(new WrappedClickListener(holder));
            holder.itemView.setOnLongClickListener(new WrappedLongClickListener(holder));
            this.bindWrappedViewHolder(holder, toWrappedPosition(position));
        }
    }

    /**
     * Convert an adapter position to the wrapped adapter position
     */
    public int toWrappedPosition(int position) {

        // With 2 headers, position 2 is wrapped item 0; header positions give negative results.
        return position - headerViews.size();
    }

    /**
     * Bind the underlying viewHolder instead of passing through this adapter's onBindViewHolder.
     * This is used bind the viewHolder in the same manner as the original adapter.
     */
    public void bindWrappedViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        wrappedAdapter.onBindViewHolder(viewHolder, position);
    }

    private void attachToHolder(HeaderFooterHolder holder, View v){
        // Only at span count three does the holder get staggered-grid params with full span, so
        // the row covers every column.
        if (spanCount == VALUE_THREE) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        // Remove the header view from any existing parent
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }

        // Remove any other views that are in the holder
        holder.container.removeAllViews();

        // A view can have only one parent, so after the detach and clear above, the holder's
        // single child is this view; binding it to a new holder moves it there.
        holder.container.addView(v);
    }

    /**
     * Returns true if the position given is header position
     * @param position The position of the item
     * @return Returns true if the position given is header position
     */
    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    /**
     * Returns true if the position given is footer position. The position is relative to the index after all the headers
     * and items
     * @param position The position of the footer
     * @return Returns true if the position given is footer position
     */
    private boolean isFooterPosition(int position) {
        // This assumes position is below getItemCount(); any position at or past the first footer
        // slot counts as a footer.
        return position >= headerViews.size() + getWrappedItemCount();
    }

    @Override
    public final int getItemCount() {
        // Rows are ordered headers, then wrapped items, then footers.
        return headerViews.size() + getWrappedItemCount() + footerViews.size();
    }

    public int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        } else {
            int wrappedItemViewType = getWrappedItemViewType(toWrappedPosition(position));

            // Wrapped items may not use the reserved types, because onCreateViewHolder would build
            // a header holder for them; such a position throws.
            if ((wrappedItemViewType == TYPE_HEADER)
                    || (wrappedItemViewType == TYPE_FOOTER)) {
                throw new IllegalArgumentException("Item type cannot equal " + TYPE_HEADER
                        + " or " + TYPE_FOOTER);
            }
            return wrappedItemViewType;
        }
    }

    /**
     * Return the view type of the item at position in the underlying adapter.  This can be used to
     * return different view types from this adapter.
     *
     * Header and footer item types are {@link #TYPE_HEADER} and {@link #TYPE_FOOTER} respectively,
     * and these types should be avoided for other items. 
     * @param position Adapter position to query
     * @return the view type of the item at position in the underlying adapter.
     */
    public int getWrappedItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    //endregion

    /**
     * Add a header to be displayed at the end of the list of headers
     * @param header header view to be added
     */
    public void addHeader(View header) {
        // Adding a view that is already present does nothing. The new header goes last among the
        // headers, at index size - 1 after the add.
        if (!headerViews.contains(header)) {
            headerViews.add(header);
            // animate insertion
            notifyItemInserted(headerViews.size() - 1);
        }
    }

    /**
     * Remove a header from this Adapter
     * @param header item to be removed
     */
    public void removeHeader(View header) {
        // The index is computed before removal, so the notified position is the slot the header
        // occupied.
        if (headerViews.contains(header)) {
            // animate removal
            notifyItemRemoved(headerViews.indexOf(header));
            headerViews.remove(header);
        }
    }

    /**
     * Add a footer to be displayed at the end of the list of footers
     * @param footer item to be displayed at the end of the list of footers
     */
    public void addFooter(View footer) {
        // Example: with 2 headers, 10 items and a new third footer, the new row is at 2 + 10 + 3 -
        // 1 = 14.
        if (!footerViews.contains(footer)) {
            footerViews.add(footer);
            // animate insertion
            notifyItemInserted(headerViews.size() + getWrappedItemCount() + footerViews.size() - 1);
        }
    }

    /**
     * Remove a footer from this Adapter
     * @param footer item to be removed
     */
    public void removeFooter(View footer) {
        // Example: with 2 headers and 10 items, footer 1 sits at position 13. Its index is
        // computed before removal.
        if (footerViews.contains(footer)) {
            // animate removal
            notifyItemRemoved(headerViews.size() + getWrappedItemCount() + footerViews.indexOf(footer));
            footerViews.remove(footer);
        }
    }

    //region Click listeners

    /**
     * Get the item click listener attached to this HeaderFooterAdapter
     *
     * @return item click listener attached to this HeaderFooterAdapter, null if there is no such listener
     * 
     */

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Attach a new item click listener to this HeaderFooterAdapter.
     * The click listener is attached to each item's itemView using {@link View#setOnClickListener}.
     *
     * @param onItemClickListener the item click listener to be attached
     * 
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Get the item long click listener attached to this HeaderFooterAdapter
     *
     * @return item long click listener attached to this HeaderFooterAdapter, null if there is no such listener
     * 
     */
    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Attach a new item long click listener to this HeaderFooterAdapter.
     * The long click listener is attached to each item's itemView using {@link View#setOnLongClickListener}.
     *
     * @param onItemLongClickListener the item long click listener to be attached
     * 
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    //endregion

    //region ViewHolders

    /**
     * {@link FrameLayout} view holder that holds one view
     */
    public static class HeaderFooterHolder extends RecyclerView.ViewHolder {
        /**
         * Reference to the {@link FrameLayout} generated to host the header/footer item's View
         */
        FrameLayout container;

        public HeaderFooterHolder(View itemView) {
            super(itemView);
            // The item view must be a FrameLayout; onCreateViewHolder always passes one for this
            // holder.
            this.container = (FrameLayout)itemView;
        }
    }


    class WrappedClickListener implements View.OnClickListener {

        private RecyclerView.ViewHolder holder;

        public WrappedClickListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens rather than at bind time, so it follows
            // later moves; listeners get the wrapped position, without headers.
            int wrappedPosition = toWrappedPosition(holder.getLayoutPosition());
            // Do the listener
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(HeaderFooterAdapter.this, holder, wrappedPosition);
            }

            // Let the subclass know que item was clicked
            onWrappedItemClick(holder, wrappedPosition);
        }
    }


    // Do nothing, the subclass is responsible for handling the click.
    protected void onWrappedItemClick(RecyclerView.ViewHolder viewHolder, int position) {

    }

    class WrappedLongClickListener implements View.OnLongClickListener {

        private RecyclerView.ViewHolder holder;

        public WrappedLongClickListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            int wrappedPosition = toWrappedPosition(holder.getLayoutPosition());
            // Do the listener
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(HeaderFooterAdapter.this, holder, wrappedPosition);
            }

            onWrappedItemLongClick(holder, wrappedPosition);
            // The long click is always consumed, even with no listener set, so no regular click
            // follows it.
            return true;
        }
    }

    // Do nothing, the subclass is responsible for handling the click.
    protected void onWrappedItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {

    }

    //endregion

    //region Data Observer

    /**
     * data observer attached to the underlying adapter
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Wrapped positions are shifted by the current header count; with 2 headers, wrapped
            // item 0 is row 2.
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of the move are shifted by the same header count.
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    //endregion

    public interface OnItemClickListener {
        /**
         * Called when a view has been clicked.
         * @param holder The view holder whose item view was clicked
         * @param position The position of the item that was clicked. Position is relative to the wrapped adapter
         */
        void onItemClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * Called when a view has been long clicked.
         * @param holder The view holder whose item view was clicked
         * @param position The position of the item that was clicked. Position is relative to the wrapped adapter
         */
        void onItemLongClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }
}
