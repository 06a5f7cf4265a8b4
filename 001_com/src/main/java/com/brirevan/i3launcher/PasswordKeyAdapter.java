/*
 * Supplies a text key for each string in the given list to an AdapterView, inflating one TextView
 * per key and reusing recycled views through a holder. Positions 9 and 11 get a separate
 * background and grey text, while every other position is reset to the defaults captured when its
 * view was first inflated.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PasswordKeyAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public PasswordKeyAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, AppResources14.LayoutRes.item_screen_password_key, null);
            holder.textView = (TextView) convertView;
            // Captures the layout's own background and colors once per inflated view, since
            // applying the special style later would otherwise lose them.
            holder.defaultBackground = holder.textView.getBackground();
            holder.defaultTextColors = holder.textView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(mList.get(position));
        // The tenth and twelfth items are drawn as the special keys; the else branch must restore
        // defaults because a recycled view may have last shown one of them.
        if (position == 9 || position == 11) {
            holder.textView.setBackgroundResource(AppResources14.DrawableIds.ic_password_keyboard_key_other);
            holder.textView.setTextColor(mContext.getResources().getColor(AppResources14.ColorRes.color_grey_ff888888));
        } else {
            holder.textView.setBackgroundDrawable(holder.defaultBackground);
            holder.textView.setTextColor(holder.defaultTextColors);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
    }
}
