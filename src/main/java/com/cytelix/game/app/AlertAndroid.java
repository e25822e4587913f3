/*
 * Builds and runs a full-screen alert dialog fragment whose view tree is made in code instead of
 * being inflated. Builder-style setters store texts, colors, bold flags and listeners in fields.
 * onCreateView builds the tree once through createView and keeps it, and onViewCreated then calls
 * doInitial to copy those fields into the views, so a setter called while the alert is showing
 * takes effect the next time the view is created. Each button click runs its listener if one is
 * set, then dismisses. The in and out animators reach the card by child index, so they depend on
 * the order in which createView adds views, and the nested ScrollView reports its scroll position
 * so the two dividers can show where more text lies.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;
import com.cytelix.game.drawable.LambdaStateListDrawable;
import com.cytelix.game.drawable.LamdbaDrawable;

/**
 * Supplies its own view through createView, which onCreateView calls the first time only.
 */
public class AlertAndroid extends Alert implements Internal.IViewCreator {

    /**
     * Built once by createView and kept across shows, so every view field below points into this
     * single tree.
     */
    private View mRootView;
    private ImageView mRightCloseView;
    private ImageView mBottomCloseView;
    private TextView mTitleView;
    private TextView mContentView;
    private View mTopLine;
    private View mBottomLine;
    private TextView mIgnoreView;
    private TextView mNegativeView;
    private TextView mPositiveView;

    /**
     * A null or empty text makes doInitial hide the matching view, because TextUtils.isEmpty is
     * true for both.
     */
    private String mTitleText;
    private String mContentText;
    private String mPositiveText;
    private String mNegativeText;
    private String mIgnoreText;

    /**
     * When true, doInitial parses the content through HtmlCompat and gives it LinkMovementMethod
     * so links respond to taps.
     */
    private boolean mContentHtml;
    private boolean mContentIsSelectable;

    private OnAlertClickListener mPositiveListener;
    private OnAlertClickListener mNegativeListener;
    private OnAlertClickListener mIgnoreListener;
    private OnAlertClickListener mCloseListener;

    /**
     * Each is an 80dp holder around the card. mRight and mBottom hold the close buttons, while
     * mLeft and mTop stay empty and are the same size, so the card stays centred when either pair
     * is shown.
     */
    private View mLeft;
    private View mRight;
    private View mTop;
    private View mBottom;

    /**
     * Used twice: as the window dim amount in onStart and as the root background alpha in
     * createView, where 0.5 gives (int)(255 * 0.5) = 127. The root color is read only when
     * createView runs, so a later setAlpha changes only the dim amount on a reused view.
     */
    private float mAlpha = .5f;
    private int mTitleColor = Color.parseColor("#000000");
    private int mContentColor = Color.parseColor("#333333");
    /**
     * The overloads without a color argument pass these same values again, so calling them resets
     * any color set earlier.
     */
    private int mPositiveColor = Color.parseColor("#3478f6");
    private int mNegativeColor = Color.parseColor("#3478f6");
    private int mIgnoreColor = Color.parseColor("#3478f6");

    private boolean mNegativeTextBold;
    private boolean mPositiveTextBold;
    private boolean mIgnoreTextBold;

