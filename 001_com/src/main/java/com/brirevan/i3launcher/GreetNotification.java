/*
 * Inflates a greeting card and fills its name, title, text and image from the GreetItem passed to
 * the constructor.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.keyguard.unlock.http.bean.GreetItem;

/**
 * 问候
 */
public class GreetNotification {

    private Context context;
    private GreetItem greetItem;

    public GreetNotification(Context context, GreetItem greetItem) {
        this.context = context;
        this.greetItem = greetItem;
    }

    public View getView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.item_greet_notification, parent, false);

        TextView nameTv = (TextView) rootView.findViewById(R.id.nameTv);
        TextView titleTv = (TextView) rootView.findViewById(R.id.titleTv);
        TextView contentTv = (TextView) rootView.findViewById(R.id.contentTv);
        ImageView iconIv = (ImageView) rootView.findViewById(R.id.iconIv);

        // A null item leaves the layout's default texts and image untouched.
        if (greetItem != null) {
            nameTv.setText(greetItem.getName());
            titleTv.setText(greetItem.getRespect());
            contentTv.setText(greetItem.getText());
            String url = greetItem.getIconPath();
            // The image is loaded only for a non-empty URL. Otherwise the image view keeps
            // whatever the layout sets.
            if (!TextUtils.isEmpty(url)) {
                // Glide refuses to start a load for a destroyed Activity, so the image is skipped
                // in that case while the texts are still set.
                if (!(context instanceof Activity && ((Activity) context).isDestroyed())) {
                    // The 64 x 108 dp size is converted to pixels for the target. The error
                    // drawable replaces the image if the download fails.
                    RequestOptions options = new RequestOptions()
                            .override(DensityUtils.dpToPx(context, 64.0F), DensityUtils.dpToPx(context, 108.0F))
                            .error(R.drawable.screen_illustration_jingzhe);
                    Glide.with(context).load(url).apply(options).into(iconIv);
                }
            }
        }

        return rootView;
    }

}
