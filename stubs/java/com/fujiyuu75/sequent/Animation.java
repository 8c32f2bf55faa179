// Stand-in for the Sequent library (not served by Maven Central): the animations it can play.
package com.fujiyuu75.sequent;

import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

public enum Animation {
    BOUNCE_IN;

    android.view.animation.Animation create() {
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new BounceInterpolator());
        scale.setDuration(600);
        return scale;
    }
}
