/*
 * Holds an image view and a drawable resource, and when attached to an animation sets that
 * resource on the view at each repeat and at the end. It does nothing at the start, so the old
 * image shows while the animation begins.
 */
package com.solvilia.hitlist.utilities.optim;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Animation listener that swaps the target's image while the button animation plays.
 */
public class SwitchImages implements Animation.AnimationListener {

    private ImageView target;
    private int drawableResId;

    public SwitchImages(ImageView target, int drawableResId) {
        this.target = target;
        this.drawableResId = drawableResId;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The swap happens at the turn of a repeating animation, and again at the end so it also
     * happens for one that does not repeat.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        target.setImageResource(drawableResId);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.setImageResource(drawableResId);
    }
}
