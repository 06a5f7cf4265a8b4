package com.brirevan.i3launcher.other.pagecustom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.PageItem;
import com.brirevan.i3launcher.PageSortAdapter;
import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reordering the home pages: on the sort screen the child drags the first page (contacts) past the
 * second (clock) and taps done; the home screen then shows the clock before the contacts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PageSortActivityTest {

    private static boolean laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 320);
        return list.findViewHolderForAdapterPosition(0) != null;
    }

    @Test
    public void draggedPageOrderIsSavedForTheHomeScreen() throws Exception {
        Jobs.home();
        DynamicPageManager pages = DynamicPageManager.getInstance();
        assertTrue(pages.indexOfPage("CONTACT") < pages.indexOfPage("CLOCK"));
        PageSortActivity sort = Robolectric.buildActivity(PageSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.page_custom_rv_custom);
        assertTrue(Jobs.idleUntil(() -> laidOut(list)));

        // the drag, as the touch helper reports its end: the first card moved to the second place
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(
                ReflectionHelpers.<ItemTouchHelper>getField(sort, "itemTouchHelper"), "mCallback");
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        drag.onMoved(list, first, 0, first, 1, 0, 0);
        sort.findViewById(R.id.page_custom_complete).performClick();

        assertTrue(Jobs.idleUntil(() -> pages.indexOfPage("CLOCK") >= 0
                && pages.indexOfPage("CLOCK") < pages.indexOfPage("CONTACT")));
    }

    @Test
    public void thePageOfAChatAppNotInstalledIsNotOfferedForSorting() throws Exception {
        Jobs.home();
        PageSortActivity sort = Robolectric.buildActivity(PageSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.page_custom_rv_custom);
        assertTrue(Jobs.idleUntil(() -> laidOut(list)));

        List<String> offered = new ArrayList<>();
        for (PageItem item : ((PageSortAdapter) list.getAdapter()).getPageItems()) {
            offered.add(item.getPageType());
        }
        assertTrue(offered.toString(), offered.contains("CLOCK"));
        assertFalse(offered.toString(), offered.contains("WEICHAT"));
    }
}
