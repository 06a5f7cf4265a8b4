/*
 * Binds a list of stored app-time records to RecyclerView rows, one row per record in list order.
 * The adapter keeps the caller's list by reference and inflates one item layout per view holder.
 * On each bind it fills four text views, each with a localized label followed by the record's
 * package name, alias, total front time in seconds, or date.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.api.antiaddiction.bean.DbAppTime;

import java.util.List;

public class AppDurationAdapter extends RecyclerView.Adapter<AppDurationAdapter.DurationViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<DbAppTime> durations;

    public AppDurationAdapter(Context context, List<DbAppTime> durations) {
        inflater = LayoutInflater.from(context);
        this.durations = durations;
        this.context = context;
    }

    @Override
    public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, which adds
        // it itself.
        return new DurationViewHolder(inflater.inflate(ResourceIds.layout.item_app_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(DurationViewHolder holder, final int position) {
        // Position indexes straight into the shared list, so a caller that changes the list must
        // notify the adapter before the next bind.
        DbAppTime appTime = durations.get(position);
        holder.appName.setText(context.getString(ResourceIds.string.anti_package_name) + appTime.getPackageName());
        holder.processDuration.setText(context.getString(ResourceIds.string.anti_package_alias_name) + appTime.getPackageAlias()  );
        // Front time is printed raw with an "s" suffix, so a value of 125 shows as the label
        // followed by "125s".
        holder.frontDuration.setText(context.getString(ResourceIds.string.total_front_time) + appTime.getFrontTime() + "s");
        holder.musicDuration.setText(context.getString(ResourceIds.string.anti_date) + appTime.getDate());
    }

    @Override
    public int getItemCount() {
        return durations.size();
    }

    class DurationViewHolder extends RecyclerView.ViewHolder {
        TextView appName;
        TextView processDuration;
        TextView frontDuration;
        TextView startCounts;
        TextView musicDuration;

        DurationViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(ResourceIds.id.tv_app_name);
            processDuration = (TextView) itemView.findViewById(ResourceIds.id.tv_process_duration);
            frontDuration = (TextView) itemView.findViewById(ResourceIds.id.tv_front_duration);
            musicDuration =(TextView) itemView.findViewById(ResourceIds.id.tv_music_duration);
            startCounts=(TextView) itemView.findViewById(ResourceIds.id.tv_start_counts);

        }
    }
}
