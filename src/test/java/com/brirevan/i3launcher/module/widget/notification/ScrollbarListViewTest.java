package com.brirevan.i3launcher.module.widget.notification;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's own scrollbar: the thumb travels its track as the list scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollbarListViewTest {

    /**
     * Ten 50 px rows in a 200 px list, scrolled 300 px to their end: the thumb is at the end of its
     * track (100 px, a 30 px thumb and 2 px padding).
     */
    @Test
    public void aListScrolledToItsEndShowsTheThumbAtTheTracksEnd() {
        ScrollbarListView list = new ScrollbarListView(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(list, "trackHeight", 100f);
        ReflectionHelpers.setField(list, "thumbHeight", 30f);
        ReflectionHelpers.setField(list, "trackPadding", 2f);
        list.setDivider(null);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        for (int i = 0; i < 30; i++) {
            list.scrollListBy(10);
        }

        final List<RectF> drawn = new ArrayList<>();
        list.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add(new RectF(rect));
            }
        });
        RectF track = drawn.get(0);
        RectF thumb = drawn.get(1);
        assertEquals(track.bottom - 2, thumb.bottom, 0.5f);
    }
}
