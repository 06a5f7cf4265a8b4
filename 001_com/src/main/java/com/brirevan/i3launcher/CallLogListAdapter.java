/*
 * A RecyclerView adapter that shows call log rows between one header and one footer, so adapter
 * position 0 is the header, the last position is the footer and every other position p shows
 * callLogs entry p - 1. onBindViewHolder stores the adapter position in each row's tag and
 * registers the adapter itself as click listener, so onClick and onLongClick read the tag back and
 * pass it to the listeners set through the two setters. For each row the icon, status text and
 * name color come from the bean's getState, getType, getCallType and getReadState combinations.
 * updateData refills the list held by the adapter in place and redraws everything.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.contactapi.contact.bean.CallLogBean;

import java.util.List;

public class CallLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {
    private final static String TAG  = "CallLogListAdapter";

    /**
     * Each adapter instance holds its own list, set by the constructor.
     */
    private List<CallLogBean> callLogs;


   /**
    * Both counts are 1, giving one header and one footer; getItemCount adds them to the list size,
    * and the position checks treat a count of 0 as no header or footer.
    */
   private int footerCount = 1;
   private int headerCount = 1;
    private Context context;

    //电话状态对应的图标
    private int[] stateIcons = new int[]{AppResources4.drawable.ic_call_exhale_, AppResources4.drawable.ic_call_exhale_,
            AppResources4.drawable.ic_call_callup, AppResources4.drawable.ic_call_video, AppResources4.drawable.ic_call_video};
    /**
     * View type codes returned by getItemViewType and checked by onCreateViewHolder.
     */
    private final static int TYPE_FOOTER = 4;
    private final static int TYPE_HEADER = 2;
    private final static int TYPE_ITEM = 1;
    /**
     * Resolved once in the constructor; onBindViewHolder gives unread missed calls missedColor and
     * every other row normalColor.
     */
    public int normalColor;
    public int missedColor;
    private OnItemClickListener2 itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Holds the four views of one call log row, looked up once when the row is inflated.
     */
    class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView stateIcon; //电话状态对应的图标
        public TextView nameView; //联系人姓名
        public TextView durationView; //通话时长
        public TextView momentView; //拨打日期

        public CallLogViewHolder(View itemView) {
            super(itemView);
            stateIcon = (ImageView) itemView.findViewById(AppResources4.id.iv_call_log_list_state);
            nameView = (TextView) itemView.findViewById(AppResources4.id.tv_call_log_list_name);
            durationView = (TextView) itemView.findViewById(AppResources4.id.tv_call_log_list_duration);
            momentView = (TextView) itemView.findViewById(AppResources4.id.tv_call_log_list_moment);
        }

        /**
         * Reports getAdapterPosition, which counts the header as position 0, the same numbering
         * the adapter's own onClick reads from the tag.
         */
        @Override
        public void onClick(View v) {
             if (itemClickListener != null) {

                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);

        }
    }



    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View footerView) {
            super(footerView);
        }
    }

    //电话状态对应的文字
    public String busyText;
    public String canceledText;


    /**
     * The caller's list reference is kept, not copied, so updateData's clear and addAll also
     * change the caller's list; colors and strings are read once here instead of on every bind.
     */
    public CallLogListAdapter(Context context, List<CallLogBean> callLogs) {
        this.context = context;
        this.callLogs = callLogs;
        Resources resources = context.getResources();
        normalColor = resources.getColor(AppResources4.color.contact_name_normal_color);
        missedColor = resources.getColor(AppResources4.color.contact_name_miss_call_color);
        busyText = context.getString(AppResources4.string.call_log_busy);
        canceledText = context.getString(AppResources4.string.call_log_canceled);
    }

    /**
     * The list is mutated in place. If data is that same list, it is kept as is and only the
     * change is notified.
     */
    public void updateData(List<CallLogBean> data) {
        // Compared by reference: if data were the adapter's own list, clear would empty it before
        // addAll copied from it and every row would be lost.
        if (data != callLogs) {
            callLogs.clear();
            callLogs.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            View footView = LayoutInflater.from(context).inflate(
                    AppResources4.layout.item_call_log_list_foot, parent, false);
            return new FootViewHolder(footView);
        }
        if (viewType == TYPE_HEADER) {
            View headView = LayoutInflater.from(context).inflate(
                    AppResources4.layout.item_call_log_list_head, parent, false);
            return new HeaderViewHolder(headView);
        }

        if (viewType == TYPE_ITEM) {
            View callLogView =
                    LayoutInflater.from(context).inflate(
                            AppResources4.layout.item_call_log_list, parent, false);
            return new CallLogViewHolder(callLogView);
        }
        // Any other view type yields null; getItemViewType only ever returns the three types
        // above.
        return null;
    }


    /**
     * 获取电话状态对应的图标: stateIcon
     *
     * @param position
     * @return int
     */
    public int getStateIcon(int position) {
        // position here is the callLogs index, already shifted past the header. The locals keep
        // their names but type holds getState(), readStatus holds getType() and saWaComingOut
        // holds getCallType(). An empty list, or a combination matching no branch (for example
        // readStatus 3), returns 0.
        int stateIconId = 0;
        if (!callLogs.isEmpty()) {

            Logger.debug(TAG, "通话记录列表长度：   " + callLogs.size());
            int type = callLogs.get(position).getState();
            int readStatus = callLogs.get(position).getType();
            int saWaComingOut = callLogs.get(position).getCallType();

            // Example: state 2, type 1, callType 2 picks index 0; state 1, type 2, callType 1
            // reaches the last branch and picks index 4. Indices 0 and 1 hold the same drawable,
            // as do 3 and 4.
            if (type == 2 && readStatus == 1 && saWaComingOut == 2) {
                stateIconId = stateIcons[0];
            } else if (type == 1 && readStatus == 1 && saWaComingOut == 2) {
                stateIconId = stateIcons[1];
            } else if ((type == 2 && readStatus == 1 && saWaComingOut == 1)
                    || (type == 1 && readStatus == 1 && saWaComingOut == 1)) {
                stateIconId = stateIcons[2];
            }else if (type == 1 && readStatus == 2 && saWaComingOut == 2) {
                stateIconId = stateIcons[3];
            }else if ((type == 2 && readStatus == 2 && saWaComingOut == 2)
                    || (type == 1 && readStatus == 2 && saWaComingOut == 1)
                    || (type == 2 && readStatus == 2 && saWaComingOut == 1)) {

                stateIconId = stateIcons[4];

            }

        }
        return stateIconId;
    }


    /**
     * 获取电话状态对应的文字 : stateText
     *
     * @param position
     * @return String
     */
    public String getStateText(int position) {
        // Only state 1 gets a fixed text, chosen by callType (2 gives busyText, 1 gives
        // canceledText, with type 1 or 2); every other combination formats getStateTime as a
        // duration.
        String stateText;
        Long duration = 0l;
        if (!callLogs.isEmpty()) {

            int type = callLogs.get(position).getState();
            int readStatus = callLogs.get(position).getType();
            int saWaComingOut = callLogs.get(position).getCallType();
            Long stateTime = callLogs.get(position).getStateTime();

            // Example: state 1, type 2, callType 2 shows busyText, while state 2, type 1, callType
            // 2 falls to the else branch and shows its formatted duration.
            if ((type == 1 && readStatus == 1 && saWaComingOut == 2)
                    || (type == 1 && readStatus == 2 && saWaComingOut == 2)) {
                stateText = busyText;   //通话中
            } else if ((type == 1 && readStatus == 1 && saWaComingOut == 1)
                    || (type == 1 && readStatus == 2 && saWaComingOut == 1)) {
                stateText = canceledText;   //取消
            } else {
                duration = callLogs.get(position).getStateTime();
                stateText = new CallDurationFormatter().formatDuration(duration, context);
            }

        } else {

            // An empty list still produces text: duration stays 0 and is formatted like any other
            // value.
            stateText = new CallDurationFormatter().formatDuration(duration, context);
        }
        return stateText;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Logger.info(TAG, "onBindViewHolder: ");

        long onBindViewHolderStartTime = System.currentTimeMillis();
        if (holder instanceof HeaderViewHolder) {

            return;
        }

        if (holder instanceof FootViewHolder) {

            return;
        }

        if (holder instanceof CallLogViewHolder) {


            // The tag holds the adapter position, header included, so click listeners receive the
            // list index plus one.
            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(this);

            // Shifts past the header row: adapter position 1 becomes callLogs index 0.
            position--;

            //通话记录为空时直接返回
            if (callLogs.isEmpty()) {
                Logger.debug(TAG, "callLogList is empty ");
                return;
            }
            // The long-click listener is attached only when one is registered, matching
            // onLongClick, which returns true only in that case.
            if (itemLongClickListener!=null){
                holder.itemView.setOnLongClickListener(this);
            }

         CallLogBean callLog = callLogs.get(position);
            if (callLog == null) {
                Logger.debug(TAG, "CallLogBean is empty ");
                return;
            }

            CallLogViewHolder callLogViewHolder = (CallLogViewHolder) holder;
            //设置电话状态对应的图标
            callLogViewHolder.stateIcon.setImageResource(getStateIcon(position));

            //通话时间
            Long postTime = callLog.getTime();
            String momentString = new CallLogTimeFormatter().formatCallLogTime(postTime, context);
            callLogViewHolder.momentView.setText(momentString);


            //设置电话状态对应的文字 ：赋值通话时长
            callLogViewHolder.durationView.setText(getStateText(position));


            //联系人名称
            callLogViewHolder.nameView.setText(callLog.getName());

            // These are the same two combinations getStateText labels busyText: state 1 and
            // callType 2, with type 1 or 2; readState 0 makes such a call count as unread.
            boolean missedByOtherCall = callLog.getState() == 1
                    && callLog.getType() == 1 && callLog.getCallType() == 2;
            boolean missedByLocationCall = callLog.getState() == 1
                    && callLog.getType() == 2 && callLog.getCallType() == 2;
            boolean hasReadMissedCall = callLog.getReadState() == 0;

            // The else branch must set normalColor, because a recycled holder may still carry
            // missedColor from the row it showed before.
            if ((missedByOtherCall || missedByLocationCall) && hasReadMissedCall) {
                callLogViewHolder.nameView.setTextColor(missedColor);
                Logger.debug(TAG, "position onBindViewHolder      : " + position);
            } else {
                Logger.debug(TAG, "onBindViewHolder setTextColor out     : " + callLog.getReadState());
                callLogViewHolder.nameView.setTextColor(normalColor);
                callLogViewHolder.nameView.setText(callLog.getName());
            }

        }
    }




    @Override
    public int getItemCount() {

        // Example: 5 call logs give 7 positions, header at 0, rows 1 to 5 and footer at 6; a null
        // list still counts header and footer.
        return callLogs == null ? footerCount + headerCount : callLogs.size() + footerCount + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is checked first; with an empty list the count is 2, so position 0 is the header
        // and position 1 the footer.
        int viewType = TYPE_ITEM;

        if (isFooterPosition(position)) {
            viewType = TYPE_FOOTER;
        } else if (isHeaderPosition(position)) {
            viewType = TYPE_HEADER;
        }
        return viewType;

    }

    public boolean isFooterPosition(int position) {
        return footerCount != 0 && position == getItemCount() - 1;
    }

    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position == 0;
    }

    /**
     * The tag is the Integer set in onBindViewHolder and is unboxed here; only item rows get this
     * listener, so header and footer never reach this.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Returning true consumes the long press so no click follows; without a listener false lets
     * the event continue.
     */
    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null){
            itemLongClickListener.onItemLongClick(v,(Integer)v.getTag());
            return true;
        }
        return false;
    }



    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface OnItemLongClickListener{
        void onItemLongClick(View view,int postion);
    }


    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }
}
