// Stand-in for the theme app's "My dials" screen (com.brirevan.dialstore.module.mine.view.MineDialActivity
// in package com.brirevan.theme, an outside app), which the watch-face picker's last entrance opens: a
// title and the names of the watch's dials in its dial store (DialStoreProvider), one a line, the one
// used last first; deleted dials are left out.
package com.brirevan.dialstore.module.mine.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MineDialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        list.addView(line("My dials", 22));
        try (Cursor dials = getContentResolver().query(Uri.parse("content://com.brirevan.theme.dialstore"),
                new String[]{"name"}, "isDelete = 0", null, "useTime DESC")) {
            while (dials != null && dials.moveToNext()) {
                list.addView(line(dials.getString(0), 18));
            }
        }
        ScrollView page = new ScrollView(this);
        page.setBackgroundColor(Color.BLACK);
        page.addView(list);
        setContentView(page);
    }

    private TextView line(String text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 8, 0, 8);
        return view;
    }
}
