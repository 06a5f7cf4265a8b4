/*
 * Inflates the motion card from a MotionResponse and shows the rank text only when there is one.
 * Tapping the card opens the motion app's main activity.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.keyguard.unlock.http.bean.MotionResponse;

/**
 * 运动相关的通知视图
 *
 */
public class MotionNotification {
    private Context context;
    private MotionResponse motionResponse;

    public MotionNotification(Context context, MotionResponse data) {
        this.context = context;
        this.motionResponse = data;
    }

    public View getView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.item_motion_notification, parent, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.titleTv);
        TextView contentView = (TextView) rootView.findViewById(R.id.contentTv);
        // The content line starts hidden and is shown only when the rank info has a non-empty
        // rankText.
        contentView.setVisibility(View.GONE);

        // motionResponse must be non-null, because the constructor does not check it. A null rank
        // info leaves the layout's default title.
        MotionResponse.RankInfo rankInfo = motionResponse.getRankInfo(context);
        if (rankInfo != null) {
            titleView.setText(rankInfo.content);
            if (!TextUtils.isEmpty(rankInfo.rankText)) {
                contentView.setText(rankInfo.rankText);
                contentView.setVisibility(View.VISIBLE);
            }
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMotionApp();
            }

        });
        return rootView;
    }

    private void launchMotionApp() {
        String packageName = "com.brirevan.motion";
        ComponentName comp = new ComponentName(packageName,
                "com.brirevan.motion.module.main.MotionActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(comp);
        intent.setPackage(packageName);
        // 仅在能解析到运动Activity时才启动
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            UnlockNotificationHelper.markEveningNotified(context);
        } else {
            Logger.e("MotionNotification", "launchApp: intent don't match activity.");
        }
        // The router text is shown whether or not the activity was found.
        MomentRouter lockScreenManager = RouterFactory
                .getService(MomentRouter.class);
        if (lockScreenManager != null) {
            lockScreenManager.showText("jump to com.brirevan.moment");
        }
    }

}
