/*
 * Feeds a RecyclerView with one header row followed by one row per LanguageEntity, so adapter
 * position p maps to list index p - 1. setLanguages replaces the whole list and redraws every row.
 * selectLanguageById marks one row by its adapter position and redraws only the old and new rows.
 * A click on a bound row is passed to the listener given to setOnItemClickListener, if one is set.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.language.entity.LanguageEntity;

import java.util.ArrayList;
import java.util.Objects;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

    private ArrayList<LanguageEntity> languages = new ArrayList<>(0);

    /**
     * Holds an adapter position, not a list index; -1 means nothing is selected yet, and because
     * the header takes position 0 a real selection is 1 or more.
     */
    private int selectedPosition = -1;

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if(viewType == LanguageViewHolder.VIEW_TYPE_HEADER){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_list_header,parent,false);
        }else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_list,parent,false);
        }
        return new LanguageViewHolder(itemView,viewType);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        // Position 0 is the header, which has no entity to show.
        if(position <= 0){
            return;
        }
        final int itemIndex = position - 1;
        LanguageEntity data = languages.get(itemIndex);


        holder.setTitle(data.getLanguageName());
        // Compares adapter positions, which is how selectedPosition is stored.
        holder.setSelected(position == selectedPosition);
        // The adapter position captured at bind time is passed on, so the first language is
        // reported as position 1, not 0.
        holder.setOnClickListener(view -> handleItemClick(holder,position,data,view));

    }

    private void handleItemClick(LanguageViewHolder holder, int position, LanguageEntity data, View view) {
        if(listener != null){
            listener.onItemClick(holder.getItemViewType(), position, data);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return languages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return LanguageViewHolder.VIEW_TYPE_HEADER;
        }
        return LanguageViewHolder.VIEW_TYPE_ITEM;
    }

    public void setLanguages(ArrayList<LanguageEntity> languages){
        this.languages = languages;
        notifyDataSetChanged();
    }

    private OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int type, int position, LanguageEntity data);
    }

    public void selectLanguageById(int language){
        for (int i = 0; i < languages.size(); i++) {
            // Matches by parsed id: if parseLanguage gives null for an entry, Objects.equals
            // against the boxed int is false, so that row cannot be selected.
            if(Objects.equals(LanguageUtil.parseLanguage(languages.get(i).getLanguageId()), language)){
                int lastSelected = selectedPosition;
                selectedPosition = i + 1;
                // On the first selection there is no old row to redraw.
                if(lastSelected != -1){
                    notifyItemChanged(lastSelected);
                }
                notifyItemChanged(selectedPosition);
                return;
            }
        }
    }
}
