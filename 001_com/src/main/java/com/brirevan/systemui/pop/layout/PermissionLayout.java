/*
 * Builds a full-screen black permission pop-up that shows a list of permission texts under a title
 * bar, and its cancel button closes the pop-up through PopWindowManager. The constructor inflates
 * the layout, stores the launch intent and wires the title buttons. It then attaches an adapter
 * that starts with no data. PermissionAdapter renders its first string as a heading and each later
 * string as an icon row.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14.ColorRes;
import com.brirevan.i3launcher.AppResources14.IdRes;
import com.brirevan.i3launcher.AppResources14.LayoutRes;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class PermissionLayout extends LinearLayout {

    /**
     * Created with a null array, so the list shows zero rows until setItems supplies data.
     */
    private PermissionAdapter adapter = new PermissionAdapter(null);
    private String permissionName;
    private Intent launchIntent;
    private Integer permissionCount;
    private Boolean isRequired;
    private DoubleFlatButton titleButtons;

    private final static String TAG = "PermissionLayout";

    public PermissionLayout(Context context,Intent intent) {
        super(context);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls that follow can resolve them.
        LayoutInflater.from(context).inflate(LayoutRes.layout_permission, this);
        setBackgroundColor(getResources().getColor(ColorRes.color_black));
        setOrientation(VERTICAL);
        ListView lvPermission = (ListView) findViewById(IdRes.lv_permission_content);
        this.launchIntent = intent;
        initButtons();
        lvPermission.setAdapter(adapter);
    }

    /**
     * Both buttons come from the DoubleFlatButton. The right listener is set on the whole right
     * area rather than on its text view, so a tap anywhere in that area counts.
     */
    private void initButtons () {
        titleButtons = (DoubleFlatButton) findViewById(IdRes.dfb_permission);
        TextView left = titleButtons.getLeftButton();
        left.setText(StringRes.string_cancel);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG,"click left button");
                closePopWindow();
            }
        });
        titleButtons.getRightButton().setText(StringRes.string_agree);
        titleButtons.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG,"click right button");
            }
        });
    }

    /**
     * a   class for permission adapter
     */
    class PermissionAdapter extends BaseAdapter {

        /**
         * Index 0 holds the heading text and indexes from 1 hold the permission lines.
         */
        private String[] items;

        PermissionAdapter(String[] data) {
            this.items = data;
        }

        /**
         * Replaces the array reference as given; null makes getCount report zero.
         */
        public void setItems(String[] data) {
            this.items = data;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // With a non-null array, an out-of-range position throws
            // ArrayIndexOutOfBoundsException, as any Java array access does.
            if (items != null) {
                return items[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled. A holder is created once per inflated row and stored as its tag,
            // so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(LayoutRes.item_permission,null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(IdRes.tv_item_permission_title);
                holder.icon = (ImageView) convertView.findViewById(IdRes.iv_item_permission);
                holder.contentText = (TextView) convertView.findViewById(IdRes.tv_item_permission);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the visibility of all three views because a recycled row may last
            // have shown the other kind. For example, a heading row reused at position 2 would
            // otherwise keep its icon hidden.
            if (position == 0) {
                holder.icon.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(items[position]);
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(getResources().getColor(ColorRes.color_transparent_white_ccfafafa));
                holder.contentText.setText(items[position]);
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            ImageView icon;
            TextView contentText;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void closePopWindow() {
        // Hides the pop-up through the shared PopWindowManager instance rather than removing this
        // view directly.
        PopWindowManager.getInstance(getContext()).hideWindowPermission();
    }

    /**
     * Null or empty package names, and packages with no launchable activity, are ignored. NEW_TASK
     * lets startActivity succeed from a context outside an Activity task.
     */
    private void launchApp(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pkgManager = getContext().getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
            }
        }
    }
}
