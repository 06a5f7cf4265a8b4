package com.brirevan.i3launcher.module.key.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The power key's long-press settings: the model's feature list decides which functions the
 * watch offers, and the quick call names the watch's admin from the contacts app.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyLongPressFunctionActivityTest {

    @After
    public void reloadFeatureList() {
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
    }

    @Test
    public void modelFeaturesAndAdminContactMakeTheOptions() {
        // The firmware of a bound I25: its feature list has quick call (33002), no card pack (33001)
        ShadowSystemProperties.override("ro.product.innermodel", "I25");
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
        WatchHost.contacts().add("Mum,13800000001,0");
        WatchHost.contacts().add("Tom,13800000002,2");

        Activity activity = Robolectric.buildActivity(PowerKeyLongPressFunctionActivity.class)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Every row of the list, as the user sees it scrolling
        RecyclerView list = activity.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            collect(row.itemView, texts);
        }
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.power_func_call_admin, "Mum")));
        assertFalse(texts.toString(), texts.contains(activity.getString(R.string.power_func_nfc_card)));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
