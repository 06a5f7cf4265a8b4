/*
 * Shows call log records in a RecyclerView: a header with avatar, name and call/video buttons, a
 * date row, then one row per record, with the last record in its own bottom layout. Adapter
 * positions are offset from callLogs: positions 0 and 1 both show callLogs[0], and each position p
 * of 2 or more shows callLogs[p - 2], so getItemCount adds two to the list size. getItemViewType
 * picks a type code, onCreateViewHolder inflates the matching layout and onBindViewHolder fills
 * it. Binding the header also looks up the contact through ContactManager and leaves it in public
 * fields. Clicks go to the one OnItemDetailsClickListener set by setOnItemDetailsClickListener.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.widget.superellipse.SuperEllipseImageView;
import com.brirevan.contactapi.contact.bean.CallLogBean;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.List;
import java.util.regex.Pattern;

public class CallLogDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static String TAG = "CallLogDetailsAdapter";

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; each picks
     * one layout and one holder class.
     */
    private static final int TYPE_FIRST_HEAD = 2;

    private static final int TYPE_SECOND_HEAD = 3;

    private static final int TYPE_ITEM = 1;

    private static final int TYPE_BOTTOM= 4;

    private static final String CHINESE_NAME_REGEX = "[\u4e00-\u9fa5]{4}";

	private Context context;
	private List<CallLogBean> callLogs;
	private boolean showVideoChat;
	/**
	 * Both counts are 1. getItemCount adds them to the list size, isFirstHeadPosition tests
	 * against headCount, and isSecondHeadPosition compares the position with footerCount, which
	 * puts the date row at position 1.
	 */
	private int headCount = 1;
	private int footerCount = 1;
	private static final int TYPE_BOTTOM_ALIAS = 4;
    private OnItemDetailsClickListener itemClickListener;
    /**
     * Overwritten each time the first header binds: the contact found by the first record's server
     * id (or null), and its DbContact form, which is null when no contact is found. Callers can
     * read them after a bind.
     */
    public ContactBean currentContact;
	public ContactManager contactManager;
	public DbContact dbContact;
	public boolean isVideoEnabled;
	private final String PARENTHESIS_SUFFIX_REGEX = ".*?(?=\\()";
	private Pattern namePattern;


	public CallLogDetailsAdapter(Context context, List<CallLogBean> callLogs, boolean showVideoChat) {
	    this.context = context;
	    this.callLogs = callLogs;
	    this.showVideoChat = showVideoChat;
	    namePattern = Pattern.compile(PARENTHESIS_SUFFIX_REGEX);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    if (viewType == TYPE_FIRST_HEAD) {
	        View layout = LayoutInflater.from(context).inflate(R.layout.item_call_log_details_first_head, parent, false);
	        return new FirstHeadViewHolder(layout);
        }

	    if (viewType == TYPE_SECOND_HEAD) {
	    	View layout = LayoutInflater.from(context).inflate(R.layout.item_call_log_details_second_head, parent, false);
	    	return new DateHeaderViewHolder(layout);
		}

		if (viewType == TYPE_ITEM) {
			View layout = LayoutInflater.from(context).inflate(R.layout.item_call_log_details, parent, false);
			return new ItemViewHolder(layout);
		}

		if (viewType == TYPE_BOTTOM) {
			View layout = LayoutInflater.from(context).inflate(R.layout.item_call_log_details_bottom, parent, false);
			return new BottomViewHolder(layout);
		}

		// Not reached, because getItemViewType returns only the four codes above.
		return null;
	}

	public void setData(List<CallLogBean> callLogs) {
		// A null or empty list is ignored and the previous data stays on screen, so setData cannot
		// clear the list.
		if (CollectionUtils.isEmpty(callLogs)) {
			Logger.debug(TAG,"传入的参数有误");
			return;
		}
		this.callLogs = callLogs;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With no records, getItemCount is 2, so only the two header positions exist, and they are
        // left unbound.
        if (callLogs == null || callLogs.isEmpty()) {
            return;
        }

        if (holder instanceof FirstHeadViewHolder) {
            // Position 0, so this is the first record; its name and head image stand for the whole
            // list.
            CallLogBean logBean = callLogs.get(position);
            //portrait and name
            FirstHeadViewHolder itemView = (FirstHeadViewHolder) holder;
            itemView.nameText.setText(logBean.getName());
            // Each bind builds a new time-based signature, which gives the request a fresh cache
            // key, and the memory cache is skipped. The avatar is therefore loaded again on each
            // bind instead of reusing an earlier result.
            RequestOptions params = new RequestOptions().placeholder(R.drawable.default_custom_default)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .skipMemoryCache(true);
            String headImageUrl = logBean.getHeadImage();
            Glide.with(context).load(headImageUrl).apply(params).into(itemView.avatarView);
			//call and video
			contactManager = ContactManager.getInstance(context);
			// Looks up the contact by the record's server id. A null result leaves dbContact null,
			// and supportsVideoChat receives that null.
			currentContact = contactManager.getContactByServerId(logBean.getContactServerId());
			if (currentContact == null) {
				dbContact = null;
			} else {
				dbContact = ContactUtils.toDbContact(currentContact);
			}
			// Both branches set the video area's visibility, because a recycled holder keeps
			// whatever state was set on it last.
			if (!ContactBusinessUtil.supportsVideoChat(context, dbContact, showVideoChat)) {
				Logger.debug(TAG, "onBindViewHolder:  not supportVideoChat");
				itemView.callButton.setImageResource(R.drawable.ic_call_dial_small);
				itemView.videoLayout.setVisibility(View.GONE);
			} else {
                itemView.callButton.setImageResource(R.drawable.ic_call_dial_small);
                itemView.videoButton.setImageResource(R.drawable.ic_call_video_small);
                itemView.videoLayout.setVisibility(View.VISIBLE);
			}

        } else if (holder instanceof DateHeaderViewHolder) {
			// The date row at position 1 shows callLogs[0]. Its tag holds that list index, which
			// the adapter's onClick reads.
			CallLogBean logBean = callLogs.get(position-1);
			holder.itemView.setTag(position - 1);
            String dateTime = DateFormatter.formatDate(logBean.getTime());
			DateHeaderViewHolder itemView = (DateHeaderViewHolder) holder;
			itemView.dateText.setText(dateTime);
		} else if(holder instanceof BottomViewHolder){
			// The bottom type is only returned for the last position, size + 1, so position - 2 is
			// the last index. For 3 records, position 4 reads callLogs[2].
			CallLogBean logBean = callLogs.get(position - 2);
			holder.itemView.setTag(position - 2);

			String time = DateFormatter.formatTime(logBean.getTime());
			BottomViewHolder itemView = (BottomViewHolder) holder;
			itemView.timeText.setText(time);
			String type = getCallTypeText(logBean);
            itemView.typeText.setText(type);
            adjustTextSize(itemView.typeText, type);
			itemView.durationText.setText(getCallStateText(logBean.getStateTime(), logBean));
		} else if (holder instanceof ItemViewHolder){
			// Item rows sit at positions 2 through size and map to indexes 0 through size - 2. The
			// tag stores the list index, not the adapter position.
			CallLogBean logBean = callLogs.get(position - 2);
			holder.itemView.setTag(position - 2);

			String time = DateFormatter.formatTime(logBean.getTime());
			ItemViewHolder itemView = (ItemViewHolder) holder;
			itemView.timeText.setText(time);
			String type = getCallTypeText(logBean);
            itemView.typeText.setText(type);
            adjustTextSize(itemView.typeText, type);
			itemView.durationText.setText(getCallStateText(logBean.getStateTime(), logBean));
		}
	}

    /**
     * Labels longer than 5 characters get 11, and shorter ones get 13 (sp, the unit setTextSize
     * uses by default). Both sizes are set explicitly so a recycled row does not keep the old
     * size; an empty label leaves the size unchanged.
     */
    private void adjustTextSize(TextView textView, String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.length() > 5) {
            textView.setTextSize(11);
        } else {
            textView.setTextSize(13);
        }
    }

    /**
     * A zero duration with callType 2 gives the busy text, and with callType 1 the canceled text.
     * Any other case, including a zero duration with another call type, is formatted by
     * CallDurationFormatter.
     */
    public String getCallStateText(Long millseconds, CallLogBean logBean) {
        int callType = logBean.getCallType();
        // 呼叫类型 2：呼入，1：呼出
	    if (millseconds == 0 && callType == 2) {
			return context.getString(R.string.call_log_busy);
		} else if (millseconds == 0 && callType == 1) {
			return context.getString(R.string.call_log_canceled);
		}
		return new CallDurationFormatter().formatDuration(millseconds, context);
	}

	@Override
	public int getItemCount() {
	    // A null list still counts the two header positions, so getItemViewType is never asked
	    // about position 2 or beyond while callLogs is null.
	    if (callLogs == null ) {
	        return headCount + footerCount;
        }

		return callLogs.size() + headCount + footerCount;
	}

	@Override
	public int getItemViewType(int position) {
	    if (isFirstHeadPosition(position)) {
	        return TYPE_FIRST_HEAD;
        }

        if (isSecondHeadPosition(position)) {
            return TYPE_SECOND_HEAD;
        }

	    // Positions 2 through size are ordinary rows. With a single record the loop body never
	    // runs, so position 2 becomes the bottom row. For size 3: 0 is the header, 1 the date, 2
	    // and 3 are items, and 4 is the bottom.
	    for(int i=2;i<=callLogs.size();i++) {
            if (position == i && callLogs.size() > 1) {
                return TYPE_ITEM;
            }
        }

        return TYPE_BOTTOM;
	}

    public boolean isFirstHeadPosition(int position){
        return headCount != 0 && position < headCount;
    }

    public boolean isSecondHeadPosition(int position){
        return footerCount != 0 && position == footerCount;
    }

    class FirstHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public SuperEllipseImageView avatarView;
		public TextView nameText;
		public ImageView callButton;
		public ImageView videoButton;
		public LinearLayout callLayout;
		public LinearLayout videoLayout;


        public FirstHeadViewHolder(View itemView) {
			super(itemView);
			avatarView = (SuperEllipseImageView) itemView.findViewById(R.id.tv_call_log_details_avatar);
			avatarView.setCover(BitmapFactory.decodeResource(context.getResources(),R.drawable.item_oscontact_cover));
			nameText = (TextView) itemView.findViewById(R.id.tv_call_log_details_name);
			callButton = (ImageView) itemView.findViewById(R.id.iv_call_log_details_call_up);
			videoButton = (ImageView) itemView.findViewById(R.id.iv_call_log_details_video_up);
			callLayout = (LinearLayout) itemView.findViewById(R.id.tv_call_up);
			videoLayout = (LinearLayout) itemView.findViewById(R.id.tv_video_up);

			// The whole row, the call area and the video area share one handler; the listener
			// tells them apart by the View it receives.
			itemView.setOnClickListener(this);
			callLayout.setOnClickListener(this);
			videoLayout.setOnClickListener(this);
		}

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reports the adapter position, which is 0 for this header. The adapter's own
                // onClick instead reports a list index taken from the view's tag.
                itemClickListener.onItemDetailsClick(v, getAdapterPosition());
            }
        }
    }

	class DateHeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView dateText;

		public DateHeaderViewHolder(View itemView) {
			super(itemView);

			dateText = (TextView) itemView.findViewById(R.id.tv_date);
		}
	}

	/**
	 * Holds the same three text fields as ItemViewHolder, but uses the bottom layout's ids; it is
	 * used only for the last record.
	 */
	class BottomViewHolder extends RecyclerView.ViewHolder {
		public TextView timeText;
		public TextView typeText;
		public TextView durationText;

		public BottomViewHolder(View itemView) {
			super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.tv_call_log_details_bottom_time);
            typeText = (TextView) itemView.findViewById(R.id.tv_call_log_details_bottom_type);
            durationText = (TextView) itemView.findViewById(R.id.tv_call_log_details_bottom_duration);
        }
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView typeText;
        public TextView durationText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.tv_call_log_details_time);
            typeText = (TextView) itemView.findViewById(R.id.tv_call_log_details_type);
            durationText = (TextView) itemView.findViewById(R.id.tv_call_log_details_duration);
        }
    }

	/**
	 * callType 2 gives the incoming strings, and any other value gives the outgoing ones; type 2
	 * picks the video variant. For example, callType 2 with type 1 gives call_log_incoming.
	 */
	private String getCallTypeText(CallLogBean logBean) {
		// 呼叫类型 2：呼入；记录类型 2：视频
		if (2 == logBean.getCallType()) {
			return 2 == logBean.getType() ? context.getString(R.string.call_log_videochat_incoming)
					: context.getString(R.string.call_log_incoming);
		} else {
			return 2 == logBean.getType() ? context.getString(R.string.call_log_videochat_outgoing)
					: context.getString(R.string.call_log_outgoing);
		}
	}

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The clicked view must carry an Integer tag, which the date, item and bottom rows get
            // in onBindViewHolder. The reported position is then a callLogs index.
            itemClickListener.onItemDetailsClick(v, (int) v.getTag());
        }
    }

    public interface OnItemDetailsClickListener {
        void onItemDetailsClick(View view, int position);
    }

    public void setOnItemDetailsClickListener(OnItemDetailsClickListener itemClickListener) {
        // Replaces any earlier listener. Passing null turns click reporting off, because both
        // click handlers check for null.
        this.itemClickListener = itemClickListener;
    }

}
