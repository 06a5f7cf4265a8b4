/*
 * Empty view whose only job is to take up the header height given by SpanManager's span config.
 * The height is applied once in the constructor, always at full parent width.
 */
package com.brirevan.i3launcher.other.more.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.SpanManager;

public class HeaderSpaceView extends View {

    public static final String TAG = "HeaderSpaceView";
    private final Context mContext;

    public HeaderSpaceView(Context context) {
        this(context, null);
    }

    public HeaderSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        int headerHeight = SpanManager.getInstance(context).getSpanConfig().getHeaderHeight(context);
        setHeight(headerHeight);
    }

    /**
     * 设置高度
     */
    public void setHeight(int height) {
        // Before the view is attached there may be no layout params, so new ones are made;
        // otherwise the existing ones are changed in place, keeping their subclass type.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
        }
        setLayoutParams(lp);
    }
}
