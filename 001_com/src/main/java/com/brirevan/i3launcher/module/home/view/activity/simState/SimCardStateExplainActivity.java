/*
 * Shows an explanation screen for a SIM lock topic chosen by an integer intent extra: the PIN, the
 * PUK, how to find the PIN, or how to find the PUK. onCreate binds the views once. onResume
 * rereads the extra and rewrites the title, body and tip text, so the content follows the current
 * intent each time the screen comes back. The shared FeatureSwitch is turned on when the window
 * gains focus and off when the activity is destroyed, and the single button closes the screen.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.ui.widget.button.LongHollowButton;

public class SimCardStateExplainActivity extends Activity{
    private static final String TAG = "SimCardStateExplainActivity";
    private TextView contentView;
    private TextView titleView;
    private TextView tipView;
    private LongHollowButton knowButton;
    /**
     * Selects which explanation to show, from 0 to 3, and is read from the intent in both onCreate
     * and onResume.
     */
    private int showCardType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_state_explain);
        loadCardType();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCardType();
        updateContent();
    }

    private void loadCardType(){
        // A missing extra yields 0, which shows the PIN explanation.
        showCardType = getIntent().getIntExtra("show_card_type",0);
    }
    /**
     * Must run before onResume calls updateContent, which writes to these views.
     */
    private void initViews(){
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        tipView = (TextView) findViewById(R.id.tv_content_tip);
        knowButton = (LongHollowButton) findViewById(R.id.btn_i_know);
        knowButton.getTv().setText(R.string.i_know);
        knowButton.setOnClickListener(this::onKnowClick);
    }
    private void onKnowClick(View view){
        finish();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus does not turn the switch off, so it stays on until onDestroy disables it.
        if (hasFocus){
            FeatureSwitch.getInstance().setEnabled(true);
        }
    }

    private void updateContent(){
        // A value outside 0 to 3 matches no case, which leaves the layout's default text and tip
        // visibility in place.
        switch(showCardType){
            case 0:
                titleView.setText(R.string.string_sim_pin_tip);
                // Array entries are separated by a blank line, so two entries A and B become
                // "A\n\nB".
                String explain = TextUtils.join("\n\n",getResources().getStringArray(R.array.sim_pin_explain));
                contentView.setText(explain);
                String simPinTip  = String.format("%s\n\n%s",getResources().getString(R.string.string_sim_pin_explain_tip)
                        ,getResources().getString(R.string.string_sim_pin_help_tip));
                tipView.setText(simPinTip);
                tipView.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleView.setText(R.string.string_sim_puk_tip);
                String content = String.format("%s\n\n%s\n\n%s",getString(R.string.string_sim_puk_explain_1)
                        ,getString(R.string.string_sim_puk_explain_2), getString(R.string.string_sim_puk_explain_3));
                contentView.setText(content);
                tipView.setVisibility(View.GONE);
                break;
            case 2:
                titleView.setText(R.string.string_sim_pin_find);
                String pinFindExplain = getResources().getString(R.string.string_sim_pin_find_3);
                // The string holds HTML markup, which is rendered as styled text rather than shown
                // literally.
                contentView.setText(Html.fromHtml(pinFindExplain));
                tipView.setVisibility(View.GONE);
                break;
            case 3:
                titleView.setText(R.string.string_sim_puk_find);
                contentView.setText(R.string.string_sim_puk_find_1);
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeatureSwitch.getInstance().setEnabled(false);
    }
}
