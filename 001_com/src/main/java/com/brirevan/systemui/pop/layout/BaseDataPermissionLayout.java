/*
 * Shows a permission prompt: a list whose first row is a formatted heading and whose later rows
 * are the entries of a semicolon-separated permission string, above a two-button bar labelled
 * cancel and agree. The constructor inflates the layout, wires the buttons and attaches one
 * PermissionAdapter that lives as long as the view. Each showPermission call rebuilds the row
 * array, hands it to that adapter, refreshes the list and replaces both button click handlers, so
 * the latest call decides what is shown and what a click does.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class BaseDataPermissionLayout extends LinearLayout {

    private static final String TAG = "BaseDataPermissionLayout";
    /**
     * Name passed to the most recent showPermission call.
     */
    private String name_permission;
    private TextView left_button;
    private TextView right_button;

    public BaseDataPermissionLayout(Context context) {
        this(context, null);
    }

    public BaseDataPermissionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDataPermissionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children directly to this view, so
        // findViewById on this (as in initButtons) can reach them.
        View view = inflater.inflate(AppResources14.layout.layout_permission, this);
        setBackgroundColor(getResources().getColor(AppResources14.color.color_black));
        setOrientation(VERTICAL);
        ListView lv_permission = (ListView) view.findViewById(AppResources14.id.lv_permission_content);
        initButtons();
        // The adapter field is initialized before this constructor body runs, even though it is
        // declared further down, so a non-null adapter is set here.
        lv_permission.setAdapter(adapter);
    }

    private DoubleFlatButton buttonBar;

    /**
     * Looks up the button bar in the already inflated layout and keeps its two inner text views,
     * so it must run after the inflate in the constructor. Only labels are set here; click
     * handlers come later from showPermission.
     */
    private void initButtons() {
        buttonBar = (DoubleFlatButton) findViewById(AppResources14.id.dfb_permission);
        left_button = buttonBar.getLeftButton();
        left_button.setText(AppResources14.string.string_cancel);
        right_button = buttonBar.getRightButton();
        right_button.setText(AppResources14.string.string_agree);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Starts with null items, which the adapter reports as zero rows, until showPermission
     * supplies an array.
     */
    private PermissionAdapter adapter = new PermissionAdapter(null);

    /**
     * Rebuilds the rows with index 0 reserved for the heading. Example: permission "a;b" splits to
     * {"a","b"} and is copied into {heading,"a","b"}; a null or empty permission gives just
     * {heading}. Both listeners are called without a null check, so callers pass non-null ones.
     */
    public void showPermission(String name, String permission, final String title, final OnClickListener leftListener, final OnClickListener rightListener) {
        name_permission = name;
        String[] permissions;
        if (!TextUtils.isEmpty(permission)) {
            permissions = splitPermissions(permission);
            if (permissions != null) {
                int length = permissions.length + 1;
                String[] permissionTitle = new String[length];
                // Copying at offset 1 leaves slot 0 free for the heading filled in below.
                System.arraycopy(permissions, 0, permissionTitle, 1, permissions.length);
                permissions = permissionTitle;
            } else {
                permissions = new String[1];
            }
        } else {
            permissions = new String[1];
        }
        // An empty title still goes through the format string, with an empty argument, so slot 0
        // always holds the formatted resource string.
        if (TextUtils.isEmpty(title)) {
            permissions[0] = String.format(getContext().getString(AppResources14.string.string_app_base_data_permission), "");
            adapter.setItems(permissions);
            adapter.notifyDataSetChanged();
        } else {
            permissions[0] = String.format(getContext().getString(AppResources14.string.string_app_base_data_permission), title);
            adapter.setItems(permissions);
            adapter.notifyDataSetChanged();
        }
        // setOnClickListener replaces any earlier handler, so repeated calls do not stack
        // listeners; the wrappers only log and delegate.
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click left button");
                leftListener.onClick(v);
            }
        });
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click right button");
                rightListener.onClick(v);
            }
        });
    }

    /**
     * Relies on String.split, which drops trailing empty entries but keeps inner ones: "a;b;"
     * gives {"a","b"} and "a;;b" gives {"a","","b"}. Returns null for null or empty input.
     */
    public String[] splitPermissions(String permissions) {
        if (!TextUtils.isEmpty(permissions)) {
            return permissions.split(";");
        }
        return null;
    }

    private static final String SEPARATOR = ";";

    /**
     * Adapter over a plain string array where position 0 is the heading row and every later
     * position is one permission entry.
     */
    class PermissionAdapter extends BaseAdapter {

        private String[] items;

        PermissionAdapter(String[] items) {
            this.items = items;
        }

        public void setItems(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (items != null) {
                count = items.length;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (items != null) {
                // There is no range check; the list asks only for positions below getCount.
                item = items[position];
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so the child lookups, text sizes and
            // title color are applied once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(AppResources14.layout.item_permission, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(AppResources14.id.tv_item_permission_title);
                viewHolder.title.setTextSize(17f);
                int color = ContextCompat.getColor(getContext(), AppResources14.color.color_ffffff);
                viewHolder.title.setTextColor(color);
                viewHolder.icon = (ImageView) convertView.findViewById(AppResources14.id.iv_item_permission);
                viewHolder.content = (TextView) convertView.findViewById(AppResources14.id.tv_item_permission);
                viewHolder.content.setTextSize(12f);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches set all three visibilities because a recycled row may have been used
            // for the other kind of row. The margin casts require the title and content views to
            // sit directly inside a LinearLayout in the row layout; margins are 5 dp under the
            // heading and 3 dp under each entry, converted to pixels.
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.title.setText(items[position]);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.title.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(getContext(), 5.0F));
                viewHolder.title.setLayoutParams(layoutParams);
            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.content.setVisibility(View.VISIBLE);
                viewHolder.content.setTextColor(getResources().getColor(AppResources14.color.color_transparent_white_ccfafafa));
                viewHolder.content.setText(items[position]);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.content.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(getContext(), 3.0F));
                viewHolder.content.setLayoutParams(layoutParams);
            }

            return convertView;
        }

        /**
         * Caches a row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            TextView title;
            TextView content;
            ImageView icon;
        }
    }
}
