/*
 * Lists the power-key long-press options in a RecyclerView: a title row at position 0, one row per
 * OptionItem, and a description row at the end. Item rows show the on or off mark by comparing
 * each item's type with selectedType. An accepted tap updates selectedType, redraws all rows and
 * passes the new type to the listener.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.ui.widget.item.clickScale.RightIconItem;

import java.util.List;

public class LongClickSettingAdapter extends RecyclerView.Adapter<LongClickSettingAdapter.LongClickViewHolder>{
    private LayoutInflater inflater;
    private List<OptionItem> items;
    /**
     * 0 is the initial value, and the click handler accepts any tap while it is 0.
     */
    private int selectedType = 0;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_DESCRIPTION = 2;
    private LongClickSelectListener selectListener;

    public LongClickSettingAdapter(Context context ,List<OptionItem> items){
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Changes the mark without calling the listener.
     */
    public void setSelectedType(int type){
        selectedType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Title and description rows always exist, so a null list gives 2 rows and 3 items give 5.
        return items == null ? 2 : 2 + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, position 0 is the title, 4 is the description and 1 to 3 are items; with
        // no items, position 1 is the description.
        if(position == 0){
            return TYPE_TITLE;
        }else if(position == getItemCount() - 1){
            return TYPE_DESCRIPTION;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public LongClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(viewType == TYPE_TITLE){
            view =  inflater.inflate(R.layout.layout_setting_common_title,parent,false);
        }else if(viewType == TYPE_DESCRIPTION){
            view =  inflater.inflate(R.layout.item_power_func_description,parent,false);
        }else{
            view= inflater.inflate(R.layout.item_power_func,parent,false);
        }
        return new LongClickViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(LongClickViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == TYPE_TITLE){
            holder.titleView.setText(R.string.power_long_click_setting);
        }else if(type == TYPE_ITEM){
            // Item rows start at position 1, so position 1 binds items.get(0).
            OptionItem item = items.get(position - 1);
            if(item.type == selectedType){
                holder.iconView.setBackgroundResource(R.drawable.pitch_on);
            }else{
                holder.iconView.setBackgroundResource(R.drawable.pitch_off);
            }
            holder.textView.setText(item.name);
        }
    }

    class LongClickViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView textView;
        RightIconItem funcItem;
        ImageView iconView;
        /**
         * Only the views in the given row type's layout are looked up; the other fields stay null,
         * matching the type branches in onBindViewHolder.
         */
        LongClickViewHolder(View item,int type) {
            super(item);
            if(type == TYPE_TITLE){
                titleView = item.findViewById(R.id.tv_setting_item_title);
            }else if(type == TYPE_ITEM){
                textView = item.findViewById(R.id.text);
                funcItem = item.findViewById(R.id.rii_func);
                iconView = funcItem.getImageView();
                textView = funcItem.getTextView();
                funcItem.setClickListener(new RightIconItem.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, taps do not even change the mark.
                        if(selectListener != null){
                            OptionItem item = items.get(getLayoutPosition() - 1);
                            // A tap on the option already marked is ignored unless selectedType is
                            // 0; e.g. with 4 marked, tapping type 4 does nothing, while tapping
                            // type 5 marks it and notifies.
                            if(selectedType == 0 || selectedType != item.type){
                                selectedType = item.type;
                                notifyDataSetChanged();
                                selectListener.onSelected(selectedType);
                            }
                        }
                    }
                });
            }
        }
    }

    public interface LongClickSelectListener{
        void onSelected(int type);
    }

    public void setSelectListener(LongClickSelectListener selectListener){
        this.selectListener = selectListener;
    }
}
