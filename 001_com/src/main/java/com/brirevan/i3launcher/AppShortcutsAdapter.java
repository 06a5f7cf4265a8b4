/*
 * Adapter for a row of app shortcuts in which each AppListBean's item type picks the layout: type
 * 0 shows the app icon through Glide, and type 1 shows an add entry whose background comes from
 * OsStyleConfigManager. getItemViewType returns that same type, so onCreateViewHolder and
 * onBindViewHolder agree on the holder class. The last add holder created is remembered so that
 * playAddShortcutAnimation can animate its mask.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListBean;

import java.util.List;

public class AppShortcutsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AppListBean> appList;
    private LayoutInflater inflater;
    private RequestOptions iconOptions;

    /**
     * Most recently created add holder. It stays null until the add row is first created, and if
     * RecyclerView makes more than one, only the last one is animated.
     */
    private AddShortcutViewHolder addViewHolder;

    public AppShortcutsAdapter(Context context, List<AppListBean> appList) {
        this.context = context;
        this.appList = appList;
        inflater = LayoutInflater.from(context);
        context.getResources();
        // Icons are center-cropped first, then rounded with a radius equal to the item width from
        // OsStyleConfigManager.
        iconOptions = new RequestOptions().transforms(
                new CenterCrop(),
                new RoundedCorners(OsStyleConfigManager.getInstance().getItemWidth(context)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0：应用图标，其余：添加入口
        if (viewType == 0) {
            return new AppShortcutViewHolder(inflater.inflate(R.layout.item_app_info_shortcuts, parent, false));
        }
        addViewHolder = new AddShortcutViewHolder(inflater.inflate(R.layout.item_app_list_add_shortcuts, parent, false));
        return addViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppListBean appListBean = appList.get(position);
        int itemType = appListBean.getItemType();
        // A type other than 0 or 1 still gets an add holder but receives no binding.
        if (itemType == 0) {
            AppShortcutViewHolder appViewHolder = (AppShortcutViewHolder) holder;
            Glide.with(context).load(appListBean.getAppInfo().getIconDrawable()).apply(iconOptions).into(appViewHolder.iconView);
        } else if (itemType == 1){
            ((AddShortcutViewHolder)holder).itemView.setBackground(OsStyleConfigManager.getInstance().getPullUpAddShortcutIcon(context));
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return appList.get(position).getItemType();
    }

    /**
     * Fades the add entry's mask in while shrinking it to nothing, both over 600 ms; it does
     * nothing until an add holder exists.
     */
    public void playAddShortcutAnimation() {
        if (addViewHolder == null) {
            return;
        }
        // Starting from alpha 0 makes each call replay the fade from fully transparent, even if an
        // earlier run left the mask opaque.
        addViewHolder.maskView.setAlpha(0.0f);
        addViewHolder.maskView.animate()
                .alpha(0.0f)
                .alpha(1.0f)
                .setDuration(600)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
        // Both axes scale from full size to 0 together, so the mask fades in and shrinks away at
        // the same time.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(addViewHolder.maskView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(addViewHolder.maskView, "scaleY", 1.0f, 0.0f);
        scaleXAnimator.setDuration(600);
        scaleYAnimator.setDuration(600);
        // PathInterpolator needs API 21; below that the animators keep their default interpolator.
        // The control points 0.42, 0, 0.58, 1 give a symmetric ease-in-out curve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scaleXAnimator.setInterpolator(new PathInterpolator(0.42F, 0.0F, 0.58F, 1.0F));
            scaleYAnimator.setInterpolator(new PathInterpolator(0.42F, 0.0F, 0.58F, 1.0F));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    static class AppShortcutViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public AppShortcutViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    static class AddShortcutViewHolder extends RecyclerView.ViewHolder {
        private ImageView maskView;
        private ImageView moreIconView;

        public AddShortcutViewHolder(View itemView) {
            super(itemView);
            maskView = itemView.findViewById(R.id.iv_mask_smart_device);
            moreIconView = itemView.findViewById(R.id.iv_more_icon);
        }
    }

}
