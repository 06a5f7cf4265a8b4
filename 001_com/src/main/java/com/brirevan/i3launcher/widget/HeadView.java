/*
 * Header strip that shows three page indicators, one each for the contact, home and more pages.
 * The constructor inflates the layout, sets a full-width, fixed-height size and finds the three
 * ImageViews. It then sets their images from the page tag passed in, and the tag is fixed once the
 * header is built.
 */
package com.brirevan.i3launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;

public class HeadView extends FrameLayout {

    private static final String TAG = "HeadView";

    /**
     * 联系人列表所在页面
     */
    public static final int VIEW_CONTACT = 1;

    /**
     * 首页所在页面
     */
    public static final int VIEW_HOME = 2;

    /**
     * 其它功能所在页面
     */
    public static final int VIEW_MORE = 3;

    private ImageView contactView;
    private ImageView homeView;
    private ImageView moreView;
    /**
     * Passes null attrs, so only the page tag sets up the view.
     */
    public HeadView(Context context, int currentView) {
        this(context, null, currentView);
    }

    public HeadView(Context context, AttributeSet attrs, int currentView) {
        super(context, attrs);
        Logger.info(TAG, "HeadView: current view: " + currentView);
        LayoutInflater.from(context).inflate(R.layout.view_head, this);
        // The height comes from a dimension resource and is cut to an int by the cast; these
        // params replace any size given through attrs.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.head_view_height));
        setLayoutParams(layoutParams);
        contactView = findViewById(R.id.iv_page_header_contact);
        homeView = findViewById(R.id.iv_page_header_home);
        moreView = findViewById(R.id.iv_page_header_more);
        // Must run after the three findViewById calls, since it sets images on those fields.
        setCurrentView(currentView);
    }
    /**
     * Only the indicator of the matching page gets its own icon, and the other two show a dot.
     */
    private void setCurrentView(int viewTag) {
        switch (viewTag) {
            case VIEW_CONTACT:
                contactView.setImageResource(R.drawable.ic_page_tag_contact);
                homeView.setImageResource(R.drawable.ic_page_tag_dot);
                moreView.setImageResource(R.drawable.ic_page_tag_dot);
                break;
            // The home page gets dots on all three views, the same images as the default case but
            // without the error log.
            case VIEW_HOME:
                contactView.setImageResource(R.drawable.ic_page_tag_dot);
                homeView.setImageResource(R.drawable.ic_page_tag_dot);
                moreView.setImageResource(R.drawable.ic_page_tag_dot);
                break;
            case VIEW_MORE:
                contactView.setImageResource(R.drawable.ic_page_tag_dot);
                homeView.setImageResource(R.drawable.ic_page_tag_dot);
                moreView.setImageResource(R.drawable.ic_page_tag_more);
                break;
            // An unknown tag such as 0 or 4 is logged as an error and falls back to showing all
            // dots, so the header never shows an empty indicator.
            default:
                Logger.error(TAG, "setCurrentView: viewTag error. viewTag: " + viewTag);
                contactView.setImageResource(R.drawable.ic_page_tag_dot);
                homeView.setImageResource(R.drawable.ic_page_tag_dot);
                moreView.setImageResource(R.drawable.ic_page_tag_dot);
                break;
        }
    }
}
