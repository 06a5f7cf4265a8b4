/*
 * A pull-up shortcut card that inflates its own background and layout when constructed. When
 * tapped, it launches a fixed splash activity in another package and reports the tap through
 * SystemBehaviorReporter. The base class reaches the card's parts through getAddSubImageView and
 * getContentView. Attach and detach forward visibility to onVisibleChanged, and isShortcutEnabled
 * returns only whether ShortcutViewCanShowUtils.isAipaintingInstalled is true.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;

public class AiPaintingShortCutView extends BaseShortCutView {


    public static final String TAG = "AiPaintingShortCutView";


    private static final String LOG_TAG = "AiPaintingShortCutView";


    private Context context;


    public AiPaintingShortCutView(Context context) {
        this(context, null);
    }


    public AiPaintingShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AiPaintingShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setLocalVisibility(VISIBLE);


        setBackgroundResource(R.drawable.bg_ai_painting_shortcut);


        LayoutInflater.from(context)
                .inflate(R.layout.layout_ai_painting_shortcut, this);


        // Unlike the album card, this listener does not check getViewState, so a tap launches the
        // activity and reports it in every view state.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAiPainting();
                SystemBehaviorReporter.reportQuickQueryAiPainting(context);
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onVisibleChanged(true);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onVisibleChanged(false);
    }


    @Override
    public View getAddSubImageView() {
        return findViewById(R.id.view_add_sub);
    }


    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }


    @Override
    public String getShortcutName() {
        return context.getString(R.string.ai_painting);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Whatever size the parent supplies is overwritten on the passed params object: the card
        // always fills the parent's width and takes its height from the dp_58 dimension.
        params.width = LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_58);
        super.setLayoutParams(params);
    }


    @Override
    public boolean isShortcutEnabled() {
        return ShortcutViewCanShowUtils.isAipaintingInstalled();
    }


    private void openAiPainting() {

        // The launch goes through the inherited launchShortcut with an explicit package and
        // activity class rather than resolving a launcher entry.
        launchShortcut("com.brirevan.aipainting", "com.brirevan.aipainting.activity.SplashActivity");
    }
}