    /**
     * With these defaults only the negative and positive buttons show, because the ignore text is
     * empty, and only the positive label is bold.
     */
    public AlertAndroid() {
        mContentHtml = false;
        mContentIsSelectable = true;

        mPositiveText = "确定";
        mNegativeText = "取消";
        mIgnoreText = "";

        mNegativeTextBold = false;
        mPositiveTextBold = true;
        mIgnoreTextBold = false;

        // Root child 1 is middleLayout and its child 1 is cardWrapper, so the reveal plays on the
        // card's wrapper and not on the dimmed backdrop. Adding views in a different order in
        // createView would animate another view or break the ViewGroup cast.
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View view, final Runnable callback) {
                LambdaAnimator.
                        with(AnimatorCreator.createLollipopCircularRevealInAnim(((ViewGroup)((ViewGroup)view).getChildAt(1)).getChildAt(1))).
                        setDuration(150).
                        addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                // The callback runs only when the 150 ms animation ends, so
                                // whatever the base class chains on it waits for the reveal to
                                // finish.
                                callback.run();
                            }
                        }).
                        start();
            }
        });
        // Mirrors the in animator on the same cardWrapper, using the reveal-out animation.
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View view, final Runnable callback) {
                LambdaAnimator.
                        with(AnimatorCreator.createLollipopCircularRevealOutAnim(((ViewGroup)((ViewGroup)view).getChildAt(1)).getChildAt(1))).
                        setDuration(150).
                        addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                callback.run();
                            }
                        }).
                        start();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is made full size with a transparent background so the root LinearLayout's
        // own translucent color and padding cover the whole screen, on top of the window dim set
        // from mAlpha.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. A reused view must be detached from its old parent
        // first, because a View can have only one parent and addView would throw otherwise, and
        // is made clickable again after an outside tap turned that off.
        if(mRootView == null) {
            mRootView = createView(getActivity());
        } else {
            if(mRootView.getParent() != null) {
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
            mRootView.setClickable(true);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs on every view creation, including when onCreateView hands back the cached tree, so
        // the current field values are applied again before each show.
        doInitial();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View createView(Context context) {
        final LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Black with alpha from mAlpha. For example, 0.5 gives argb(127, 0, 0, 0).
        rootLayout.setBackgroundColor(Color.argb((int) (255 * mAlpha), 0, 0, 0));
        rootLayout.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(16), ResourcesCompat.dp(16), ResourcesCompat.dp(16));
        // The root receives only taps that no clickable child takes, so taps on the card never
        // reach this handler.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCanceledOnTouchOutside) {
                    // Turning clicking off stops a second tap from cancelling again during the out
                    // animation, and onCreateView turns it back on when the view is reused.
                    // onCancel runs before dismiss so the cancel callback fires first.
                    v.setClickable(false);
                    onCancel(getDialog());
                    dismiss();
                }
            }
        });

        // Empty 80dp spacer that balances bottomHolder, so the card stays vertically centred when
        // both are visible.
        View topHolder = new View(context);
        LinearLayout.LayoutParams topHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(80));
        topHolder.setLayoutParams(topHolderParams);
        rootLayout.addView(topHolder);
        mTop = topHolder;

        LinearLayout middleLayout = new LinearLayout(context);
        // A height of 0 with weight 1 gives this row all the height left between the top and
        // bottom holders.
        LinearLayout.LayoutParams middleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        middleLayoutParams.weight = 1;
        middleLayout.setGravity(Gravity.CENTER_VERTICAL);
        middleLayout.setLayoutParams(middleLayoutParams);
        rootLayout.addView(middleLayout);

        View leftHolder = new View(context);
        LinearLayout.LayoutParams leftHolderParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(80), ViewGroup.LayoutParams.MATCH_PARENT);
        leftHolder.setLayoutParams(leftHolderParams);
        middleLayout.addView(leftHolder);
        mLeft = leftHolder;

        LinearLayout cardWrapper = new LinearLayout(context);
        // A width of 0 with weight 1 gives the card all the width left between the left and right
        // holders.
        LinearLayout.LayoutParams cardWrapperParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardWrapperParams.weight = 1;
        cardWrapper.setGravity(Gravity.CENTER);
        cardWrapper.setLayoutParams(cardWrapperParams);
        middleLayout.addView(cardWrapper);

        Internal.InternalView cardView = new Internal.InternalView(context);
        cardView.setAdjustWidth(getAdjustWidth());
        // Being clickable, the card takes taps on itself, so they are not treated as outside taps
        // by the root's listener.
        cardView.setClickable(true);

        LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // White background with 2.5dp rounded corners, matching the 2.5dp radius of the ripple
        // mask in createRippleDrawable.
        LambdaGradientDrawable.
                create().
                setCornerRadius(ResourcesCompat.dp(2.5f)).
                setColor(Color.WHITE).
                into(cardView);

        cardView.setOrientation(LinearLayout.VERTICAL);
        cardView.setLayoutParams(cardViewParams);
        cardWrapper.addView(cardView);
        cardView.setPadding(0, ResourcesCompat.dp(24), 0, ResourcesCompat.dp(10));

        // The title text and color set here, like the initial texts of the content and the three
        // buttons, are always either replaced by doInitial or hidden when the matching field is
        // empty.
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("温馨提示");
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setLayoutParams(titleViewParams);
        cardView.addView(titleView);
        titleView.setPadding(ResourcesCompat.dp(16), 0, ResourcesCompat.dp(16), 0);
        mTitleView = titleView;

        // Divider above the content. The scroll listener shows it once the content has moved away
        // from the top.
        View topLine = new View(context);
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(1));
        topLine.setBackgroundColor(Color.parseColor("#cccccc"));
        topLineParams.topMargin = ResourcesCompat.dp(6);
        topLine.setLayoutParams(topLineParams);
        cardView.addView(topLine);
        mTopLine = topLine;

        ScrollView scrollView = new ScrollView(context);
        // A height of 0 with weight 1 lets the scroll area take what the card has left after the
        // title, the dividers and the 40dp button row, so long content scrolls instead of pushing
        // the buttons away.
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        scrollViewParams.weight = 1;
        scrollView.setLayoutParams(scrollViewParams);
        cardView.addView(scrollView);
        LinearLayout contentLayout = new LinearLayout(context);
        // FrameLayout.LayoutParams is used because ScrollView extends FrameLayout and so lays out
        // its single child with those params.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);
        scrollView.addView(contentLayout);
        scrollView.setVerticalScrollBarEnabled(false);

        TextView contentView = new TextView(context);
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentViewParams.topMargin = ResourcesCompat.dp(6);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setText("123456");
        contentView.setLayoutParams(contentViewParams);
        contentLayout.addView(contentView);
        contentView.setPadding(ResourcesCompat.dp(16), 0, ResourcesCompat.dp(16), ResourcesCompat.dp(6));
        mContentView = contentView;

        // Divider below the content. The scroll listener hides it once the content reaches the
        // bottom.
        View bottomLine = new View(context);
        LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(1));
        bottomLine.setBackgroundColor(Color.parseColor("#cccccc"));
        bottomLineParams.bottomMargin = ResourcesCompat.dp(6);
        bottomLine.setLayoutParams(bottomLineParams);
        cardView.addView(bottomLine);
        mBottomLine = bottomLine;

        // Fixed 40dp row. The ignore button sits on the left, and rightButtonLayout takes the
        // remaining width with weight 1 and pushes the negative and positive buttons to the right
        // edge, negative first.
        LinearLayout bottomLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(40));
        bottomLinearLayout.setLayoutParams(bottomLinearLayoutParams);
        cardView.addView(bottomLinearLayout);
        bottomLinearLayout.setPadding(ResourcesCompat.dp(16), 0, ResourcesCompat.dp(16), 0);

        TextView ignoreView = new TextView(context);
        LinearLayout.LayoutParams ignoreViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ignoreView.setText("忽略");
        ignoreView.setTextColor(Color.parseColor("#008000"));
        ignoreView.setGravity(Gravity.CENTER_VERTICAL);
        ignoreView.setLayoutParams(ignoreViewParams);
        bottomLinearLayout.addView(ignoreView);
        ignoreView.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);
        mIgnoreView = ignoreView;

        LinearLayout rightButtonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rightButtonLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        rightButtonLayoutParams.weight = 1;
        rightButtonLayout.setGravity(Gravity.RIGHT);
        rightButtonLayout.setLayoutParams(rightButtonLayoutParams);
        bottomLinearLayout.addView(rightButtonLayout);

        TextView negativeView = new TextView(context);
        LinearLayout.LayoutParams negativeViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        negativeView.setText("忽略");
        negativeView.setTextColor(Color.parseColor("#008000"));
        negativeView.setGravity(Gravity.CENTER_VERTICAL);
        negativeView.setLayoutParams(negativeViewParams);
        rightButtonLayout.addView(negativeView);
        negativeView.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);
        mNegativeView = negativeView;

        TextView positiveView = new TextView(context);
        LinearLayout.LayoutParams positiveViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        positiveView.setText("忽略");
        positiveView.setTextColor(Color.parseColor("#008000"));
        positiveView.setGravity(Gravity.CENTER_VERTICAL);
        positiveView.setLayoutParams(positiveViewParams);
        rightButtonLayout.addView(positiveView);
        positiveView.setPadding(ResourcesCompat.dp(8), 0, ResourcesCompat.dp(8), 0);
        mPositiveView = positiveView;

        // Unlike the left spacer, this holder centres the close button it contains.
        LinearLayout rightHolder = new LinearLayout(context);
        LinearLayout.LayoutParams rightHolderParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(80), ViewGroup.LayoutParams.MATCH_PARENT);
        rightHolder.setGravity(Gravity.CENTER);
        rightHolder.setLayoutParams(rightHolderParams);
        middleLayout.addView(rightHolder);
        mRight = rightHolder;

        // ImageRotate draws a plus sign over this white 48dp oval, and doInitial rotates it 45
        // degrees into a cross.
        ImageView rightCloseView = new ImageRotate(context);
        LinearLayout.LayoutParams rightCloseViewParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(48), ResourcesCompat.dp(48));
        LambdaGradientDrawable.create().setShape(GradientDrawable.OVAL).setColor(Color.WHITE).into(rightCloseView);
        rightCloseView.setLayoutParams(rightCloseViewParams);
        rightHolder.addView(rightCloseView);

        LinearLayout bottomHolder = new LinearLayout(context);
        LinearLayout.LayoutParams bottomHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(80));
        bottomHolder.setGravity(Gravity.CENTER);
        bottomHolder.setLayoutParams(bottomHolderParams);
        rootLayout.addView(bottomHolder);
        mBottom = bottomHolder;

        ImageView bottomCloseView = new ImageRotate(context);
        LinearLayout.LayoutParams bottomCloseViewParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(48), ResourcesCompat.dp(48));
        LambdaGradientDrawable.create().setShape(GradientDrawable.OVAL).setColor(Color.WHITE).into(bottomCloseView);
        bottomCloseView.setLayoutParams(bottomCloseViewParams);

        // mRightCloseView sits in the right column (landscape) and mBottomCloseView in the bottom
        // row (portrait). Both share mCloseListener.
        mBottomCloseView = bottomCloseView;
        mRightCloseView = rightCloseView;
        bottomHolder.addView(bottomCloseView);

        // Each button's handler runs its listener if one is set and then dismisses, whether or not
        // a listener exists.
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v, AlertAndroid.this);
                }

                dismiss();
            }
        });

        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v, AlertAndroid.this);
                }

                dismiss();
            }
        });

        mIgnoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIgnoreListener != null) {
                    mIgnoreListener.onClick(v, AlertAndroid.this);
                }

                dismiss();
            }
        });

        // Both close buttons call the same mCloseListener, because only one of them is visible for
        // a given orientation.
        mRightCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClick(v, AlertAndroid.this);
                }

                dismiss();
            }
        });

        mBottomCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClick(v, AlertAndroid.this);
                }

                dismiss();
            }
        });

        // At the top only the bottom divider shows, at the bottom only the top divider shows, and
        // in between both show, so a visible divider marks the side where more text is hidden.
        scrollView.addOnOverScrollListener(new OverScrollListener() {
            @Override
            public void onScrolledToTop() {
                mBottomLine.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrolledToBottom() {
                mBottomLine.setVisibility(View.INVISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollInCenter() {
                mBottomLine.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            }
        });

        // Posted, so it runs after doInitial has hidden both dividers and after layout.
        // ScrollView.scrollTo clamps to the scroll range, so when the content fits, both calls
        // leave the view at 0 and the dividers stay hidden. When the content overflows, scrolling
        // to 1 and back fires onScrollChanged and ends in onScrolledToTop, which shows the bottom
        // divider.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 1);
                scrollView.scrollTo(0, 0);
            }
        });

        // Gives each button a pressed-state background: a ripple from API 21 on, otherwise a
        // translucent gradient with 1.5dp corners. The three blocks differ only in their target
        // view.
        LambdaStateListDrawable.create().addState(new int[] {android.R.attr.state_pressed}, new LamdbaDrawable.DrawableCreator() {
            @Override
            public Drawable createDrawable() {
                return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?  createRippleDrawable() : LambdaGradientDrawable.
                        create().
                        setColor(0x15000000).
                        setCornerRadius(ResourcesCompat.dp(1.5f)).
                        get();
            }
        }).into(mIgnoreView);

        LambdaStateListDrawable.create().addState(new int[] {android.R.attr.state_pressed}, new LamdbaDrawable.DrawableCreator() {
            @Override
            public Drawable createDrawable() {
                return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?  createRippleDrawable() : LambdaGradientDrawable.
                        create().
                        setColor(0x15000000).
                        setCornerRadius(ResourcesCompat.dp(1.5f)).
                        get();
            }
        }).into(mNegativeView);

        LambdaStateListDrawable.create().addState(new int[] {android.R.attr.state_pressed}, new LamdbaDrawable.DrawableCreator() {
            @Override
            public Drawable createDrawable() {
                return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?  createRippleDrawable() : LambdaGradientDrawable.
                        create().
                        setColor(0x15000000).
                        setCornerRadius(ResourcesCompat.dp(1.5f)).
                        get();
            }
        }).into(mPositiveView);

        return rootLayout;
    }

    /*********** setter  ***********/
    public AlertAndroid setAlpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    /**
     * Resets the title color to black on each call.
     */
    public AlertAndroid setTitle(String title) {
        return setTitle(title, Color.parseColor("#000000"));
    }

    public AlertAndroid setTitle(String title, int titleColor) {
        mTitleText = title;
        mTitleColor = titleColor;
        return this;
    }

    /**
     * Each shorter overload fills in defaults, so setContent(content) also sets the color back to
     * #333333 and turns HTML off.
     */
    public AlertAndroid setContent(String content) {
        return setContent(content, Color.parseColor("#333333"));
    }

    public AlertAndroid setContent(String content, int contentColor) {
        return setContent(content, contentColor, false);
    }

    public AlertAndroid setContent(String content, int contentColor, boolean isHtml) {
        mContentText = content;
        mContentColor = contentColor;
        mContentHtml = isHtml;
        return this;
    }

    /**
     * Applied by doInitial even when the content view is hidden.
     */
    public AlertAndroid setContentIsSelectable(boolean flag) {
        mContentIsSelectable = flag;
        return this;
    }

    public AlertAndroid setPositiveButton(String text, OnAlertClickListener onPositiveListener) {
        return setPositiveButton(text, Color.parseColor("#3478f6"), onPositiveListener);
    }

    public AlertAndroid setPositiveButton(String text, int color, OnAlertClickListener onPositiveListener) {
        mPositiveText = text;
        mPositiveColor = color;
        mPositiveListener = onPositiveListener;
        return this;
    }

    public AlertAndroid setNegativeButton(String text, AlertAndroid.OnAlertClickListener onNegativeListener) {
        return setNegativeButton(text, Color.parseColor("#3478f6"), onNegativeListener);
    }

    public AlertAndroid setNegativeButton(String text, int color, OnAlertClickListener onNegativeListener) {
        mNegativeText = text;
        mNegativeColor = color;
        mNegativeListener = onNegativeListener;
        return this;
    }

    public AlertAndroid setIgnoreButton(String text, OnAlertClickListener onIgnoreListener) {
        return setIgnoreButton(text, Color.parseColor("#3478f6"), onIgnoreListener);
    }

    public AlertAndroid setIgnoreButton(String text, int color, OnAlertClickListener onIgnoreListener) {
        mIgnoreText = text;
        mIgnoreColor = color;
        mIgnoreListener = onIgnoreListener;
        return this;
    }

    public AlertAndroid setNegativeTextBold(boolean flag) {
        mNegativeTextBold = flag;
        return this;
    }

    public AlertAndroid setPositiveTextBold(boolean flag) {
        mPositiveTextBold = flag;
        return this;
    }

    /**
     * A non-null listener is what makes doInitial show the close buttons; passing null hides them
     * on the next show.
     */
    public AlertAndroid setCloseButton(OnAlertClickListener onCloseListener) {
        mCloseListener = onCloseListener;
        return this;
    }

    public AlertAndroid setIgnoreTextBold(boolean flag) {
        mIgnoreTextBold = flag;
        return this;
    }

    /*********** other  ***********/
    Drawable createRippleDrawable() {
        int[][] stateList = new int[][] {
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int defaultColor = Color.parseColor("#25000000");
        int pressedColor = Color.parseColor("#25000000");
        int[] colorList = new int[] { pressedColor, pressedColor, pressedColor,
                defaultColor };

        ColorStateList colorStateList = new ColorStateList(stateList, colorList);

        // RoundRectShape takes eight values, an x and y radius for each of the four corners.
        float[] outerR = new float[] { ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f), ResourcesCompat.dp(2.5f) };
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        // Only the mask's filled area matters to RippleDrawable, so the paint just has to be
        // opaque.
        shapeDrawable.getPaint().setColor(Color.parseColor("#000000"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        return new RippleDrawable(colorStateList, null, shapeDrawable);
    }

    /**
     * Copies the stored fields into the views built by createView, so it needs createView to have
     * run first. onViewCreated calls it on every show.
     */
    void doInitial() {
        if(ResourcesCompat.isPortrait(getActivity())) {
            mLeft.setVisibility(View.GONE);
            mRight.setVisibility(View.GONE);
        }

        // Both dividers start hidden. The post in createView and later scrolling decide which ones
        // to show.
        mTopLine.setVisibility(View.INVISIBLE);
        mBottomLine.setVisibility(View.INVISIBLE);

        if(TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }

        if(TextUtils.isEmpty(mContentText)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }

        // Set on every call, so switching selection off with the setter also takes effect on a
        // reused view.
        mContentView.setTextIsSelectable(mContentIsSelectable);
        // Selection puts in the TextView's own movement method, so HTML links get theirs back.
        if (mContentHtml) mContentView.setMovementMethod(LinkMovementMethod.getInstance());

        boolean isPositiveEmpty = TextUtils.isEmpty(mPositiveText);
        boolean isNegativeEmpty = TextUtils.isEmpty(mNegativeText);
        boolean isIgnoreEmpty = TextUtils.isEmpty(mIgnoreText);

        if(isPositiveEmpty) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }

        if(isNegativeEmpty) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }

        if(isIgnoreEmpty) {
            mIgnoreView.setVisibility(View.GONE);
        } else {
            mIgnoreView.setVisibility(View.VISIBLE);
            mIgnoreView.setText(mIgnoreText);
            mIgnoreView.setTextColor(mIgnoreColor);
        }

        // Applied on every call, so a flag set back to false also clears bold text left from an
        // earlier show.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
        mIgnoreView.getPaint().setFakeBoldText(mIgnoreTextBold);

        // All four holders start hidden, so the card fills the screen minus the root padding
        // unless a close listener is set.
        mLeft.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        mTop.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);

        // In portrait the top spacer and bottom close button appear, and in landscape the left
        // spacer and right close button appear, so the card stays centred between each visible
        // pair.
        if(mCloseListener != null) {
            if(ResourcesCompat.isPortrait(getActivity())) {
                mTop.setVisibility(View.VISIBLE);
                mBottom.setVisibility(View.VISIBLE);
            } else {
                mLeft.setVisibility(View.VISIBLE);
                mRight.setVisibility(View.VISIBLE);
            }
        }

        // Turns the plus drawn by ImageRotate into a cross.
        mRightCloseView.setRotation(45);
        mBottomCloseView.setRotation(45);
    }

    /**
     * Sets the card width to a share of the window width: 0.88 in portrait, 0.62 in landscape. For
     * example, a 1080 px wide portrait window gives (int)(1080 * 0.88) = 950.
     */
    int getAdjustWidth() {
        float percent;

        if(ResourcesCompat.isPortrait(getActivity())) {
            percent = 0.88f;
        } else {
            percent = 0.62f;
        }

        return (int) (ResourcesCompat.getWindowWidth() * percent);
    }

    /**
     * Draws a plus sign on top of its background and relies on its view being 48dp square, which
     * createView sets.
     */
    class ImageRotate extends ImageView {
        private Paint mPaint;

        public ImageRotate(Context context) {
            super(context);
        }

        public ImageRotate(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ImageRotate(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Created lazily on the first draw and reused after that.
            if(mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(0xff333333);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(ResourcesCompat.dp(2));
            }

            // A 12dp vertical stroke from y 18dp to 30dp at x 24dp, centred on the 48dp view.
            canvas.drawLine(ResourcesCompat.dp(24), ResourcesCompat.dp(18), ResourcesCompat.dp(24), ResourcesCompat.dp(30), mPaint);
            // A 90 degree turn about the centre turns the second stroke horizontal, so the two
            // strokes cross to make a plus.
            canvas.rotate(90, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawLine(ResourcesCompat.dp(24), ResourcesCompat.dp(18), ResourcesCompat.dp(24), ResourcesCompat.dp(30), mPaint);
        }
    }

    /**
     * For each scroll change exactly one of these three is called, depending on the current
     * position.
     */
    interface OverScrollListener {

        void onScrolledToTop();

        void onScrolledToBottom();

        void onScrollInCenter();

    }

    /**
     * Reports the scroll position to a single listener after each scroll change.
     */
    class ScrollView extends android.widget.ScrollView {

        private OverScrollListener listener;
        private boolean isScrolledToTop   = true;
        private boolean isScrolledToBottom = false;

        public ScrollView(Context context) {
            super(context);
        }

        public ScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Replaces any listener set earlier, because only one is held.
         */
        public void addOnOverScrollListener(OverScrollListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onScrollChanged(int x, int y, int oldx, int oldy) {
            super.onScrollChanged(x, y, oldx, oldy);
            if(listener != null) {
                if (getScrollY() == 0) {
                    listener.onScrolledToTop();
                } else {
                    // The visible content height is the height minus padding. For example, with a
                    // 500px child, a 200px view and no padding, a scrollY of 300 gives 300 + 200 =
                    // 500, so the view is at the bottom. The check needs an exact match.
                    if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                        listener.onScrolledToBottom();
                    } else {
                        listener.onScrollInCenter();
                    }
                }
            }
        }
    }

    /**
     * These overrides return this without storing the listener, so callbacks registered through
     * them are never kept.
     */
    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener listener) {
        return this;
    }

}
