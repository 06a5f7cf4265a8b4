/*
 * Inflates the lock-screen card for a find-watch notice and fills its title, content and time from
 * the FindWatchServeImpl singleton.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.keyguard.findWatch.bean.ImFindWatchInfo;

public class FindWatchNotification {
    private static final String TAG = "FindWatchNotification";

    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private View rootView;
    private Context context;

    public FindWatchNotification(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a new view and overwrites the stored view fields. When no find-watch info
     * is available, the layout's default texts remain.
     */
    public View getView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.item_find_watch_notification, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_name);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        ImFindWatchInfo findWatchInfo = FindWatchServeImpl.getInstance(context)
                .getFindWatchInfo();
        if (findWatchInfo != null) {
            Logger.d(TAG, "getView findWatchInfo: "+findWatchInfo);
            titleView.setText(findWatchInfo.getTitle());
            contentView.setText(findWatchInfo.getContent());
            timeView.setText(findWatchInfo.getNoticeTime());
        }

        return rootView;
    }

}
