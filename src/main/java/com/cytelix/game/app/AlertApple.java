/*
 * Builds and shows a rounded, centred alert dialog made entirely in code, with an optional title,
 * scrollable plain or HTML content, and up to two buttons. The setters only store values in
 * fields; createView builds the view tree once and keeps references to the title, content, buttons
 * and divider, and doInitial copies the stored values into those views each time the view is
 * created. The root view is cached and reused across view creations, and it is detached from any
 * old parent first. Entry and exit use 150 ms circular-reveal animations on the rounded container.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertApple extends Alert implements Internal.IViewCreator{
    /**
     * Built once by createView and reused by every later onCreateView call, so layout choices made
     * in createView, such as the root tint, are fixed after the first show.
     */
    private View mRootView;

    /**
     * Used both as the window dim amount and as the alpha of the root layout's black tint; for
     * example, 0.5 gives a tint alpha of (int)(0.5 * 255) = 127.
     */
    private float mAlpha = 0.5f;

    private String mTitleText;
    private int mTitleColor = Color.parseColor("#000000");
    private String mContentText;
    private int mContentColor = Color.parseColor("#333333");
    private boolean mContentHtml = false;
    private boolean mContentIsSelectable = true;
    /**
     * Default button labels; passing null or an empty string to a button setter hides that button
     * in doInitial.
     */
    private String mPositiveText = "确定";
    private int mPositiveColor = Color.parseColor("#3478f6");
    private String mNegativeText = "取消";
    private int mNegativeColor = Color.parseColor("#3478f6");
    /**
     * Applied through the text paint's fake-bold flag, not through the typeface.
     */
    private boolean mNegativeTextBold = false;
    private boolean mPositiveTextBold = true;

    /**
     * Run on button click just before the dialog is dismissed; either may be null.
     */
    private OnAlertClickListener mNegativeListener;
    private OnAlertClickListener mPositiveListener;

    /**
     * References to the views created in createView, kept so that doInitial can fill them without
     * searching the view tree.
     */
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositiveView;
    private TextView mNegativeView;
    private View mLine;

    /**
     * The animators target child 0 of the root view, which is the rounded container, so only the
     * card is revealed or hidden while the tinted root stays as it is.
     */
    public AlertApple(){
        setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View view, final Runnable animatorEndRunnable) {
                // The end runnable is run only from the animator's end listener, so the base class
                // continues after the 150 ms reveal has finished.
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim(((ViewGroup)view).getChildAt(0)))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                animatorEndRunnable.run();
                            }
                        }).start();
            }
        });
        setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(View view, final Runnable animatorEndRunnable) {
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim(((ViewGroup)view).getChildAt(0)))
                        .setDuration(150)
                        .addEndListener(new LambdaAnimator.Listener() {
                            @Override
                            public void listen(Animator animator) {
                                animatorEndRunnable.run();
                            }
                        }).start();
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
        // The window size is set to match parent and its background is transparent, so
        // only the root layout's own tint and the rounded container are drawn.
        if(getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window is also dimmed by mAlpha, on top of the root layout's own tint.
            getDialog().getWindow().setDimAmount(mAlpha);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    // Reuses the already built root view, detaching it from any previous parent and making it
    // clickable again after an outside tap turned that off
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, the cached tree is returned as it is, and doInitial then
        // refreshes its content.
        if(mRootView != null){
            if(mRootView.getParent() != null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
            mRootView.setClickable(true);
        }else{
            // Also fills mTitleView, mContentView, the button views and mLine, which doInitial
            // needs; onViewCreated always comes after this method.
            mRootView = createView(getActivity());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before the superclass handling so the views already hold the configured text and
        // visibility.
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View createView(Context context) {
        // root
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        // The tint colour is computed from mAlpha only here, so setAlpha has to be called before
        // the first show to change it.
        rootLayout.setBackgroundColor(Color.argb((int) (mAlpha * 0xff), 0x0, 0x0, 0x0));
        rootLayout.setPadding(0, ResourcesCompat.dp(28), 0, ResourcesCompat.dp(28));
        // Taps inside the card never get here, because the container is clickable and takes them;
        // only taps on the surrounding root area count as outside taps.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCanceledOnTouchOutside) {
                    // Turning clickability off stops a second tap during the exit animation from
                    // cancelling again; onCreateView turns it back on when the view is reused.
                    v.setClickable(false);
                    onCancel(getDialog());
                    dismiss();
                }
            }
        });

        // container
        LinearLayout.LayoutParams lp;
        // Its width is computed from the current orientation by getAdjustWidth.
        Internal.InternalView containerLayout = new Internal.InternalView(context);
        containerLayout.setAdjustWidth(getAdjustWidth());
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setClickable(true);
        // A nearly opaque white fill with a thin light stroke and 12 dp corners is applied to the
        // container itself.
        LambdaGradientDrawable.create()
                .setColor(Color.parseColor("#f5ffffff"))
                .setStroke(1,Color.parseColor("#f1f2f3"))
                .setCornerRadius(ResourcesCompat.dp(12))
                .into(containerLayout);
        containerLayout.setLayoutParams(lp);
        rootLayout.addView(containerLayout);
        // 18 dp top padding inside the card; the buttons sit at the bottom with no bottom padding.
        containerLayout.setPadding(0, ResourcesCompat.dp(18), 0, 0);

        // title
        TextView titleTextView = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        // Placeholder text; doInitial replaces it or hides the view.
        titleTextView.setText("更新提醒");
        titleTextView.setLayoutParams(lp);
        containerLayout.addView(titleTextView);
        titleTextView.setPadding(ResourcesCompat.dp(16),ResourcesCompat.dp(6),ResourcesCompat.dp(16),0);

        // scroll
        ScrollView scrollView = new ScrollView(context);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        // Zero height with weight 1 gives the scroll view the space left after the title, divider
        // and buttons, so long content scrolls while the buttons stay visible.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        scrollView.setLayoutParams(lp);
        containerLayout.addView(scrollView);

        // content
        LinearLayout contentLayout = new LinearLayout(context);
        // FrameLayout parameters because the parent is a ScrollView.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(lp2);
        scrollView.addView(contentLayout);

        // content : content
        TextView contentTextView = new TextView(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentTextView.setGravity(Gravity.CENTER);
        // Placeholder text, replaced or hidden by doInitial.
        contentTextView.setText("hello world");
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        contentTextView.setTextColor(Color.parseColor("#333333"));
        contentTextView.setLayoutParams(lp);
        contentLayout.addView(contentTextView);
        contentTextView.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);

        View line = new View(context);
        // A half-dp horizontal divider, 24 dp below the content, separating the content from the
        // buttons.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ResourcesCompat.dp(0.5f));
        lp.topMargin = ResourcesCompat.dp(24);
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        line.setLayoutParams(lp);
        containerLayout.addView(line);

        LinearLayout buttonLayout = new LinearLayout(context);
        // A fixed 40 dp button row; each button gets width 0 and weight 1, so two visible buttons
        // split the row equally around the divider.
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ResourcesCompat.dp(40)));
        containerLayout.addView(buttonLayout);

        TextView positive = new TextView(context);
        lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        // The bold typeface set here stays in place; doInitial adds or removes only fake bold
        // through the paint.
        positive.setTypeface(Typeface.DEFAULT_BOLD);
        positive.setTextColor(Color.parseColor("#3478f6"));
        positive.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        positive.setText("立即升级");
        positive.setGravity(Gravity.CENTER);
        lp.weight = 1;
        positive.setLayoutParams(lp);
        buttonLayout.addView(positive);

        // Vertical divider between the two buttons; kept as mLine so doInitial can hide it when
        // only one button shows.
        View verticalLine = new View(context);
        lp = new LinearLayout.LayoutParams(ResourcesCompat.dp(0.5f),LinearLayout.LayoutParams.MATCH_PARENT);
        verticalLine.setBackgroundColor(Color.parseColor("#dddddd"));
        verticalLine.setLayoutParams(lp);
        buttonLayout.addView(verticalLine);

        TextView negative = new TextView(context);
        lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        negative.setTextColor(Color.parseColor("#3478f6"));
        negative.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        negative.setText("稍后提醒");
        negative.setGravity(Gravity.CENTER);
        lp.weight = 1;
        negative.setLayoutParams(lp);
        buttonLayout.addView(negative);

        mTitleView = titleTextView;
        mContentView = contentTextView;
        mPositiveView = positive;
        mNegativeView = negative;
        mNegativeView.setClickable(true);
        mPositiveView.setClickable(true);
        // The listener runs first and dismiss always follows, so a listener cannot keep the dialog
        // open.
        mNegativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNegativeListener != null){
                    mNegativeListener.onClick(v,AlertApple.this);
                }
                dismiss();
            }
        });
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPositiveListener != null){
                    mPositiveListener.onClick(v,AlertApple.this);
                }
                dismiss();
            }
        });
        mLine = verticalLine;

        return rootLayout;
    }

    /**
     * Only affects the dim amount in onStart and the root tint made in createView, so it must come
     * before the view is first built.
     */
    public AlertApple setAlpha(float alpha){
        mAlpha = alpha;
        return this;
    }

    /**
     * The overloads fill in the default colour and defer to the fullest form; each returns this
     * for chaining.
     */
    public AlertApple setTitle(String title){
        return setTitle(title,Color.parseColor("#000000"));
    }
    public AlertApple setTitle(String title,int titleColor){
        mTitleText = title;
        mTitleColor = titleColor;
        return this;
    }

    public AlertApple setContent(String content){
        return setContent(content,Color.parseColor("#333333"));
    }
    public AlertApple setContent(String content,int contentColor){
        return setContent(content,contentColor,false);
    }
    /**
     * With contentHtml true, the text goes through HtmlCompat.fromHtml and links become clickable
     * through LinkMovementMethod.
     */
    public AlertApple setContent(String content,int contentColor,boolean contentHtml){
        mContentText = content;
        mContentColor = contentColor;
        mContentHtml = contentHtml;
        return this;
    }

    /**
     * Applied in doInitial even when the content view is hidden.
     */
    public AlertApple setContentIsSelectable(boolean selectable){
        mContentIsSelectable = selectable;
        return this;
    }

    /**
     * Also replaces any earlier listener; passing null leaves the button with only the dismiss
     * action.
     */
    public AlertApple setPositiveButton(String text,OnAlertClickListener listener){
        return setPositiveButton(text,Color.parseColor("#3478f6"),listener);
    }
    public AlertApple setPositiveButton(String text, int textColor, OnAlertClickListener listener){
        mPositiveText = text;
        mPositiveColor = textColor;
        mPositiveListener = listener;
        return this;
    }

    public AlertApple setNegativeButton(String text, OnAlertClickListener listener){
        return setNegativeButton(text,Color.parseColor("#3478f6"),listener);
    }
    public AlertApple setNegativeButton(String text, int textColor, OnAlertClickListener listener){
        mNegativeText = text;
        mNegativeColor = textColor;
        mNegativeListener = listener;
        return this;
    }

    /**
     * The flag is applied in doInitial through the text paint's fake-bold setting.
     */
    public AlertApple setNegativeTextBold(boolean fakeBold){
        mNegativeTextBold = fakeBold;
        return this;
    }

    public AlertApple setPositiveTextBold(boolean fakeBold){
        mPositiveTextBold = fakeBold;
        return this;
    }

    /**
     * Uses the shorter side scaled by orientation: in portrait a 1080 px wide window gives
     * (int)(1080 * 0.72) = 777, in landscape a 1080 px tall window gives (int)(1080 * 0.78) = 842.
     */
    int getAdjustWidth() {
        float w;
        float scale;
        if(ResourcesCompat.isPortrait(getActivity())){
            w = ResourcesCompat.getWindowWidth();
            scale = 0.72f;
        }else{
            w = ResourcesCompat.getWindowHeight();
            scale = 0.78f;
        }
        return (int) (w * scale);
    }

    /**
     * Copies every stored setting into the views; it needs createView to have run first, because
     * it uses the view fields without null checks.
     */
    void doInitial() {
        // An empty or null title hides the title view, so the content starts right below the
        // card's top padding.
        if(TextUtils.isEmpty(mTitleText)){
            mTitleView.setVisibility(View.GONE);
        }else{
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }

        if(TextUtils.isEmpty(mContentText)){
            mContentView.setVisibility(View.GONE);
        }else{
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            // The movement method is set before the text, so plain content loses any link handling
            // left from an earlier HTML configuration.
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }
        mContentView.setTextIsSelectable(mContentIsSelectable);
        // Selection puts in the TextView's own movement method, so HTML links get theirs back.
        if(mContentHtml) mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Both empty flags are taken before the visibility updates, because together they decide
        // the divider and the corner shapes below.
        boolean positiveIsEmpty = TextUtils.isEmpty(mPositiveText);
        boolean negativeIsEmpty = TextUtils.isEmpty(mNegativeText);
        if(positiveIsEmpty){
            mPositiveView.setVisibility(View.GONE);
        }else{
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }
        if(negativeIsEmpty){
            mNegativeView.setVisibility(View.GONE);
        }else{
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }
        // With two buttons, each press background rounds only its own outer bottom corner;
        // positive is added first, so it is on the left and rounds bottom-left, while negative
        // rounds bottom-right.
        if(!positiveIsEmpty && !negativeIsEmpty){
            mLine.setVisibility(View.VISIBLE);
            float radius = ResourcesCompat.dp(12);
            // Radii arrays come in pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so indices 4 and 5 are the bottom-right corner.
            setBackground(mNegativeView,createDrawable(0x15000000,new float[]{0,0,0,0,radius,radius,0,0}));
            setBackground(mPositiveView,createDrawable(0x15000000,new float[]{0,0,0,0,0,0,radius,radius}));
        }else{
            // With one or no button, both press backgrounds round both bottom corners so the
            // single visible button fits the card's 12 dp corners.
            mLine.setVisibility(View.GONE);
            float radius = ResourcesCompat.dp(12);
            setBackground(mNegativeView,createDrawable(0x15000000,new float[]{0,0,0,0,radius,radius,radius,radius}));
            setBackground(mPositiveView,createDrawable(0x15000000,new float[]{0,0,0,0,radius,radius,radius,radius}));
        }

        // Set on every initialisation, so a changed flag takes effect when the view is reused.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
    }

    /**
     * Only the pressed state has a drawable, so the button shows no background until it is
     * pressed, then a faint black with low alpha and the given corners.
     */
    private Drawable createDrawable(int color, float[] radii){
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(radii);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},d);
        return drawable;
    }

    /**
     * View.setBackground is available only from Jelly Bean, so older versions use the older
     * setBackgroundDrawable call.
     */
    private void setBackground(View view, Drawable drawable){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        }else{
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Each of these overrides accepts the listener and discards it without storing it or calling
     * super, and returns this, so registering these lifecycle listeners on this alert has no
     * effect.
     */
    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener listener) {
        return this;
    }
}
