/*
 * Wraps an Android Animator so its timing, start, cancel and lifecycle callbacks can be chained
 * and given as lambdas. The constructor attaches a single AnimatorListener. On each event, that
 * listener reads the matching Listener field at that moment and calls it if one is set, so
 * handlers may be assigned before or after start. Every setter returns the same wrapper so calls
 * can be chained.
 */
package com.cytelix.game.animation;

import android.animation.Animator;

/**
 * this class can do some elegant operations on certain Animator
 */
public class LambdaAnimator {

    /**
     * Calls the creator once and wraps the Animator it returns.
     */
    public static LambdaAnimator with(LambdaAnimatorCreator creator) {
        return with(creator.create());
    }

    @SuppressWarnings("WeakerAccess")
    public static LambdaAnimator with(Animator animator) {
        return new LambdaAnimator(animator);
    }

    private Animator mAnimator;

    private Listener mStart;
    private Listener mEnd;
    private Listener mCancel;
    private Listener mRepeat;

    /**
     * The forwarding listener stays on the Animator for its lifetime; a null animator fails here
     * with a NullPointerException.
     */
    LambdaAnimator(Animator animator) {
        mAnimator = animator;
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The null check lets events without a handler pass silently.
                if (mStart != null) {
                    mStart.listen(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEnd != null) {
                    mEnd.listen(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mCancel != null) {
                    mCancel.listen(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mRepeat != null) {
                    mRepeat.listen(animation);
                }
            }
        });
    }

    public LambdaAnimator setDuration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public LambdaAnimator setStartDelay(long startDelay) {
        mAnimator.setStartDelay(startDelay);
        return this;
    }

    /**
     * Despite the name, this replaces any earlier start handler rather than adding one, and
     * passing null removes it.
     */
    public LambdaAnimator addStartListener(Listener listener) {
        mStart = listener;
        return this;
    }

    public LambdaAnimator addEndListener(Listener listener) {
        mEnd = listener;
        return this;
    }

    public LambdaAnimator addCancelListener(Listener listener) {
        mCancel = listener;
        return this;
    }

    public LambdaAnimator addRepeatListener(Listener listener) {
        mRepeat = listener;
        return this;
    }

    public LambdaAnimator start() {
        mAnimator.start();
        return this;
    }

    public LambdaAnimator cancel() {
        mAnimator.cancel();
        return this;
    }

    /**
     * Returns the wrapped Animator itself, which still carries the forwarding listener.
     */
    public Animator animator() {
        return mAnimator;
    }

    /**
     * lambda listener
     */
    public interface Listener {
        /**
         * Receives the Animator that raised the event.
         */
        void listen(Animator animation);
    }

    /**
     * lambda creator for create a Animator instance
     */
    public interface LambdaAnimatorCreator {
        Animator create();
    }

}
