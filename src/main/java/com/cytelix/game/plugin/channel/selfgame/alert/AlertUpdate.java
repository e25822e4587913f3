/*
 * Shows an update-reminder dialog built entirely in code: a dimmed full-screen backdrop holding a
 * rounded card with a title, scrollable content, a divider and two buttons. The chainable setters
 * only store text, colors, listeners and flags in fields. createView builds the view tree once and
 * keeps references to its parts, then onViewCreated runs doInitial, which copies the stored fields
 * onto those views. Setters therefore take effect only on the next view creation, except the
 * button listeners, which are read at click time. onStart makes the dialog window transparent,
 * dimmed and screen-filling.
 */
package com.cytelix.game.plugin.channel.selfgame.alert;

import android.annotation.SuppressLint;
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
import android.text.method.ArrowKeyMovementMethod;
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

import com.cytelix.game.app.Alert;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertUpdate extends Alert implements Internal.IViewCreator {

    /**
     * Built once by createView and reused by every later onCreateView, so the view tree and the
     * view references below outlive a single view lifecycle.
     */
    private View mRootView;
    /**
     * Used both as the window dim amount in onStart and for the backdrop color in createView; with
     * 0.5 the backdrop alpha is (int)(255 * 0.5) = 127.
     */
    private float mAlpha = 0.5f;
    //标题
    private TextView mTitleView;
    /**
     * Starts null, so the title stays hidden unless setTitle gives non-empty text, and the label
     * set in createView is never shown.
     */
    private String mTitleText;
    private int mTitleColor = Color.parseColor("#000000");
    //内容
    private TextView mContentView;
    private String mContentText;
    private int mContentColor = Color.parseColor("#333333");
    private boolean mContentHtml = false;
    private boolean mContentIsSelectable = true;
    //确定按钮与监听器
    private TextView mPositiveView;
    /**
     * The non-empty defaults mean both buttons show unless their text is set to null or empty, and
     * the placeholder labels from createView are always replaced.
     */
    private String mPositiveText = "确定";
    private int mPositiveColor = Color.parseColor("#3478f6");
    private OnAlertClickListener mPositiveListener;
    //取消按钮与监听器
    private TextView mNegativeView;
    private String mNegativeText = "取消";
    private int mNegativeColor = Color.parseColor("#3478f6");
    private OnAlertClickListener mNegativeListener;
    //分割线
    private View mLine;
    //正负按钮的字体是否加粗
    private boolean mNegativeTextBold = false;
    private boolean mPositiveTextBold = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景透明
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getDialog().getWindow().setDimAmount(mAlpha);
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            // A reused root may still hang off the previous container and must be detached first,
            // since Android refuses to add a view that already has a parent.
            if (mRootView.getParent() != null) {
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        } else {
            mRootView = createView(this.getActivity());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needs the view references set by createView; because it runs on every view creation, the
        // stored fields are reapplied to the reused tree.
        doInitial();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View createView(Context context) {

        LinearLayout groundView = new LinearLayout(context);
        groundView.setOrientation(LinearLayout.VERTICAL);
        groundView.setGravity(Gravity.CENTER);
        // The backdrop draws its own translucent black with the same alpha as the window dim.
        groundView.setBackgroundColor(Color.argb((int) (255 * mAlpha), 0, 0, 0));
        groundView.setPadding(0, ResourcesCompat.dp(20+8), 0, ResourcesCompat.dp(20+8));
        // An empty listener makes the backdrop clickable, so taps outside the card are consumed
        // and do nothing here.
        groundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Internal.InternalView rootView = new Internal.InternalView(context);
        // Fixes the card's width to a fraction of the screen (see getAdjustWidth); InternalView
        // applies it in onMeasure regardless of the MATCH_PARENT params.
        rootView.setAdjustWidth(getAdjustWidth());
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that taps on the card are handled by the card rather than passed to the
        // backdrop.
        rootView.setClickable(true);

        LambdaGradientDrawable.create()
                .setColor(Color.parseColor("#f5ffffff"))
                .setStroke(1, Color.parseColor("#f1f2f3"))
                .setCornerRadius(ResourcesCompat.dp(12))
                .into(rootView);

        rootView.setLayoutParams(rootParams);

        groundView.addView(rootView);

        // Top padding only, so the button row sits flush with the card's bottom edge and its
        // pressed backgrounds can follow the card's rounded corners.
        rootView.setPadding(0,ResourcesCompat.dp(18),0,0);
        TextView titleView;
        TextView contentView;
        TextView positiveButton;
        TextView negativeButton;
        //title
        {
            titleView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setTextColor(Color.parseColor("#000000"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText("更新提醒");
            titleView.setLayoutParams(params);
            rootView.addView(titleView);
            titleView.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);
        }
        //content
        {
            ScrollView scrollView = new ScrollView(context);
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            scrollView.setVerticalScrollBarEnabled(false);
            // Zero height with weight 1 makes the scroll view take the height left after the
            // title, divider and buttons, so long content scrolls instead of pushing the buttons
            // out.
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            scrollViewParams.weight = 1;
            scrollView.setLayoutParams(scrollViewParams);
            rootView.addView(scrollView);
            LinearLayout contentGroundView = new LinearLayout(context);
            // ScrollView is a FrameLayout, so its child takes FrameLayout params.
            FrameLayout.LayoutParams contentGroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentGroundView.setOrientation(LinearLayout.VERTICAL);
            contentGroundView.setLayoutParams(contentGroundParams);
            scrollView.addView(contentGroundView);
            contentView = new TextView(context);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setGravity(Gravity.CENTER);
            // Placeholder values; doInitial replaces the text and color or hides the view.
            contentView.setText("hello world");
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentView.setTextColor(Color.parseColor("#333333"));
            contentView.setLayoutParams(contentParams);
            contentGroundView.addView(contentView);
            contentView.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);
        }
        //line
        {
            View line = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(0.5f));
            params.topMargin = ResourcesCompat.dp(24);
            line.setBackgroundColor(Color.parseColor("#dddddd"));
            line.setLayoutParams(params);
            rootView.addView(line);
        }
        //button
        {
            LinearLayout buttonGroundView = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(40));
            buttonGroundView.setLayoutParams(params);
            rootView.addView(buttonGroundView);
            {
                positiveButton = new TextView(context);
                // Zero width with weight 1 splits the row evenly between the buttons; when one
                // button is GONE the other gets the full width.
                LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
                positiveButton.setTextColor(Color.parseColor("#3478f6"));
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                positiveButton.setText("立即升级");
                positiveButton.setGravity(Gravity.CENTER);
                positiveButtonParams.weight = 1;
                positiveButton.setLayoutParams(positiveButtonParams);
                buttonGroundView.addView(positiveButton);
            }
            {
                View line = new View(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                line.setLayoutParams(lineParams);
                buttonGroundView.addView(line);
                mLine = line;
            }
            {
                negativeButton = new TextView(context);
                LinearLayout.LayoutParams negativeButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                negativeButton.setTextColor(Color.parseColor("#3478f6"));
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                negativeButton.setText("稍后提醒");
                negativeButton.setGravity(Gravity.CENTER);
                negativeButtonParams.weight = 1;
                negativeButton.setLayoutParams(negativeButtonParams);
                buttonGroundView.addView(negativeButton);
            }
            mTitleView = titleView;
            mContentView = contentView;
            mPositiveView = positiveButton;
            mNegativeView = negativeButton;
            mNegativeView.setClickable(true);
            mPositiveView.setClickable(true);
            // Listeners are read when clicked, so setting them after the view exists still works;
            // nothing here dismisses the dialog, and the listener receives this alert to do that
            // itself.
            mNegativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v, AlertUpdate.this);
                    }
                }
            });
            mPositiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v, AlertUpdate.this);
                    }
                }
            });
        }

        return groundView;
    }

    /**
     * Read by createView, which runs only once per instance, and by onStart; a change after the
     * view exists only alters the window dim.
     */
    public AlertUpdate setAlpha(float alpha) {
        mAlpha = alpha;

        return this;
    }

    public AlertUpdate setTitle(String title) {
        return setTitle(title, Color.parseColor("#000000"));
    }

    public AlertUpdate setTitle(String title, int color) {
        this.mTitleText = title;
        this.mTitleColor = color;

        return this;
    }

    public AlertUpdate setContent(String content) {
        return setContent(content, Color.parseColor("#333333"));
    }

    public AlertUpdate setContent(String content, int color) {
        return setContent(content, color, false);
    }

    /**
     * With html true, doInitial parses the text with HtmlCompat and makes its links clickable.
     */
    public AlertUpdate setContent(String content, int color, boolean html) {
        this.mContentText = content;
        this.mContentColor = color;
        this.mContentHtml = html;

        return this;
    }

    public AlertUpdate setContentIsSelectable(boolean isSelectable) {
        this.mContentIsSelectable = isSelectable;
        return this;
    }

    public AlertUpdate setPositiveButton(String title, OnAlertClickListener listener) {
        return setPositiveButton(title, Color.parseColor("#3478f6"), listener);
    }

    /**
     * A null or empty title makes doInitial hide this button and the divider between the buttons.
     */
    public AlertUpdate setPositiveButton(String title, int color, OnAlertClickListener listener) {
        this.mPositiveText = title;
        this.mPositiveColor = color;
        this.mPositiveListener = listener;

        return this;
    }

    public AlertUpdate setNegativeButton(String title, OnAlertClickListener listener) {
        return setNegativeButton(title, Color.parseColor("#3478f6"), listener);
    }

    public AlertUpdate setNegativeButton(String title, int color, OnAlertClickListener listener) {
        this.mNegativeText = title;
        this.mNegativeColor = color;
        this.mNegativeListener = listener;

        return this;
    }

    public AlertUpdate setNegativeTextBold(boolean value) {
        mNegativeTextBold = value;

        return this;
    }

    public AlertUpdate setPositiveTextBold(boolean value) {
        mPositiveTextBold = value;

        return this;
    }

    /**
     * Portrait uses 72% of the window width and landscape 78% of the window height, truncated to
     * int; for a 1080-pixel-wide portrait window, 1080 * 0.72 = 777.6 gives 777.
     */
    int getAdjustWidth() {
        float w = 0;
        if (ResourcesCompat.isPortrait(getActivity())) {
            w = ResourcesCompat.getWindowWidth() * 0.72f;
        } else {
            w = ResourcesCompat.getWindowHeight() * 0.78f;
        }
        return (int) w;
    }

    //draw
    void doInitial() {
        // Null or empty text hides the view with GONE so it takes no space in the card.
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }

        // This is applied even when the content view is hidden, and before the movement method,
        // which it would replace.
        mContentView.setTextIsSelectable(mContentIsSelectable);

        if (TextUtils.isEmpty(mContentText)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            // HTML content gets LinkMovementMethod so that its links respond to taps, plain
            // selectable text gets ArrowKeyMovementMethod as selection requires, and otherwise no
            // movement method is set.
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : mContentIsSelectable ? ArrowKeyMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }

        boolean hasPositiveButton = !TextUtils.isEmpty(mPositiveText);
        boolean hasNegativeButton = !TextUtils.isEmpty(mNegativeText);

        if (!hasPositiveButton) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }

        if (!hasNegativeButton) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }

        // Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left; with
        // one button or none, both buttons round both bottom corners by 12dp to match the card.
        if (!hasPositiveButton || !hasNegativeButton) {
            mLine.setVisibility(View.GONE);
            setBackground(mNegativeView, createDrawable(Color.argb(21,0,0,0), new float[]{0,0,0,0,ResourcesCompat.dp(12),ResourcesCompat.dp(12),ResourcesCompat.dp(12),ResourcesCompat.dp(12)}));
            setBackground(mPositiveView, createDrawable(Color.argb(21,0,0,0), new float[]{0,0,0,0,ResourcesCompat.dp(12),ResourcesCompat.dp(12),ResourcesCompat.dp(12),ResourcesCompat.dp(12)}));
        } else {
            mLine.setVisibility(View.VISIBLE);
            // With both buttons shown, the negative button sits on the right and rounds only its
            // bottom-right corner, while the positive one on the left rounds only its bottom-left.
            setBackground(mNegativeView, createDrawable(Color.argb(21,0,0,0), new float[]{0,0,0,0,ResourcesCompat.dp(12),ResourcesCompat.dp(12),0,0}));
            setBackground(mPositiveView, createDrawable(Color.argb(21,0,0,0), new float[]{0,0,0,0,0,0,ResourcesCompat.dp(12),ResourcesCompat.dp(12)}));
        }

        // Fake bold is drawn on top of the typeface, and the positive button's typeface is already
        // bold from createView.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
    }

    /**
     * Only the pressed state has a drawable, so the translucent tint appears just while a button
     * is held and no background shows otherwise.
     */
    private Drawable createDrawable(int color, float[] radius) {
        GradientDrawable content = new GradientDrawable();
        content.setColor(color);
        content.setCornerRadii(radius);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, content);
        return drawable;
    }

    /**
     * View.setBackground exists from API 16 on, so older versions need setBackgroundDrawable.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * These overrides drop the listener and return this, so the matching Alert hooks are never
     * registered through this class.
     */
    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener listener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener listener) {
        return this;
    }
}
