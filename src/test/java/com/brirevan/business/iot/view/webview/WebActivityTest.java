package com.brirevan.business.iot.view.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brirevan.i3launcher.R;
import com.brirevan.web.core.XtcWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's H5 page: a given URL loads in the watch's web view; a page type with no known URL,
 * or no page at all, shows the no-network view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static XtcWebView webView(WebActivity page) {
        return (XtcWebView) findWebView(page.findViewById(R.id.rl_root));
    }

    private static View findWebView(View view) {
        if (view instanceof XtcWebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void urlLoadsInTheWebView() {
        WebActivity.startWithUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/device.html");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        WebActivity page = open(start);

        assertEquals("http://127.0.0.1/device.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.ll_no_internet).getVisibility());
    }

    @Test
    public void unknownPageShowsTheNoNetworkView() {
        WebActivity typed = open(new Intent().putExtra("web_type", 1));
        assertEquals(View.VISIBLE, typed.findViewById(R.id.ll_no_internet).getVisibility());

        WebActivity none = open(new Intent());
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_no_internet).getVisibility());
    }
}
