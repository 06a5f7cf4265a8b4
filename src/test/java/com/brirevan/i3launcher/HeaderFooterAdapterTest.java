package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of three items under a header, shown through HeaderFooterAdapter in a RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    @Test
    public void refreshItemRebindsThatItemBelowTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> bound = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Item " + position);
                bound.add(position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(items);
        TextView header = new TextView(activity);
        header.setText("Header");
        adapter.addHeader(header);
        RecyclerView list = new RecyclerView(activity);
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 1, 2]", bound.toString());

        bound.clear();
        adapter.refreshItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", bound.toString());
    }
}
