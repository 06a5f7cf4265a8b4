/*
 * Drives the preview list. Each item's getResourceType chooses the holder class. onBindViewHolder
 * installs an item click, fills the holder through bindContent and then applies an entrance
 * animation that plays once per data set. One Glide RequestManager and two RequestOptions sets are
 * built once and shared with the holders, along with the editing-support flag read from a content
 * provider.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.module.data.ThemePackagePreviewData;

import java.util.List;
import com.bumptech.glide.request.RequestOptions;

/**
 * Adapter for the dial and theme package preview list.
 */

public class PreviewAdapter extends RecyclerView.Adapter<BaseDialHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getItemCount reports 0. The list is held by reference.
     */
    private List<AbstractPreviewData> data;
    private OnItemClickListener2 itemClickListener;
    private RequestManager imageLoader;
    private RequestOptions roundedOptions;
    private RequestOptions plainOptions;
    /**
     * False until position 1 has been bound after construction or the latest setData; it gates the
     * entrance animation.
     */
    private boolean entranceDone;
    private boolean supportsEditing;

    public PreviewAdapter(Context context, List<AbstractPreviewData> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        // Both option sets skip the memory cache and use DiskCacheStrategy.ALL. The rounded set
        // adds corners of TypedValueCompat.dpToPx(10) truncated to int.
        plainOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
        roundedOptions = new RequestOptions().transform(new RoundedCorners((int) TypedValueCompat.dpToPx(10))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        imageLoader = Glide.with(context);
        // Read once here, so later changes from the provider are not seen by this adapter.
        supportsEditing = isEditableSupported();
    }

    private boolean isEditableSupported() {
        String state = context.getContentResolver().getType(Uri.parse("content://com.brirevan.theme.dialstore/support_editable"));
        // Only the exact string "1" counts as supported; null or any other value gives false.
        return "1".equals(state);
    }

    public void setData(List<AbstractPreviewData> data) {
        this.data = data;
        // Reset so the entrance plays again on the new list. notifyDataSetChanged then rebinds
        // every visible row.
        entranceDone = false;
        notifyDataSetChanged();
    }

    public List<AbstractPreviewData> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener2 clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The resource type doubles as the view type, so it must be one of the values
        // onCreateViewHolder handles.
        return data.get(position).getResourceType();
    }

    // view types: 0 dial, 2 theme package, 21 last item, 1 compose dial, 20 compose dial entrance, 3 AI dial
    @NonNull
    @Override
    public BaseDialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new DialPreviewHolder(context, inflater.inflate(R.layout.item_preview_dial, parent, false), imageLoader, roundedOptions, plainOptions, supportsEditing);
        } else if (viewType == 2) {
            return new ThemePreviewHolder(context, inflater.inflate(R.layout.item_preview_themepack, parent, false), imageLoader, roundedOptions, plainOptions, supportsEditing);
        } else if (viewType == 21) {
            return new PreviewLastHolder(inflater.inflate(R.layout.item_preview_last, parent, false));
        } else if (viewType == 1) {
            return new ComposeDialHolder(context, inflater.inflate(R.layout.item_compose_dial, parent, false), imageLoader);
        } else if (viewType == 20) {
            return new ComposeDialEntranceHolder(inflater.inflate(R.layout.item_preview_compose_dial_entrance, parent, false));
        } else if (viewType == 3) {
            return new AiDialHolder(context, inflater.inflate(R.layout.item_preview_ai_dial, parent, false), imageLoader);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final BaseDialHolder holder, int position) {
        // A fresh listener on each bind reads getAdapterPosition at click time. It therefore
        // reports the row's current position, which can be RecyclerView.NO_POSITION once the row
        // is gone.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // Content is bound before the animation because AiDialHolder.prepareEntrance reads the
        // flag its bind sets.
        bindContent(holder, position);

        applyEntranceAnimation(holder, position);

    }

    private void applyEntranceAnimation(BaseDialHolder holder, int position) {
        // For example, after setData, binding 0 calls prepareEntrance and binding 1 calls
        // playEntrance and sets entranceDone. Every later bind, including 0 again, calls
        // resetState.
        if (position == 0 && !entranceDone) {
            holder.prepareEntrance();
        } else if (position == 1 && !entranceDone) {
            holder.playEntrance();
            entranceDone = true;
        } else {
            holder.resetState();
        }
    }

    private void bindContent(BaseDialHolder holder, int position) {
        // DialPreviewHolder extends PreviewLastHolder, so it must be tested before the
        // PreviewLastHolder branch. Each cast assumes the item at that position matches the
        // holder's view type.
        if (holder instanceof DialPreviewHolder) {
            ((DialPreviewHolder) holder).bind((DialPreviewData) data.get(position), position);
        } else if (holder instanceof ThemePreviewHolder) {
            ((ThemePreviewHolder) holder).bindData((ThemePackagePreviewData) data.get(position));
        } else if (holder instanceof ComposeDialHolder) {
            ((ComposeDialHolder) holder).bind((DialPreviewData) data.get(position));
        } else if (holder instanceof ComposeDialEntranceHolder) {
            imageLoader.load(Integer.valueOf(R.drawable.bg_diy_dial_creative)).apply(roundedOptions).into(((ComposeDialEntranceHolder) holder).previewIcon);
        } else if (holder instanceof PreviewLastHolder) {
            imageLoader.load(Integer.valueOf(R.drawable.bg_mydial)).apply(roundedOptions).into(((PreviewLastHolder) holder).previewIcon);
        } else if (holder instanceof AiDialHolder) {
            ((AiDialHolder) holder).bind((DialPreviewData) data.get(position));
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }
}
