/*
 * RecyclerView adapter that shows routes as rows, each with a name and a radio button, and tracks
 * one selected row by its index. Tapping a row stores that row's position as the selection and
 * redraws every row, so only the tapped row's radio is checked. getSelectedDomain then returns
 * that route.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DomainAdapter extends RecyclerView.Adapter<DomainAdapter.DomainViewHolder> {

    private static final String TAG = "DomainAdapter2";
    public List<RouteInfo> domains = new ArrayList<>();
    /**
     * -1 means nothing is selected. setDomains does not reset this index, so an old value may
     * point at a different route or past the end.
     */
    private int selectedIndex = -1;

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list,
     * then redraws.
     */
    public void setDomains(List<RouteInfo> domains) {
        this.domains.clear();
        this.domains.addAll(domains);
        notifyDataSetChanged();
    }

    public List<RouteInfo> getDomains() {
        return domains;
    }

    @Override
    public DomainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_config, parent, false);
        return new DomainViewHolder(root);
    }

    @Override
    public void onBindViewHolder(DomainViewHolder holder, int position) {
        holder.setPosition(position);
        final RouteInfo domain = this.domains.get(position);
        holder.nameText.setText(domain.getName());
        holder.stateRadio.setChecked(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return this.domains.size();
    }

    /**
     * Returns null when the index is -1 or past the end, e.g. index 3 with three routes.
     */
    public RouteInfo getSelectedDomain() {
        if (selectedIndex >= 0 && selectedIndex <= domains.size() - 1) {
            return this.domains.get(selectedIndex);
        }
        return null;
    }

    /**
     * Only stores the index; callers must notify the adapter for the radios to refresh.
     */
    public void setSelectIndex(int selectIndex) {
        Logger.debug(TAG, "setSelectIndex = " + selectIndex);
        this.selectedIndex = selectIndex;
    }


    class DomainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int postion;
        TextView nameText;
        RadioButton stateRadio;

        public DomainViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            stateRadio = (RadioButton) itemView.findViewById(R.id.state_rb);
            itemView.setOnClickListener(this);
        }

        /**
         * The position is recorded at bind time so that onClick knows which row was tapped.
         */
        public void setPosition(int position) {
            this.postion = position;
        }

        @Override
        public void onClick(View view) {
            setSelectIndex(postion);
            notifyDataSetChanged();
        }
    }
}
