/*
 * Factories for enter and exit Animators on a view: fades, slides from the bottom or left, and
 * centered circular reveals. Each returns an unstarted Animator for the caller to run. The reveal
 * variants fall back to a caller-supplied animator, by default the matching fade, when the device
 * is below Lollipop or the view is not attached, because those cases cannot produce the reveal.
 */
package com.cytelix.game.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.cytelix.game.compat.ResourcesCompat;

/**
 * 对话框与页面的进出动画
 */
public class AnimatorCreator {

    /**
     * Lollipop 以下（或视图还未附着到窗口）时用来替代圆形揭示的动画
     */
    public interface UnderLollipopAnimatorCreator {
        Animator create();
    }

    public static Animator createLollipopCircularRevealInAnim(final View view) {
        return createLollipopCircularRevealInAnim(view, new UnderLollipopAnimatorCreator() {
            @Override
            public Animator create() {
                return createAlphaInAnim(view);
            }
        });
    }

    public static Animator createLollipopCircularRevealInAnim(View view, UnderLollipopAnimatorCreator creator) {
        return circularReveal(view, true, creator);
    }

    public static Animator createLollipopCircularRevealOutAnim(final View view) {
        return createLollipopCircularRevealOutAnim(view, new UnderLollipopAnimatorCreator() {
            @Override
            public Animator create() {
                return createAlphaOutAnim(view);
            }
        });
    }

    public static Animator createLollipopCircularRevealOutAnim(View view, UnderLollipopAnimatorCreator creator) {
        return circularReveal(view, false, creator);
    }

    public static Animator createAlphaInAnim(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    public static Animator createAlphaOutAnim(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }

    public static Animator createBottomInAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", height(view), 0f);
    }

    public static Animator createBottomOutAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0f, height(view));
    }

    public static Animator createLeftInAnim(View view) {
        // Starts one view width to the left, as a negative translation, and slides back to 0.
        return ObjectAnimator.ofFloat(view, "translationX", -width(view), 0f);
    }

    public static Animator createLeftOutAnim(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", 0f, -width(view));
    }

    private static Animator circularReveal(View view, boolean in, UnderLollipopAnimatorCreator creator) {
        // The SDK check comes first, so isAttachedToWindow, added in API 19, is never reached on
        // older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !view.isAttachedToWindow()) {
            return creator.create();
        }
        // Centered reveal whose radius reaches the corners. A 200x100 view gives center (100, 50)
        // and radius about 111.8; entering grows from 0 to the radius, and exiting shrinks from
        // the radius to 0.
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float radius = (float) Math.hypot(cx, cy);
        return ViewAnimationUtils.createCircularReveal(view, cx, cy, in ? 0 : radius, in ? radius : 0);
    }

    private static float height(View view) {
        // Before layout a view reports height 0, so the window height is used instead and the
        // slide still covers a full distance.
        return view.getHeight() > 0 ? view.getHeight() : ResourcesCompat.getWindowHeight();
    }

    private static float width(View view) {
        return view.getWidth() > 0 ? view.getWidth() : ResourcesCompat.getWindowWidth();
    }
}
