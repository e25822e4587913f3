/*
 * Shows a full-screen loading overlay: a translucent black root fills the window, with a rounded
 * card in its center holding a spinner and an optional title. Builder-style setters store options
 * in fields. createView builds the view tree once and keeps the root, onCreateView hands that same
 * root back on later shows, and doInitial applies the title each time the view is created. The
 * card, the root's first child, enters and leaves through animators set in the constructor. A tap
 * outside the card cancels and dismisses only when mCanceledOnTouchOutside is set.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertLoading extends Alert implements Internal.IViewCreator {

    protected ImageRotate mLoadingView;
    protected TextView mTitle;
    protected View mBackgroundView;

    /**
     * Used twice: as the window dim amount in onStart, and as the alpha of the root's black
     * background in createView, where 0.5 gives (int)(127.5) = 127.
     */
    private float mAlpha = 0.5f;
    /**
     * Milliseconds for one full turn of the spinner. It is read only when the spinner's animator
     * is first built, so it must be set before the view is first attached.
     */
    private long mDuration = 500;

    private String mTitleText;
    private int mTitleColor = Color.parseColor("#000000");

    private int mBackgroundColor = Color.WHITE;
    /**
     * Spoke color. Its alpha channel is scaled down per spoke in onDraw, and the field is read on
     * every draw, so a change shows on the next redraw.
     */
    private int mLoadingColor = 0xff666666;

    private View mRootView;
    private TextView mTitleView;

    public AlertLoading() {
        // Both executors animate child 0 of the root, the card that createView adds first. Each
        // runs for 150 ms and calls the runnable from its end listener, so the runnable only runs
        // after the animation finishes.
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View rootView, final Runnable runnable) {
                final ViewGroup viewGroup = (ViewGroup) rootView;
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim(viewGroup.getChildAt(0),
                        new AnimatorCreator.UnderLollipopAnimatorCreator() {
                            @Override
                            public Animator create() {
                                return AnimatorCreator.createAlphaInAnim(viewGroup.getChildAt(0));
                            }
                        }))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                runnable.run();
                            }
                        })
                        .start();
            }
        });
        // Mirrors the enter animation: the card is hidden with a circular reveal, with an alpha
        // fade-out as the alternative, and then the runnable runs.
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View rootView, final Runnable runnable) {
                final ViewGroup viewGroup = (ViewGroup) rootView;
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim(viewGroup.getChildAt(0),
                        new AnimatorCreator.UnderLollipopAnimatorCreator() {
                            @Override
                            public Animator create() {
                                return AnimatorCreator.createAlphaOutAnim(viewGroup.getChildAt(0));
                            }
                        }))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                runnable.run();
                            }
                        })
                        .start();
            }
        });
    }

    public AlertLoading setAlpha(float alpha) {
        this.mAlpha = alpha;
        return this;
    }

    public AlertLoading setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    /**
     * Read only in createView. The root is built once and reused, so a change after the first show
     * does not reach the card.
     */
    public AlertLoading setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        return this;
    }

    public AlertLoading setLoadingColor(int loadingColor) {
        this.mLoadingColor = loadingColor;
        return this;
    }

    /**
     * Resets the title color to black, even if a color was set earlier.
     */
    public AlertLoading setTitle(String title) {
        return setTitle(title, Color.parseColor("#000000"));
    }

    /**
     * Takes effect in doInitial on the next view creation; an empty or null title hides the title
     * view.
     */
    public AlertLoading setTitle(String title, int titleColor) {
        this.mTitleText = title;
        this.mTitleColor = titleColor;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreen();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog or its window can be null, so every window change is guarded. The window is
        // sized to fill the screen with a transparent background, so the root's own translucent
        // black is what shows, on top of a dim of mAlpha.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. The kept root is detached from its old parent before
        // being returned, or adding it again would throw. It is made clickable again after an
        // outside tap turned that off.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            mRootView.setClickable(true);
        } else {
            mRootView = createView(getActivity());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title state is applied before the base class's onViewCreated runs, so that code
        // already sees the final title.
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View createView(final Context context) {
        // root
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        // Only the root has this listener, and the card consumes its own taps, so only taps
        // outside the card get here. Clicks are turned off before cancelling so that a second tap
        // during the exit animation does nothing; onCreateView turns them back on when the root is
        // reused.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCanceledOnTouchOutside) {
                    v.setClickable(false);

                    AlertLoading.this.onCancel(getDialog());
                    AlertLoading.this.dismiss();
                }
            }
        });
        rootLayout.setBackgroundColor(Color.argb((int) (255 * mAlpha), 0, 0, 0));

        // background
        LinearLayout backgroundLayout = new LinearLayout(context);
        LinearLayout.LayoutParams backgroundLayoutParam = new LinearLayout.LayoutParams(
                ResourcesCompat.dp(136),
                ResourcesCompat.dp(116)
        );

        backgroundLayout.setGravity(Gravity.CENTER);
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that taps on the card are consumed there and do not fall through to the
        // root's cancel listener.
        backgroundLayout.setClickable(true);
        // The card fill is taken from mBackgroundColor when the view is built, with 12 dp rounded
        // corners.
        LambdaGradientDrawable.create().setColor(mBackgroundColor).setCornerRadius(ResourcesCompat.dp(12)).into(backgroundLayout);
        backgroundLayout.setLayoutParams(backgroundLayoutParam);
        rootLayout.addView(backgroundLayout);

        // loading
        ImageRotate loadingView = new ImageRotate(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ResourcesCompat.dp(40),
                ResourcesCompat.dp(40)
        );
        loadingView.setLayoutParams(layoutParam);
        backgroundLayout.addView(loadingView);

        // title
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams titleViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        titleViewParam.topMargin = ResourcesCompat.dp(4);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        // Default text; doInitial either hides this view or replaces its text and color.
        titleView.setText("加载中");
        titleView.setLayoutParams(titleViewParam);
        backgroundLayout.addView(titleView);
        titleView.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);

        this.mTitleView = titleView;
        this.mBackgroundView = backgroundLayout;
        // mTitle and mTitleView hold the same TextView.
        this.mTitle = mTitleView;
        this.mLoadingView = loadingView;

        return rootLayout;
    }

    private void doInitial() {
        // TextUtils.isEmpty treats null and "" alike, so both hide the title.
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }
    }

    /**
     * This override and the four below return this without storing the listener, so this alert
     * does not keep listeners registered through them.
     */
    @Override
    public Alert setOnAlertCreateDialogListener(Alert.OnAlertCreateDialogListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(Alert.OnAlertCreateListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(Alert.OnAlertCreateViewListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(Alert.OnAlertStartListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(Alert.OnAlertViewCreatedListener listener) {
        return this;
    }

    /**
     * Non-static inner class: it reads the enclosing alert's mLoadingColor on each draw, and its
     * mDuration when the animator is first built.
     */
    private class ImageRotate extends ImageView {

        public ImageRotate(Context context) {
            super(context);
        }

        public ImageRotate(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ImageRotate(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private Paint mPaint;
        private ValueAnimator valueAnimator;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The paint is made lazily on the first draw and reused afterwards: anti-aliased, 2 dp
            // wide, with rounded line ends.
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeCap(Paint.Cap.ROUND); // 圆角
                mPaint.setStrokeWidth(ResourcesCompat.dp(2));
            }

            int alpha = Color.alpha(mLoadingColor);
            int red = Color.red(mLoadingColor);
            int green = Color.green(mLoadingColor);
            int blue = Color.blue(mLoadingColor);
            // Draws twelve spokes. Each is a line at the horizontal center from 3 dp to 8 dp below
            // the top, and the canvas turns 30 degrees about its center after each; twelve turns
            // add up to 360, so the canvas ends where it began. Spoke i has its alpha scaled by 1
            // - 0.065i: with alpha 255, spoke 0 is 255 and spoke 11 is (int)(255 × 0.285) = 72.
            for (int i = 0; i < 12; i++) {
                mPaint.setColor(Color.argb((int) (alpha * (1 - i * 0.065f)), red, green, blue));
                canvas.drawLine(canvas.getWidth() / 2, ResourcesCompat.dp(3), canvas.getWidth() / 2, ResourcesCompat.dp(8), mPaint);
                canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                // The animator is built once and reused. Each attach starts it again and each
                // detach cancels it. It repeats forever with linear timing, so each pass from 0 to
                // 360 takes mDuration ms; a later setDuration does not change an animator that
                // already exists.
                if (valueAnimator == null) {
                    valueAnimator = ValueAnimator.ofFloat(0, 360);
                    valueAnimator.setDuration(mDuration);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            try {
                                // The cast binds to value before the multiply, so the rotation
                                // moves in 30-degree steps that match the spoke spacing. For
                                // example, an animated value of 75 gives 2.5, which truncates to
                                // 2, giving 60 degrees.
                                float value = (float) animation.getAnimatedValue() / 30;
                                setRotation((int) value * 30);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                }
                valueAnimator.start();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            try {
                if (valueAnimator != null) {
                    // Cancelling stops updates while the view is detached. If the kept root is
                    // shown again, onAttachedToWindow restarts the same animator.
                    valueAnimator.cancel();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
