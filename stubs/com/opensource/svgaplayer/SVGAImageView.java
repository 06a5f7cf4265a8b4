// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served by any registry):
// no SVGA renderer is bundled, so a started animation has no frames and ends on the next frame.
package com.opensource.svgaplayer;

import android.content.Context;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (getDrawable() == null) {
            return;
        }
        animating = true;
        removeCallbacks(endRunnable);
        post(endRunnable);
    }

    public void stopAnimation() {
        removeCallbacks(endRunnable);
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation();
        if (andPlay) {
            startAnimation();
        }
    }
}
