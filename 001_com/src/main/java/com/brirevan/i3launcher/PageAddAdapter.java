/*
 * Feeds a RecyclerView with PageItem rows for adding pages. A row with holder type 1 becomes a
 * PageTitleViewHolder, and every other row becomes a PageAddViewHolder. setPageItems puts a title
 * row in front and replaces the list. The add button reports the clicked row's current position
 * and item to the OnPageClickListener.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 添加自定义页面适配器
 */
public class PageAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private OnPageClickListener itemClickListener;
    private List<PageItem> pageItems;

    private final RequestOptions imageOptions;
    private String title;
    private int textColor;
    public PageAddAdapter(Context context, List<PageItem> pageItems) {
        this.context = context;
        this.pageItems = pageItems;
        // Corners use a 12 dp radius, converted by DensityUtils.dpToPx and cut to an int. These
        // options are built once and reused for every preview.
        this.imageOptions = new RequestOptions().centerCrop().transform(new RoundedCorners((int) DensityUtils.dpToPx(12.0F)));
    }

    /**
     * Only stores the values, so rows already bound keep their old color until they are rebound.
     * Before the first call textColor is 0, which as an ARGB color is fully transparent.
     */
    public void setTitle(String title, int color) {
        this.title = title;
        this.textColor = color;
    }

    /**
     * 设置Item数据
     *
     * @param pageItems 需要设置的数据
     */
    public void setPageItems(List<PageItem> pageItems) {
        // When CollectionUtils2.isEmpty reports the new list empty, the current items and the view
        // stay as they are.
        if (CollectionUtils2.isEmpty(pageItems)) {
            return;
        }
        // Inserts into the caller's own list, so three pages become four rows with the title at
        // position 0. Passing the same list twice adds a second title.
        addTitleItem(pageItems);
        this.pageItems = pageItems;
        notifyDataSetChanged();
    }

    /**
     * 获取所有的Item数据
     *
     * @return Item数据
     */
    public List<PageItem> getPageItems() {
        return pageItems;
    }

    /**
     * Item点击事件设置
     *
     * @param listener 设置回调
     */
    public void setItemClickListener(OnPageClickListener listener) {
        this.itemClickListener = listener;
    }

    private void addTitleItem(List<PageItem> pageItems) {
        PageItem pageItem = new PageItem(1);
        pageItems.add(0, pageItem);
    }

    @Override
    public int getItemCount() {
        return pageItems.size();
    }

    /**
     * Item的显示类型
     *
     * @param position Item位置
     * @return type
     */
    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils2.isEmpty(pageItems)) {
            return 2;
        }
        return pageItems.get(position).getViewHolderType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new PageTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_page_title, parent, false));
        } else {
            return new PageAddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_page_custom_add, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageAddViewHolder) {
            PageItem data = pageItems.get(position);
            PageAddViewHolder pageAddViewHolder = (PageAddViewHolder) holder;
            pageAddViewHolder.setTitle(data.getTitle());
            pageAddViewHolder.setTitleColor(textColor);
            pageAddViewHolder.loadPreview(context, data.getImageName(), data.getImageId(), imageOptions);
            pageAddViewHolder.setButtonState(data.getEditState());
            pageAddViewHolder.setButtonClickListener(v -> onItemClick(holder, v));
        } else if (holder instanceof PageTitleViewHolder) {
            PageTitleViewHolder pageTitleViewHolder = (PageTitleViewHolder) holder;
            pageTitleViewHolder.setTitleColor(textColor);
        }
    }

    /**
     * 添加按钮的点击事件
     */
    private void onItemClick(RecyclerView.ViewHolder holder, View view) {
        if (itemClickListener == null) {
            return;
        }
        // The position is read at click time, not captured at bind time, so it reflects later
        // moves. It counts the title row, so the first page is position 1.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        itemClickListener.onClickListener(position, pageItems.get(position));
    }

    /**
     * 判断指定位置是否为标题item
     */
    public boolean isTitleItem(int position) {
        if (CollectionUtils2.isEmpty(pageItems)) {
            return false;
        }
        return pageItems.get(position).getViewHolderType() == 1;
    }
}
