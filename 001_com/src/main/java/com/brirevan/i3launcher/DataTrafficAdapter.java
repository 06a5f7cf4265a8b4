/*
 * Feeds a RecyclerView listing per-app data usage: an optional title row showing the total, one
 * row per DetailBean, and an optional tail row with a tip. setDetails copies the list and stores
 * the total in a static field that every title holder reads. setHeaderView and setFooterView only
 * decide, by being non-null, whether the first and last positions become title and tail rows.
 * getItemViewType maps positions to those three kinds, onCreateViewHolder inflates a layout for
 * each, and onBindViewHolder shifts positions by the header count to index the details.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.traffic.net.bean.DetailBean;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;

import java.util.ArrayList;
import java.util.List;

public class DataTrafficAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DataTrafficAdapter";
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_TAIL = 2;
    private List<DetailBean> details = new ArrayList<>();
    private LayoutInflater inflater;
    private View headerView;
    private View footerView;
    /**
     * Static, so every adapter instance and every TitleViewHolder share one total, and each
     * setDetails call overwrites it.
     */
    private static long totalUsedData;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View itemView = inflater.inflate(R.layout.item_app_data_traffic_details, parent, false);
                return new ItemViewHolder(itemView);
            case VIEW_TYPE_TAIL:
                View tailView = inflater.inflate(R.layout.item_datatraffic_tail, parent, false);
                return new TailViewHolder(tailView);
            case VIEW_TYPE_TITLE:
                View titleView = inflater.inflate(R.layout.layout_datatraffic_common_title, parent, false);
                return new TitleViewHolder(titleView);
            // Unknown view types fall back to an ordinary detail row.
            default:
                return new ItemViewHolder(inflater.inflate(R.layout.item_app_data_traffic_details, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Detail rows subtract the header row, so with a header, position 1 binds details index 0;
        // tail rows need no binding.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(details.get(position - getHeaderCount()));
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).showTotal();
        }
    }

    /**
     * 是否有header
     */
    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * 是否有footer
     */
    private int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    /**
     * 获取itemCount
     */
    @Override
    public int getItemCount() {
        // Example: 3 details with both header and footer set gives 5 rows: title at 0, details at
        // 1 to 3, tail at 4.
        return details == null ? 0 : details.size() + getHeaderCount() + getFooterCount();
    }

    /**
     * 设置流量明细数据
     *
     * @param details   流量明细
     * @param totalData 总流量，为0时不显示明细
     */
    public void setDetails(List<DetailBean> details, long totalData) {
        // A null list leaves the current rows and the stored total untouched.
        if (details == null) {
            return;
        }
        this.details.clear();
        totalUsedData = totalData;
        // When the total is 0 the caller's list is emptied before copying, so only header and
        // footer rows remain and the passed list ends up empty as well.
        if (totalData == 0){
            details.clear();
        }
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    /**
     * The view is never shown as a row itself; being non-null is what adds the title row, so show
     * false still leaves that row counted.
     */
    public void setHeaderView(View view, boolean show) {
        headerView = view;
        if (show) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * As with the header, a non-null view adds the tail row whatever the value of show.
     */
    public void setFooterView(View view, boolean show) {
        footerView = view;
        if (show) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with an empty list and both views set, the 2 rows are
        // title at 0 and tail at 1.
        if (position == 0 && getHeaderCount() > 0) {
            return VIEW_TYPE_TITLE;
        } else if (position == getItemCount() - 1 && getFooterCount() > 0) {
            return VIEW_TYPE_TAIL;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * ItemHolder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        RightIconItemWithExtraInfo rightIconItem;
        DetailBean detail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The layout must contain this view; its extra text is forced to a single line once,
            // when the holder is created.
            rightIconItem = (RightIconItemWithExtraInfo) itemView.findViewById(R.id.rii_app_data_traffic_details);
            rightIconItem.initStyle();
            rightIconItem.getTvExtra().setSingleLine();
        }

        public void bind(DetailBean detail) {
            this.detail = detail;
            rightIconItem.setTitle(detail.getAppName());

            long usedData = detail.getUsedData();
            // The long is compared as a double: 10485 or less shows the too_less text, while 10486
            // and above are formatted by TrafficUtil.formatMegabytes.
            if (usedData < 10485.76){
                rightIconItem.setSummary(itemView.getContext().getString(R.string.too_less));
            }else {
                String usedDataValue = TrafficUtil.formatMegabytes(usedData);
                rightIconItem.setSummary(usedDataValue);
            }

        }
    }

    /**
     * titleHolder
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, totalTrafficView;
        String totalTrafficText;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_data_item_title);
            titleView.setText(R.string.data_traffic_details);

            totalTrafficView = (TextView) view.findViewById(R.id.tv_totol_traffic);

            // The total is first shown when the holder is created and is refreshed on every bind.
            showTotal();
        }

        /**
         * Rebuilds the label from the total_traffic string plus the formatted static total, so a
         * reused holder shows the newest total once it is rebound.
         */
        void showTotal() {
            totalTrafficText = itemView.getResources().getString(R.string.total_traffic)
                    + TrafficUtil.formatMegabytes(totalUsedData);
            totalTrafficView.setText(totalTrafficText);
        }
    }

    /**
     * tailHolder
     */
    static class TailViewHolder extends RecyclerView.ViewHolder{
        /**
         * The tail text never changes, so it is set once here and onBindViewHolder does nothing
         * for this holder.
         */
        public TailViewHolder(View view){
            super(view);
            TextView tailView = (TextView) view.findViewById(R.id.tv_tail);
            tailView.setText(R.string.tail_tips);
        }

    }
}
