/*
 * Measures ListView and RecyclerView content heights and scroll positions. setListViewHeight
 * combines getTotalItemHeight and getTotalDividerHeight to size a ListView to its full content.
 * The other ListView helpers build row views from the adapter and measure them unconstrained, so
 * results depend on each row's own layout. The RecyclerView helpers are instance methods that only
 * handle LinearLayoutManager and return 0 for any other layout manager.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {
    private static final String tag=ListViewUtil.class.getSimpleName();

    /**
     * Sets the layout height to the sum of every row and every divider, so the list is laid out at
     * its full content height. Layout params must already be assigned; with no adapter both sums
     * are 0.
     */
    public static void setListViewHeight(ListView listView) {
        int totalItemHeight=getTotalItemHeight(listView);
        int totalDividerHeight=getTotalDividerHeight(listView);
        ViewGroup.LayoutParams layoutParams=listView.getLayoutParams();
        layoutParams.height=totalItemHeight+totalDividerHeight;
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    public static int getTotalItemHeight(ListView listView) {
        ListAdapter adapter=listView.getAdapter();
        if(adapter==null){
            return 0;
        }
        int length=0;
        for (int i=0; i<adapter.getCount(); i++) {
            // Creates a fresh view per row (null convertView) and measures it with UNSPECIFIED
            // specs, so each row reports its own preferred height. The cost grows with the adapter
            // count.
            View listItem=adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            length+=listItem.getMeasuredHeight();
        }
        return length;
    }

    public static int getFirstItemHeight(ListView listView) {
        return getItemHeight(listView,0);
    }

    public static int getItemHeight(ListView listView,int index){
        int itemHeight=0;
        ListAdapter adapter=listView.getAdapter();
        if(adapter==null){
            return  0;
        }
        // An index at or past the adapter count yields 0.
        if(index<adapter.getCount()) {
            View listItem=adapter.getView(index, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight=listItem.getMeasuredHeight();
        }
        return itemHeight;
    }

    public static int getTotalDividerHeight(ListView listView){
        int totalDividerHeight=0;
        ListAdapter adapter=listView.getAdapter();
        if(adapter==null){
            return  0;
        }
        // Dividers sit only between rows: 5 rows with a 2 px divider give 4 × 2 = 8. An empty
        // adapter gives 0 through Math.max.
        totalDividerHeight=listView.getDividerHeight()*Math.max(adapter.getCount()-1, 0);
        return totalDividerHeight;
    }
    public static int getScrollOffset(ListView listView){
        View firstVisibleViewFromTop= listView.getChildAt(0);
        if(firstVisibleViewFromTop==null){
            return 0;
        }
        int firstVisiblePosition=listView.getFirstVisiblePosition();
        int firstVisibleViewTopY=firstVisibleViewFromTop.getTop();
        // Assumes every row is as tall as the first visible child: position 3, height 100 and top
        // -40 give 3 × 100 + 40 = 340.
        return firstVisiblePosition*firstVisibleViewFromTop.getHeight()-firstVisibleViewTopY;
    }

    public static int getVisibleItemsHeight(ListView listView){
        ListAdapter adapter=listView.getAdapter();
        if(adapter==null){
            return  0;
        }
        int visibleItemsHeight=0;
        int firstVisibleItemPosition=listView.getFirstVisiblePosition();
        int lastVisibleItemPosition=listView.getLastVisiblePosition();
        // getLastVisiblePosition is -1 until the list has laid out children, so callers must
        // measure after layout.
        if(lastVisibleItemPosition==-1){
            Logger.debug(tag,"ListView has not been loaded ,Please use View.Post(new Runnable)  method");
            return visibleItemsHeight;
        }
        for (int i=firstVisibleItemPosition; i<=lastVisibleItemPosition; i++){
            View listItem=adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            visibleItemsHeight+=listItem.getMeasuredHeight();
        }
        // Visible rows have one divider fewer than rows: positions 2 to 5 are 4 rows and 3
        // dividers.
        visibleItemsHeight+=listView.getDividerHeight()*(lastVisibleItemPosition-firstVisibleItemPosition);
        return visibleItemsHeight;
    }

    public static int getViewHeight(ListView listView){
       return listView.getHeight();
    }


    /**
     * Same uniform-height estimate as getScrollOffset, taken from the first visible position and
     * its view in a LinearLayoutManager.
     */
    public int getRecyclerScrollOffset(RecyclerView recyclerView){
        int scrollOffset=0;
        RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager= (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition=linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleView=linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
            scrollOffset=firstVisibleItemPosition*firstVisibleView.getHeight()-firstVisibleView.getTop();
        }
        return scrollOffset;
    }

    /**
     * Sums the laid-out heights of the visible item views and skips positions that have no
     * attached view.
     */
    public int getRecyclerVisibleHeight(RecyclerView recyclerView){
        int visibleHeight=0;
        RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager= (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition=linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition=linearLayoutManager.findLastVisibleItemPosition();
            for (int i=firstVisibleItemPosition;i<=lastVisibleItemPosition;i++){
                View itemView=linearLayoutManager.findViewByPosition(i);
                if(itemView==null){
                    continue;
                }
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                visibleHeight+=itemView.getHeight();
            }
        }
        return visibleHeight;
    }

    public int getRecyclerViewHeight(RecyclerView recyclerView){
        return recyclerView.getHeight();
    }



}
