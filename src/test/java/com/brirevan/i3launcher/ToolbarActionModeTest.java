package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.ActionBarContextView;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An action mode shown in an action bar's context view.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarActionModeTest {

    private final List<String> calls = new ArrayList<>();

    private final ActionModeBase.ActionModeCallback callback = new ActionModeBase.ActionModeCallback() {
        public boolean onCreateActionMode(ActionModeBase mode, Menu menu) {
            calls.add("create");
            return true;
        }

        public boolean onPrepareActionMode(ActionModeBase mode, Menu menu) {
            calls.add("prepare");
            return true;
        }

        public boolean onActionItemClicked(ActionModeBase mode, MenuItem item) {
            calls.add("clicked");
            return true;
        }

        public void onDestroyActionMode(ActionModeBase mode) {
            calls.add("destroy");
        }
    };

    private ActionBarContextView contextView() {
        return new ActionBarContextView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar));
    }

    @Test
    public void finishDestroysTheMode() {
        ToolbarActionMode mode = new ToolbarActionMode(RuntimeEnvironment.getApplication(), contextView(), callback, true);
        mode.invalidate();
        assertEquals("[prepare]", calls.toString());
        mode.finish();
        mode.finish();
        assertEquals("[prepare, destroy]", calls.toString());
    }

    @Test
    public void theTitleShowsAsTitleAndReadsBack() {
        ActionBarContextView view = contextView();
        ToolbarActionMode mode = new ToolbarActionMode(RuntimeEnvironment.getApplication(), view, callback, true);
        mode.setTitleText("Select");
        mode.setSubtitleText("2 chosen");
        assertEquals("Select", String.valueOf(view.getTitle()));
        assertEquals("2 chosen", String.valueOf(view.getSubtitle()));
        mode.setTitle(android.R.string.ok);
        assertEquals("OK", String.valueOf(mode.getTitle()));
        assertEquals("2 chosen", String.valueOf(mode.getSubtitle()));
    }
}
