package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialog of three long items: an item given a second text shows it under its main text.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeLongItemDialogTest {

    @Test
    public void anItemsSecondTextShowsUnderItsMainText() {
        ThreeLongItemDialog dialog = new ThreeLongItemBean(RuntimeEnvironment.getApplication(), null)
                .setLeftButton(null, 1, android.R.string.ok, android.R.string.cancel)
                .setRightButton(null, 0, android.R.string.cancel)
                .setThirdButton(null, 0, android.R.string.no)
                .createDialog();

        TextView top = (TextView) dialog.findViewById(R.id.tv_top);
        assertEquals("OK\nCancel", top.getText().toString());
        assertEquals(0xFFFFFFFF, top.getCurrentTextColor());
    }
}
