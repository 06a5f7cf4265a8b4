/*
 * Shows a short result message, normally the tip of a vote option passed in
 * EXTRA_LINK_USER_RESULT, and closes itself three seconds after creation.
 */
package com.brirevan.i3launcher.module.pushactivity.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.brirevan.i3launcher.R;

public class ResultActivity extends Activity {

    public static final String EXTRA_LINK_USER_RESULT = "link_user_result";

    private static final int RESULT_TEXT_SIZE = 15;
    private static final int DELAY_MILLIS = 3 * 1000;
    /**
     * A literal backslash followed by n in the received text. Text containing it is converted to
     * real line breaks and shown at text size 15, in scaled pixels.
     */
    private static final String ESCAPED_NEWLINE = "\\n";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        TextView resultView = (TextView) findViewById(R.id.tv_result);

        String result = getIntent().getStringExtra(EXTRA_LINK_USER_RESULT);
        if (TextUtils.isEmpty(result)) {
            // An empty or missing result falls back to a send-success string shown at the layout's
            // own text size.
            result = getResources().getString(R.string.string_send_success);
        } else if (result.contains(ESCAPED_NEWLINE)) {
            result = result.replace(ESCAPED_NEWLINE, "\n");
            resultView.setTextSize(RESULT_TEXT_SIZE);
        }
        resultView.setText(result);

        handler = new Handler();
        // Finishes the screen after DELAY_MILLIS, which is 3 * 1000 = 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending finish so it never runs after destruction, for example when the user
        // leaves before three seconds have passed.
        handler.removeCallbacksAndMessages(null);
    }
}
