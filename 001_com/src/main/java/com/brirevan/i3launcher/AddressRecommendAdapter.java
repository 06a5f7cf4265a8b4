/*
 * RecyclerView adapter that shows recommended places, each row with a cause as its title, a place
 * name and a rounded background picture. Glide loads the picture from the bean's local path when
 * it has one, otherwise from its picture URL. Taps on the picture and on the leave area go to one
 * OnItemClickListener2 as adapter positions, so the listener must look rows up in the same list
 * the adapter holds. indexOfRecommend and setRecommendList let callers find a bean by id and swap
 * the backing list.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendBean;

import java.util.List;

public class AddressRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AddressRecommendAdapter";
    private Context context;

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so changes made
     * elsewhere need a notify call before they show.
     */
    private List<AddressRecommendBean> recommendList;
    private RequestOptions imageOptions;
    private OnItemClickListener2 listener;

    public AddressRecommendAdapter(Context context, List<AddressRecommendBean> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
        // Shared request options: the default drawable is both the placeholder and the error
        // image, and corners are rounded by the dp_10 dimension in pixels.
        imageOptions = new RequestOptions()
                .placeholder(R.drawable.ic_recommend_default)
                .transforms(new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.dp_10)))
                .error(context.getResources().getDrawable(R.drawable.ic_recommend_default));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the row takes the parent's layout params while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_recommend, parent, false);
        return new AddressRecommendAdapter.AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
         AddressRecommendBean recommendBean = recommendList.get(position);
        addressViewHolder.titleView.setText(recommendBean.getCause());
        addressViewHolder.placeNameView.setText(recommendBean.getPlaceName());
        // TextUtils.isEmpty is true for both null and "", so a bean without a local file falls
        // back to its URL; when a local path exists it wins even if a URL is also set.
        if (TextUtils.isEmpty(recommendBean.getLocalPath())) {
            // The request is sized to the image view's current width and height.
            Glide.with(context)
                    .load(recommendBean.getPictureUrl())
                    .apply(imageOptions
                            .override(addressViewHolder.backgroundView.getWidth(), addressViewHolder.backgroundView.getHeight()))
                    .into(addressViewHolder.backgroundView);
        } else {
            Glide.with(context)
                    .load(recommendBean.getLocalPath())
                    .apply(imageOptions
                            .override(addressViewHolder.backgroundView.getWidth(), addressViewHolder.backgroundView.getHeight()))
                    .into(addressViewHolder.backgroundView);
        }

        // Clicks report the holder's current position, which moves as rows are removed; with no
        // listener set they are ignored.
        addressViewHolder.backgroundView.setOnClickListener((v) -> {
            dispatchImageClick(holder.getAdapterPosition(), v);
        });

        addressViewHolder.leaveLayout.setOnClickListener((v) -> {
            dispatchLeaveClick(holder.getAdapterPosition(), v);
        });
    }


    private void dispatchImageClick(int position, View v) {
        if (null != listener) {
            listener.onImageClick(position);
        }
    }

    private void dispatchLeaveClick(int position, View v) {
        if (null != listener) {
            listener.onLeaveClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return recommendList.size();
    }

    /**
     * Linear scan that returns the first index whose id equals the argument's id, or -1 when none
     * does; equals is called on the argument's id, so that id must not be null.
     */
    public int indexOfRecommend(AddressRecommendBean recommendBean) {
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendBean.getId().equals(recommendList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A list that CollectionUtils2 reports as empty is ignored and the old list is kept, so this
     * cannot clear the rows. With refresh false the list is swapped without notifying, and the
     * caller must notify the adapter before the next layout.
     */
    public void setRecommendList(List<AddressRecommendBean> recommendList, boolean refresh) {
        if (CollectionUtils2.isEmpty(recommendList)) {
            return;
        }
        this.recommendList = recommendList;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView placeNameView;

        private TextView titleView;

        private ImageView backgroundView;

        private LinearLayout leaveLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);
            placeNameView = (TextView) itemView.findViewById(R.id.tv_location_name);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_location_background);
            leaveLayout = (LinearLayout) itemView.findViewById(R.id.ll_leave);
        }
    }


    public void setItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }


    /**
     * Positions come from getAdapterPosition and can be RecyclerView.NO_POSITION while a row is
     * being removed, so check them before indexing.
     */
    public interface OnItemClickListener2 {
        void onImageClick(int position);

        void onLeaveClick(int position);

    }
}
