// Stand-in for the Sequent library (not served by Maven Central): plays an animation on each
// child of a group in turn, after a delay.
package com.fujiyuu75.sequent;

import android.content.Context;
import android.view.ViewGroup;

public class Sequent {
    private static final int STEP_MS = 150;

    private final ViewGroup group;
    private int delay;
    private Animation animation = Animation.BOUNCE_IN;

    private Sequent(ViewGroup group) {
        this.group = group;
    }

    public static Sequent origin(ViewGroup group) {
        return new Sequent(group);
    }

    public Sequent delay(int ms) {
        delay = ms;
        return this;
    }

    public Sequent anim(Context context, Animation animation) {
        this.animation = animation;
        return this;
    }

    public void start() {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.animation.Animation a = animation.create();
            a.setStartOffset(delay + i * STEP_MS);
            group.getChildAt(i).startAnimation(a);
        }
    }
}
