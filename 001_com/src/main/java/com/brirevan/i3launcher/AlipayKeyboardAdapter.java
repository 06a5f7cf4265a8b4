/*
 * Fills a keypad grid with key images that are chosen only from each cell's position. The items
 * list decides how many cells there are, but its strings are never shown. Each cell is an inflated
 * image view. Its holder is kept in the view's tag, so a recycled cell is reused without another
 * cast or lookup.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class AlipayKeyboardAdapter extends BaseAdapter {

    private Context context;

    private List<String> items;

    public AlipayKeyboardAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null; otherwise an out-of-range position throws from the list
        // itself.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        ViewHolder viewHolder;
        if (view == null) {
            // The layout's root must itself be an ImageView, because the cast below relies on it.
            // No parent is passed, so the root's layout attributes from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_alipay_keyboard, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image depends only on position, so changing the item strings does not change the
        // keys shown.
        viewHolder.imageView.setImageResource(getKeyImageRes(position));

        return view;
    }

    /**
     * Cells 0 to 8 map to the selectors numbered 1 to 9, cell 10 to the 0 selector and cell 11 to
     * the delete selector. Cell 9 and any other position fall to the default and return 0, which
     * is not a resource id.
     */
    private int getKeyImageRes(int position) {
        int keyImageRes = 0;
        switch (position) {
            case 0:
                keyImageRes = R.drawable.selector_alipay_keyboard_1;
                break;
            case 1:
                keyImageRes = R.drawable.selector_alipay_keyboard_2;
                break;
            case 2:
                keyImageRes = R.drawable.selector_alipay_keyboard_3;
                break;
            case 3:
                keyImageRes = R.drawable.selector_alipay_keyboard_4;
                break;
            case 4:
                keyImageRes = R.drawable.selector_alipay_keyboard_5;
                break;
            case 5:
                keyImageRes = R.drawable.selector_alipay_keyboard_6;
                break;
            case 6:
                keyImageRes = R.drawable.selector_alipay_keyboard_7;
                break;
            case 7:
                keyImageRes = R.drawable.selector_alipay_keyboard_8;
                break;
            case 8:
                keyImageRes = R.drawable.selector_alipay_keyboard_9;
                break;
            case 10:
                keyImageRes = R.drawable.selector_alipay_keyboard_0;
                break;
            case 11:
                keyImageRes = R.drawable.selector_alipay_keyboard_delete;
                break;
            default:
                break;
        }

        return keyImageRes;
    }


    /**
     * Caches the cell's image view so a recycled view needs only a tag read.
     */
    class ViewHolder {
        ImageView imageView;
    }
}
