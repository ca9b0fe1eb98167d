/*
 * Stand-in for the Flubber animation library, which no registry serves: a wobble of the view's
 * rotation, repeated and timed as asked.
 */
package com.appolica.flubber;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class Flubber {

    public enum AnimationPreset { WOBBLE }

    private int repeatCount;
    private long duration;

    public static Flubber with() {
        return new Flubber();
    }

    public Flubber animation(AnimationPreset preset) {
        return this;
    }

    public Flubber repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public Flubber duration(long duration) {
        this.duration = duration;
        return this;
    }

    public Animator createFor(View view) {
        ObjectAnimator wobble = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -6f, 5f, -4f, 3f, -1f, 0f);
        wobble.setRepeatCount(repeatCount);
        wobble.setDuration(duration);
        return wobble;
    }
}
