/*
 * Shows a full-screen progress card: a translucent black root fills the window, with a white
 * rounded card in its center. The card stacks a title, a content message, a horizontal progress
 * bar, and a row with a percentage on the left and free-form information on the right. Setters
 * store values in fields. createView builds the tree once and keeps the views it updates,
 * onCreateView reuses the kept root, and doInitial copies every stored value into those views on
 * each creation. setProgress and setInformation also write straight to the views, so they update a
 * dialog that is already showing.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertProgress extends Alert implements Internal.IViewCreator {

    /**
     * Used as the window dim amount in onStart and as the root's black background alpha in
     * createView; 0.5 gives an alpha of 127.
     */
    private float mAlpha = 0.5f;

    private String mTitleText;
    private int mTitleColor = Color.parseColor("#000000");

    private String mContentText;
    private int mContentColor = Color.parseColor("#333333");
    /**
     * When true, doInitial parses the content as HTML and gives the content view a link movement
     * method, so links in the content can be clicked.
     */
    private boolean mContentHtml = false;

    private boolean mContentIsSelectable = false;
    /**
     * Percent shown on the bar and in the left label. It is kept in a field so doInitial can apply
     * it when the views are created after it was set.
     */
    private float mProgress = 0;
    /**
     * Text for the right label, kept for the same reason as mProgress.
     */
    private String mInformation;

    private View mRootView;
    private TextView mContentView;
    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private TextView mLeftText;
    private TextView mRightText;

    public AlertProgress() {
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View rootView, final Runnable runnable) {
                final ViewGroup viewGroup = (ViewGroup) rootView;
                // Child 0 of the root is the card, which createView adds first. Enter and exit
                // each take 150 ms, and the runnable runs when the animation ends.
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim(viewGroup.getChildAt(0)))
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
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View rootView, final Runnable runnable) {
                final ViewGroup viewGroup = (ViewGroup) rootView;

                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim(viewGroup.getChildAt(0)))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                runnable.run();
                            }
                        }).start();
            }
        });
    }

    public AlertProgress setAlpha(float alpha) {
        this.mAlpha = alpha;
        return this;
    }

    /**
     * Resets the title color to black.
     */
    public AlertProgress setTitle(String title) {
        return setTitle(title, Color.parseColor("#000000"));
    }

    public AlertProgress setTitle(String title, int titleColor) {
        this.mTitleText = title;
        this.mTitleColor = titleColor;
        return this;
    }

    /**
     * Resets the content color to #333333 and turns HTML off.
     */
    public AlertProgress setContent(String content) {
        return setContent(content, Color.parseColor("#333333"));
    }

    public AlertProgress setContent(String content, int contentColor) {
        return setContent(content, contentColor, false);
    }

    /**
     * Only stored here. doInitial applies it on the next view creation, and an empty or null
     * content hides the content view.
     */
    public AlertProgress setContent(String content, int contentColor, boolean html) {
        this.mContentText = content;
        this.mContentColor = contentColor;
        this.mContentHtml = html;
        return this;
    }

    /**
     * doInitial applies this setting even when the content view is hidden.
     */
    public AlertProgress setContentIsSelectable(boolean contentIsSelectable) {
        this.mContentIsSelectable = contentIsSelectable;
        return this;
    }

    /**
     * Stores the value first, then updates the views if they exist. Before createView has run, the
     * view fields are null; the resulting exceptions are printed and swallowed, and doInitial
     * applies the stored value later. The label shows two decimals, so 45.678 gives "45.68%",
     * formatted in the default locale, so the decimal mark can differ. The bar gets the value
     * truncated to an int, so 99.9 sets 99.
     */
    public AlertProgress setProgress(float progress) {
        mProgress = progress;
        try {
            mLeftText.setText(String.format("%.2f%c", mProgress, '%'));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            mProgressBar.setProgress((int) mProgress);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return this;
    }

    /**
     * Only progress is passed on; downloaded and total are not used.
     */
    public AlertProgress setProgress(float progress, long downloaded, long total) {
        setProgress(progress);
        return this;
    }

    /**
     * Same pattern as setProgress: the value is stored for doInitial and written to the right
     * label at once if the label exists.
     */
    public AlertProgress setInformation(String information) {
        mInformation = information;
        try {
            mRightText.setText(information);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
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

        // The dialog or window can be null, so every change is guarded. The window fills the
        // screen, has a translucent status bar and a transparent background, and is dimmed by
        // mAlpha; the root's own black background provides the visible shade.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            // An outside tap turned the reused root's clicks off.
            mRootView.setClickable(true);
        } else {
            mRootView = createView(getActivity());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View createView(final Context context) {
        final Resources r = context.getResources();

        // root
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.argb((int) (255 * mAlpha), 0, 0, 0));
        rootLayout.setGravity(Gravity.CENTER);
        // Only taps that miss the card reach this listener. Clicks are turned off before
        // cancelling so that a repeated tap during the exit animation does nothing; onCreateView
        // turns them back on.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCanceledOnTouchOutside) {
                    v.setClickable(false);

                    AlertProgress.this.onCancel(getDialog());
                    AlertProgress.this.dismiss();
                }
            }
        });

        // background
        Internal.InternalView backgroundLayout = new Internal.InternalView(context);
        // Clickable so that taps on the card stop there instead of reaching the root's cancel
        // listener.
        backgroundLayout.setClickable(true);
        // The card width target is a share of the window width from getAdjustWidth, passed to the
        // internal view before layout.
        backgroundLayout.setAdjustWidth(getAdjustWidth());

        LinearLayout.LayoutParams backgroundLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        LambdaGradientDrawable.create().setCornerRadius(ResourcesCompat.dp(2.5f)).setColor(Color.WHITE).into(backgroundLayout);
        backgroundLayout.setLayoutParams(backgroundLayoutParam);
        rootLayout.addView(backgroundLayout);

        // title
        backgroundLayout.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, r.getDisplayMetrics()));

        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams titleViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleView.setTextColor(Color.parseColor("#000000"));
        // Default bold title; doInitial either hides this view or replaces its text and color.
        titleView.setText("温馨提示");
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView.setLayoutParams(titleViewParam);
        backgroundLayout.addView(titleView);
        titleView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()), 0);

        // content
        TextView contentView = new TextView(context);
        LinearLayout.LayoutParams contentViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        contentView.setTextColor(Color.parseColor("#666666"));
        contentViewParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Default content; doInitial likewise either replaces it or hides it.
        contentView.setText("游戏正在更新");

        contentView.setLayoutParams(contentViewParam);
        backgroundLayout.addView(contentView);
        contentView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()), 0);

        // progressBar
        ProgressBar progressBar = new ProgressBar(getActivity(), null, 0, android.R.style.Widget_DeviceDefault_Light_ProgressBar_Horizontal);
        LinearLayout.LayoutParams progressBarParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics())
        );

        progressBarParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        progressBarParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        progressBarParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        progressBar.setLayoutParams(progressBarParam);

        backgroundLayout.addView(progressBar);

        // middle
        LinearLayout middleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams middleLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        middleLayoutParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
        middleLayout.setLayoutParams(middleLayoutParam);
        backgroundLayout.addView(middleLayout);

        // left
        TextView left = new TextView(context);
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        leftParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        left.setTextColor(Color.parseColor("#bbbbbb"));
        // Placeholder; doInitial overwrites it from mProgress.
        left.setText("50.0%");

        left.setLayoutParams(leftParam);
        middleLayout.addView(left);

        // center
        View center = new View(context);
        LinearLayout.LayoutParams centerParam = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics())
        );

        // Zero width plus weight 1 lets the spacer take all the spare width, which pushes the
        // right label to the row's right edge.
        centerParam.weight = 1f;
        center.setLayoutParams(centerParam);
        middleLayout.addView(center);

        // right
        TextView right = new TextView(context);
        LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        rightParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        right.setTextColor(Color.parseColor("#bbbbbb"));
        // Placeholder; doInitial overwrites it with mInformation, and a null value leaves the
        // label empty.
        right.setText("100M/200M");

        right.setLayoutParams(rightParam);
        middleLayout.addView(right);

        // The track and fill colors are fixed here. setColors is public, so other colors can be
        // applied to a bar.
        setColors(progressBar, 0xffebc9d5, 0xffff4081);

        this.mProgressBar = progressBar;
        this.mLeftText = left;
        this.mRightText = right;
        this.mTitleView = titleView;
        this.mContentView = contentView;

        return rootLayout;
    }

    private void doInitial() {

        // Null and empty titles are treated alike and both hide the title view.
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }

        if (TextUtils.isEmpty(mContentText)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }

        // This runs after the movement method is chosen. Turning selection on installs the
        // TextView's own movement method in place of the link one, so HTML content gets the link
        // one back. It is applied even when the content is hidden.
        mContentView.setTextIsSelectable(mContentIsSelectable);
        if (mContentHtml) mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each creation reapplies progress and information, so values set before the views existed
        // appear at this point.
        mLeftText.setText(String.format("%.2f%c", mProgress, '%'));
        mProgressBar.setProgress((int) mProgress);
        mRightText.setText(mInformation);
    }

    /**
     * 设置进度条颜色
     *
     * @param progressBar
     * @param background
     * @param foreground
     */
    public void setColors(ProgressBar progressBar, int background, int foreground) {

        // ClipDrawable levels run from 0 to 10000. Level 10000 shows the track in full, while the
        // bar itself sets the levels of the layers tagged as progress.
        ClipDrawable d1 = new ClipDrawable(createDrawable(background), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        d1.setLevel(10000);
        ClipDrawable d2 = new ClipDrawable(createDrawable(foreground), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // 此为secondaryProgress设置进度颜色
        Drawable[] d = {d1, d2, d2};
        LayerDrawable layerDrawable = new LayerDrawable(d);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
    }

    private Drawable createDrawable(int color) {
        // A solid fill with 1 dp corners; the same helper makes both the track and the fill.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(ResourcesCompat.dp(1));
        return shape;
    }

    /**
     * The card is 88% of the window width in portrait and 62% in landscape. For a 1080 px portrait
     * window that is (int)(950.4) = 950 px.
     */
    int getAdjustWidth() {
        return (int) (ResourcesCompat.getWindowWidth() * (ResourcesCompat.isPortrait(getActivity()) ? 0.88f : 0.62f));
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
}
