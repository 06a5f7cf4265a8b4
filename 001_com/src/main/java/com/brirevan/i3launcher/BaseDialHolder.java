/*
 * Base for every preview item holder. prepareEntrance is an empty hook that subclasses override,
 * and playEntrance slides the whole item in from 100 px to the right on a spring. resetState
 * clears the offsets and alpha those animations leave behind.
 */
package com.brirevan.i3launcher;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * base dial holder
 */

public class BaseDialHolder extends RecyclerView.ViewHolder {

    BaseDialHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void resetState() {
        itemView.setTranslationX(0.0F);
        itemView.setTranslationY(0.0F);
        itemView.setAlpha(1.0F);
    }

    public void prepareEntrance() {
    }

    public void playEntrance() {
        itemView.setTranslationX(100.0F);
        itemView.setTranslationY(0.0F);
        PropertyAnimator animator = new PropertyAnimator(itemView, PullUpState.TRANSLATION_X, 0.0F);
        SpringForce spring = animator.getSpring();
        spring.setDampingRatio(1.0F).setStiffness(300.0F);
        animator.start();
    }
}
