/*
 * Backs a RecyclerView of time zones that grows page by page through addTimeZones, with an
 * optional search box as its first row. When the header is enabled, a blank DbSortTimeZone is
 * stored at index 0, so adapter positions map straight onto list indexes. getItemViewType then
 * reports that position as the title type, and onBindViewHolder skips it. Row taps and Enter in
 * the search box are both reported through the single OnTimeZoneSelectListener. Events that happen
 * while no listener is set are dropped.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;

import java.util.ArrayList;
import java.util.List;

public class DoubleTimeZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DoubleTimeZoneAdapter";
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Holds every row shown, including the header placeholder at index 0 when the header is on;
     * rows are only ever appended.
     */
    private List<DbSortTimeZone> timeZones;
    /**
     * Last value passed to addTimeZones. It is read on every getItemViewType call, so it also
     * affects rows added earlier.
     */
    private boolean showSearchHeader;
    private OnTimeZoneSelectListener selectListener;

    public DoubleTimeZoneAdapter(Context context) {
        this.context = context;
        timeZones = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_layout_timezone_title, parent, false);
            return new SearchHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_timezone, parent, false);
        return new TimeZoneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row gets a SearchHolder and is skipped here, so the placeholder at index 0 is
        // never bound.
        if (holder instanceof TimeZoneHolder) {
            // The position indexes timeZones directly. With the header on this works because the
            // placeholder shifts real zones to start at index 1.
            DbSortTimeZone timeZone = timeZones.get(position);
            TimeZoneHolder zoneHolder = (TimeZoneHolder) holder;
            zoneHolder.areaNameView.setText(timeZone.getAreaName());
            // The listener is installed once per holder, so storing the zone here lets it report
            // whichever zone was bound last after recycling.
            zoneHolder.setZone(timeZone);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return showSearchHeader && position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The placeholder is counted too, so with the header on, 20 zones give 21 rows.
        return timeZones.size();
    }

    public void addTimeZones(List<DbSortTimeZone> zones, boolean showSearchHeader) {
        this.showSearchHeader = showSearchHeader;
        // The header flag is updated even when there is nothing to add.
        if (CollectionUtils3.isEmpty(zones)) {
            return;
        }

        if (showSearchHeader) {
            int startPos;
            // The placeholder is added only when the list is empty, so later pages do not add
            // another header row.
            if (CollectionUtils3.isEmpty(timeZones)) {
                // placeholder entry for the search header row
                timeZones.add(new DbSortTimeZone());
                startPos = 0;
            } else {
                startPos = timeZones.size();
            }

            timeZones.addAll(zones);
            // The count includes the placeholder. Adding 20 zones to an empty list inserts 21 rows
            // from 0; adding 20 more to those 21 rows inserts 20 from 21.
            notifyItemRangeInserted(startPos, timeZones.size() - startPos);
        } else {
            int startPos = timeZones.size();
            int count = zones.size();
            timeZones.addAll(zones);
            notifyItemRangeInserted(startPos, count);
        }
    }

    public void setOnTimeZoneSelectListener(OnTimeZoneSelectListener listener) {
        this.selectListener = listener;
    }

    class TimeZoneHolder extends RecyclerView.ViewHolder {
        TextView areaNameView;
        DbSortTimeZone zone;

        public TimeZoneHolder(View itemView) {
            super(itemView);
            areaNameView = (TextView) itemView.findViewById(R.id.tv_area_name);
            setItemClickListener(itemView);
        }

        public void setZone(DbSortTimeZone zone) {
            this.zone = zone;
        }

        private void setItemClickListener(View itemView) {
            if (itemView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // zone is null until the first bind, and taps are ignored while no
                        // listener is set.
                        if (null != zone && selectListener != null) {
                            selectListener.onTimeZoneSelected(zone);
                        }
                    }
                });
            }
        }
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        EditText searchEditText;

        public SearchHolder(View itemView) {
            super(itemView);
            searchEditText = (EditText) itemView.findViewById(R.id.et_search);
            searchEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The up event (and any non-down action) is consumed without acting, so
                        // one Enter press triggers the search only once.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        String inputContent = searchEditText.getText().toString().trim();
                        // The field is cleared before reporting, whether or not the input was
                        // empty.
                        searchEditText.setText("");
                        if (TextUtils.isEmpty(inputContent)) {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.string_search_time_null));
                        } else {
                            if (selectListener != null) {
                                selectListener.onTimeZoneSearched(inputContent);
                            }
                        }
                        return true;
                    }
                    // Other keys fall through to the EditText's normal handling.
                    return false;
                }
            });
        }
    }

    /**
     * The two callbacks are fired for a tapped zone row and for a non-empty, trimmed search
     * string.
     */
    public interface OnTimeZoneSelectListener {
        void onTimeZoneSelected(DbSortTimeZone zone);

        void onTimeZoneSearched(String zoneName);
    }
}
