/*
 * Builds and shows an input alert as a dialog fragment: a rounded card with an optional title,
 * optional content text, a single-line text field and up to two buttons. The setters only store
 * values in fields. createView builds the view tree once and caches it in mRootView. doInitial
 * copies the stored values onto those views each time onViewCreated runs, so a setter called after
 * the view exists takes effect only when the view is next created. The constructor installs the
 * enter and exit animations and a factory for InputDialog, which hosts the cached root view; the
 * overrides at the end discard callers' attempts to replace these hooks.
 */
package com.cytelix.game.app;

import android.animation.Animator;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.compat.HtmlCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.drawable.LambdaGradientDrawable;

public class AlertInput extends Alert implements Internal.IViewCreator {

    /**
     * Dim amount for the window behind the dialog, applied in onStart; the window takes values
     * from 0 (no dimming) to 1 (fully dark).
     */
    private float mAlpha = 0.5f;

    /**
     * title
     */
    private String mTitleText;
    private TextView mTitleView;
    /**
     * Copied onto the title view by doInitial; calling setTitle(String) resets it to this default
     * black.
     */
    private int mTitleColor = Color.parseColor("#000000");

    /**
     * content
     */
    private String mContentText;
    private TextView mContentView;
    private int mContentColor = Color.parseColor("#333333");
    /**
     * When true, doInitial parses the content as HTML and gives the view a link movement method so
     * links can be tapped.
     */
    private boolean mContentHtml = false;
    /**
     * Applied by doInitial whether or not any content is shown.
     */
    private boolean mContentIsSelectable = true;

    /**
     * positive button
     */
    private TextView mPositiveView;
    /**
     * An empty or null text makes doInitial hide this button and the divider between the buttons.
     */
    private String mPositiveText = "确定";
    private int mPositiveColor = Color.parseColor("#3478f6");
    private OnAlertClickListener mPositiveListener;


    /**
     * negative button
     */
    private TextView mNegativeView;
    private String mNegativeText = "取消";
    private int mNegativeColor = Color.parseColor("#3478f6");
    private OnAlertClickListener mNegativeListener;

    /**
     * input
     */
    private EditText mEditText;
    /**
     * Optional factory for the input field; with none, or when it returns null, createView builds
     * the default field.
     */
    private EditTextCreator mEditTextCreator;

    /**
     * dialog element
     */
    private View mRootView;
    /**
     * Holds the vertical divider between the two buttons, not the horizontal line above the button
     * row.
     */
    private View mLine;

    /**
     * Hook for supplying a custom input field; it receives the scroll container, and createView
     * does not add the returned field to any layout itself.
     */
    public interface EditTextCreator {
        /**
         * create EditText
         *
         * @param context     context
         * @param contentView content view
         * @return an implementation of EditText
         */
        EditText createEditText(Context context, LinearLayout contentView);
    }

    /**
     * Wires the enter and exit animations and the dialog factory once, so every showing of this
     * fragment uses them.
     */
    public AlertInput() {
        super();
        this.setAlertInAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View rootView, final Runnable startAction) {
                final ViewGroup viewGroup = (ViewGroup) rootView;
                // Both animations act on child 0 of the root, which is the card built in
                // createView, so the outer padding area is not animated; the helper is given an
                // alpha fade as its alternative animator.
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealInAnim(viewGroup.getChildAt(0),
                        new AnimatorCreator.UnderLollipopAnimatorCreator() {
                            @Override
                            public Animator create() {
                                return AnimatorCreator.createAlphaInAnim(viewGroup.getChildAt(0));
                            }
                        })
                ).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                        // The start action runs before the keyboard request, so the field only
                        // asks for input once the 150 ms enter animation has ended.
                        startAction.run();
                        // Controlled by setShowSoftInputManager; when true, the input field is
                        // handed to showSoftInputDialog.
                        if (mShowSoftInputManager)
                            showSoftInputDialog(mEditText);
                    }
                }).start();
            }
        });

        this.setAlertOutAnimatorExecutor(new OnAlertAnimatorExecutor() {
            @Override
            public void executeAnimator(final View rootView, final Runnable finishAction) {
                final ViewGroup viewGroup = (ViewGroup) rootView;
                // Exit mirrors the enter animation with the same 150 ms duration; finishAction
                // runs only after it ends.
                LambdaAnimator.with(AnimatorCreator.createLollipopCircularRevealOutAnim(viewGroup.getChildAt(0),
                        new AnimatorCreator.UnderLollipopAnimatorCreator() {
                            @Override
                            public Animator create() {
                                return AnimatorCreator.createAlphaOutAnim(viewGroup.getChildAt(0));
                            }
                        })
                ).setDuration(150).addEndListener(new LambdaAnimator.Listener() {
                    @Override
                    public void listen(Animator animator) {
                        finishAction.run();
                    }
                }).start();
            }
        });
        // Calls the superclass version directly because this class's own override discards its
        // argument; this is what makes InputDialog the dialog for every instance.
        super.setOnAlertCreateDialogListener(new Alert.OnAlertCreateDialogListener() {
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState, Alert dialogFragment) {
                return new InputDialog(dialogFragment.getActivity());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog exists, for the no-title style and theme to
        // apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window may be absent, so these window settings are skipped in that
        // case.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(mAlpha);
            // Wrap-content sizing plus a transparent window background leaves only the rounded
            // card visible over the dimmed screen.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and reused; a cached root still attached to an old parent is
        // detached first, because a view with a parent cannot be added to another.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        } else {
            mRootView = createView(getActivity());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before the superclass so that the title, content and buttons already hold the
        // configured values when the superclass handles the created view.
        doInitial();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the whole layout: a centered vertical root, inside it the card with title, scrolling
     * content and input, a thin horizontal line and a row of two buttons. It stores the views
     * doInitial needs in fields and returns the root, which onCreateView caches.
     */
    public View createView(Context context) {
        /**
         * root container to middle set
         */
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        // 28 dp of empty space above and below the card belongs to the root, not the card, so it
        // stays outside the rounded background.
        rootView.setPadding(0, ResourcesCompat.dp(28), 0, ResourcesCompat.dp(28));
        TextView title;
        TextView content;
        EditText editText;
        View verticalLine;
        TextView negative;
        {
            /*
             * card layout
             */
            LinearLayout alertContainer = new LinearLayout(context);
            LinearLayout.LayoutParams alertContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            alertContainer.setOrientation(LinearLayout.VERTICAL);
            // Light gray background with 12 dp corners; doInitial rounds the button backgrounds by
            // the same 12 dp so pressed buttons match the card's bottom corners.
            LambdaGradientDrawable.create().setColor(Color.parseColor("#f1f2f3")).setCornerRadius(ResourcesCompat.dp(12)).into(alertContainer);
            alertContainer.setLayoutParams(alertContainerParams);
            rootView.addView(alertContainer);
            alertContainer.setPadding(0, ResourcesCompat.dp(18), 0, 0);
            {
                /*
                 * title
                 */
                title = new TextView(context);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title.setTextColor(Color.parseColor("#000000"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER);
                // Placeholder text; doInitial either replaces it with mTitleText or hides the view
                // when that is empty.
                title.setText("提示");
                title.setLayoutParams(titleParams);
                alertContainer.addView(title);
                title.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);
            }

            {
                /**
                 * scroll view
                 */
                ScrollView scrollView = new ScrollView(context);
                // Zero height with weight 1 gives the scroll area the card's spare height, so long
                // content scrolls inside it while the line and buttons keep their place.
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                scrollParams.weight = 1;
                scrollView.setLayoutParams(scrollParams);
                alertContainer.addView(scrollView);

                {
                    /*
                     * content layout
                     */
                    LinearLayout scrollContainer = new LinearLayout(context);
                    FrameLayout.LayoutParams scrollContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    scrollContainer.setOrientation(LinearLayout.VERTICAL);
                    scrollContainer.setLayoutParams(scrollContainerParams);
                    scrollView.addView(scrollContainer);

                    {
                        /*
                         * content
                         */
                        content = new TextView(context);
                        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        content.setGravity(Gravity.CENTER);
                        // Placeholder text that doInitial replaces or hides; being single-line,
                        // any content is shown on one line.
                        content.setText("请输入密码");
                        content.setSingleLine(true);
                        content.setMaxLines(1);
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        content.setTextColor(Color.parseColor("#333333"));
                        content.setLayoutParams(contentParams);
                        scrollContainer.addView(content);
                        content.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(6), ResourcesCompat.dp(16), 0);
                    }
                    // A creator may return null, which falls through to the default field below.
                    if (mEditTextCreator != null) {
                        editText = mEditTextCreator.createEditText(context, scrollContainer);
                    } else {
                        editText = null;
                    }
                    // The default field is created and added here only when no custom field was
                    // produced.
                    if (editText == null) {
                        {
                            /*
                             * input
                             */
                            editText = new EditText(context);
                            // The 32dp height plus the 16dp side margins
                            // insets the field inside the card.
                            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(32));
                            LambdaGradientDrawable.create().setColor(Color.WHITE).setStroke(1, Color.parseColor("#c0c0c0")).into(editText);
                            editParams.leftMargin = ResourcesCompat.dp(16);
                            editParams.rightMargin = ResourcesCompat.dp(16);
                            editText.setMinHeight(ResourcesCompat.dp(32));
                            editParams.topMargin = ResourcesCompat.dp(16);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            editText.setGravity(Gravity.CENTER_VERTICAL);
                            editText.setTextColor(Color.parseColor("#555555"));
                            editText.setText("");
                            editText.setSingleLine(true);
                            editText.setLayoutParams(editParams);
                            scrollContainer.addView(editText);
                            editText.setPadding(ResourcesCompat.dp(6), 0, ResourcesCompat.dp(6), 0);
                            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            // The hint reaches only this default field; a field from
                            // mEditTextCreator does not get mHint.
                            editText.setHint(mHint);
                        }
                    }
                }
            }

            {
                /*
                 * line
                 */
                View line = new View(context);
                // Thin full-width separator between the scrolling area and the button row, 24 dp
                // below the input.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(0.5f));
                lineParams.topMargin = ResourcesCompat.dp(24);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                line.setLayoutParams(lineParams);
                alertContainer.addView(line);
            }

            {
                /**
                 * button container
                 */
                LinearLayout buttonContainer = new LinearLayout(context);
                // Fixed 40 dp tall row; the buttons fill its height.
                buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(40)));

                alertContainer.addView(buttonContainer);
                {
                    /**
                     * negative button
                     */
                    negative = new TextView(context);
                    // Zero width with weight 1 on both buttons splits the row equally, with the
                    // divider between them.
                    LinearLayout.LayoutParams negativeLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    negative.setTextColor(Color.parseColor("#3478f6"));
                    negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    negative.setText("取消");
                    negative.setGravity(Gravity.CENTER);
                    negativeLayoutParams.weight = 1;
                    negative.setLayoutParams(negativeLayoutParams);
                    buttonContainer.addView(negative);
                }
                {
                    /**
                     * line
                     */
                    verticalLine = new View(context);
                    LinearLayout.LayoutParams verticalLineParams = new LinearLayout.LayoutParams(ResourcesCompat.dp(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
                    verticalLine.setBackgroundColor(Color.parseColor("#dddddd"));
                    verticalLine.setLayoutParams(verticalLineParams);
                    buttonContainer.addView(verticalLine);
                }
                {
                    /**
                     * positive button
                     */
                    TextView positive = new TextView(context);
                    LinearLayout.LayoutParams positiveLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    positive.setTextColor(Color.parseColor("#3478f6"));
                    positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    positive.setText("确定");
                    positive.setGravity(Gravity.CENTER);
                    positiveLayoutParams.weight = 1;
                    positive.setLayoutParams(positiveLayoutParams);
                    buttonContainer.addView(positive);
                    /**
                     * assign
                     */
                    mTitleView = title;
                    mContentView = content;
                    mPositiveView = positive;
                    mNegativeView = negative;

                    mNegativeView.setClickable(true);
                    mPositiveView.setClickable(true);

                    /**
                     * set listener
                     */
                    mNegativeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is optional and runs first; the dialog is dismissed
                            // afterwards in every case, so a listener cannot keep it open.
                            if (mNegativeListener != null) {
                                mNegativeListener.onClick(v, AlertInput.this);
                            }
                            AlertInput.this.dismiss();
                        }
                    });
                    mPositiveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same order as the negative button: optional listener, then
                            // dismissal.
                            if (mPositiveListener != null)
                                mPositiveListener.onClick(v, AlertInput.this);
                            AlertInput.this.dismiss();
                        }
                    });
                }
            }
            // Kept so doInitial can hide the divider when only one button is shown.
            mLine = verticalLine;
        }
        {
            // Exposed through getEditText; it may be the custom field from mEditTextCreator.
            mEditText = editText;
        }
        return rootView;
    }

    /**
     * set show alert's alpha for background
     *
     * @param alpha alpha for background
     * @return current AlertInput
     */
    public AlertInput setAlpha(float alpha) {
        // Read only in onStart, so a change takes effect the next time the dialog starts.
        mAlpha = alpha;
        return this;
    }

    /**
     * set the title of AlertInput
     *
     * @param title title text of alert
     */
    public AlertInput setTitle(String title) {
        // Resets the title color to black, dropping any color set earlier.
        return setTitle(title, Color.parseColor("#000000"));
    }

    /**
     * set the title of AlertInput
     *
     * @param alertMessageTitle title text of alert
     * @param color             title text color
     */
    public AlertInput setTitle(String alertMessageTitle, int color) {
        mTitleText = alertMessageTitle;
        mTitleColor = color;
        return this;
    }

    /**
     * set the content of AlertInput
     *
     * @param alertMessageContent content text of alert
     */
    public AlertInput setContent(String alertMessageContent) {
        // Resets the color to the default gray and turns HTML parsing off.
        return setContent(alertMessageContent, Color.parseColor("#333333"));
    }

    /**
     * set message of AlertInput
     *
     * @param alertMessageContent content text of alert
     * @param color               content text color
     */
    public AlertInput setContent(String alertMessageContent, int color) {
        // Passes false for HTML, so the text is shown literally.
        return setContent(alertMessageContent, color, false);
    }

    /**
     * If isHtml is true, the content will be render as HTML
     *
     * @param htmlContent content text of alert
     * @param color       content text color
     * @param isHtml      the content of htmlContent is html
     */
    public AlertInput setContent(String htmlContent, int color, boolean isHtml) {
        mContentText = htmlContent;
        mContentColor = color;
        mContentHtml = isHtml;
        return this;
    }

    /**
     * set if the message is selectable
     *
     * @param isSelectable selectable
     */
    public AlertInput setContentIsSelectable(boolean isSelectable) {
        mContentIsSelectable = isSelectable;
        return this;
    }

    /**
     * set the button of AlertInput with listener
     *
     * @param positiveText     positive button text of alert
     * @param alertDialogClick clicked listener
     * @return current AlertInput
     */
    public AlertInput setPositiveButton(String positiveText, OnAlertClickListener alertDialogClick) {
        return setPositiveButton(positiveText, Color.parseColor("#3478f6"), alertDialogClick);
    }

    /**
     * set the button of AlertInput with listener
     *
     * @param positiveText positive button text of alert
     * @param color        color for text color
     */
    public AlertInput setPositiveButton(String positiveText, int color) {
        // Passes a null listener, which clears any click listener set earlier for this button.
        return setPositiveButton(positiveText, color, null);
    }

    /**
     * set the button of AlertInput with listener
     *
     * @param positiveText     positive button text of alert
     * @param color            color for text color
     * @param alertDialogClick clicked listener
     * @return current AlertInput
     */
    public AlertInput setPositiveButton(String positiveText, int color, OnAlertClickListener alertDialogClick) {
        mPositiveText = positiveText;
        mPositiveColor = color;
        mPositiveListener = alertDialogClick;
        return this;
    }

    /**
     * set second button of AlertInput
     *
     * @param negativeText negative button text of alert
     * @param color        color for text color
     */
    public AlertInput setNegativeButton(String negativeText, int color) {
        // Passes a null listener, which clears any negative click listener set earlier.
        return setNegativeButton(negativeText, color, null);
    }

    /**
     * set the button of AlertInput with listener
     *
     * @param negativeText     negative button text of alert
     * @param alertDialogClick clicked listener
     * @return current AlertInput
     */
    public AlertInput setNegativeButton(String negativeText, OnAlertClickListener alertDialogClick) {
        // Uses the same default color as the field's initial value.
        return setNegativeButton(negativeText, Color.parseColor("#3478f6"), alertDialogClick);
    }

    /**
     * set second button of AlertInput
     *
     * @param negativeText     negative button text of alert
     * @param color            color for text color
     * @param alertDialogClick simple listener
     * @return current AlertInput
     */
    public AlertInput setNegativeButton(String negativeText, int color, OnAlertClickListener alertDialogClick) {
        mNegativeText = negativeText;
        mNegativeColor = color;
        mNegativeListener = alertDialogClick;
        return this;
    }

    private boolean mNegativeTextBold = false;

    /**
     * set negative text bold
     *
     * @param bold bold negative text
     * @return alert input
     */
    public AlertInput setNegativeTextBold(boolean bold) {
        // Applied as fake bold on the button's paint in doInitial; the negative button defaults to
        // regular weight.
        mNegativeTextBold = bold;
        return this;
    }

    private boolean mPositiveTextBold = true;

    /**
     * set positive text bold
     *
     * @param bold bold positive text
     * @return alert input
     */
    public AlertInput setPositiveTextBold(boolean bold) {
        // The positive button defaults to bold, unlike the negative one.
        mPositiveTextBold = bold;
        return this;
    }

    /**
     * set edit text creator
     *
     * @param editTextCreator edittext creator
     * @return alert input
     */
    public AlertInput setEditTextCreator(EditTextCreator editTextCreator) {
        // Read only inside createView, which runs once per cached root, so it must be set before
        // the view is first created.
        mEditTextCreator = editTextCreator;
        return this;
    }

    /**
     * set show soft input manager
     *
     * @param showSoftInputManager show soft input manager
     * @return alert input
     */
    public AlertInput setShowSoftInputManager(boolean showSoftInputManager) {
        // Read at the end of the enter animation to decide whether to request the keyboard.
        mShowSoftInputManager = showSoftInputManager;
        return this;
    }

    /**
     * get edit text of input alert
     *
     * @return edit text of input alert
     */
    public EditText getEditText() {
        // Returns null until createView has run.
        return mEditText;
    }

    /**
     * get adjust width of the alert
     *
     * @return adjust width
     */
    int getAdjustWidth() {
        // Portrait uses 72% of the window width, for example 1080 px gives (int) 777.6 = 777;
        // landscape uses 78% of the window height instead.
        if (ResourcesCompat.isPortrait(getActivity())) {
            return (int) (ResourcesCompat.getWindowWidth() * 0.72f);
        } else {
            return (int) (ResourcesCompat.getWindowHeight() * 0.78f);
        }
    }

    /**
     * Copies the stored settings onto the cached views: empty title, content or button text hides
     * that view, and the button backgrounds are chosen by how many buttons remain. It needs the
     * fields assigned in createView and so must follow it.
     */
    void doInitial() {
        boolean isTitleEmpty = TextUtils.isEmpty(mTitleText);
        if (isTitleEmpty) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleColor);
        }
        boolean isContentEmpty = TextUtils.isEmpty(mContentText);
        if (isContentEmpty) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setTextColor(mContentColor);
            // The movement method is set before the text; plain text clears it with null.
            mContentView.setMovementMethod(mContentHtml ? LinkMovementMethod.getInstance() : null);
            mContentView.setText(mContentHtml ? HtmlCompat.fromHtml(mContentText) : mContentText);
        }
        // Applied even when the content is hidden.
        mContentView.setTextIsSelectable(mContentIsSelectable);
        // Selection puts in the TextView's own movement method, so HTML links get theirs back.
        if (mContentHtml) mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        boolean isPositiveEmpty = TextUtils.isEmpty(mPositiveText);
        boolean isNegativeEmpty = TextUtils.isEmpty(mNegativeText);
        if (isPositiveEmpty) {
            mPositiveView.setVisibility(View.GONE);
        } else {
            mPositiveView.setVisibility(View.VISIBLE);
            mPositiveView.setText(mPositiveText);
            mPositiveView.setTextColor(mPositiveColor);
        }
        if (isNegativeEmpty) {
            mNegativeView.setVisibility(View.GONE);
        } else {
            mNegativeView.setVisibility(View.VISIBLE);
            mNegativeView.setText(mNegativeText);
            mNegativeView.setTextColor(mNegativeColor);
        }
        // With one button shown, it spans the row and needs both bottom corners rounded; both
        // backgrounds are set because either could be the visible one.
        if (isPositiveEmpty || isNegativeEmpty) {
            mLine.setVisibility(View.GONE);
            // Corner radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the last four values round both bottom corners by 12 dp.
            setBackground(mNegativeView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12)}));
            setBackground(mPositiveView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12), ResourcesCompat.dp(12)}));
        } else {
            mLine.setVisibility(View.VISIBLE);
            // The negative button sits on the left, so only its bottom-left pair (the last two
            // values) is rounded.
            setBackground(mNegativeView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12)}));
            // The positive button sits on the right, so only its bottom-right pair (values five
            // and six) is rounded.
            setBackground(mPositiveView, createDrawable(Color.parseColor("#15000000"), new float[]{0, 0, 0, 0, ResourcesCompat.dp(12), ResourcesCompat.dp(12), 0, 0}));
        }
        // Fake bold thickens the stroke on the paint itself, so it works with the default typeface
        // of the button.
        mPositiveView.getPaint().setFakeBoldText(mPositiveTextBold);
        mNegativeView.getPaint().setFakeBoldText(mNegativeTextBold);
    }

    /**
     * Builds a pressed-state background: the color fills a shape with the given corner radii, as
     * an 8-value radii array.
     */
    private Drawable createDrawable(int color, float[] rect) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(rect);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Only the pressed state has a drawable, so the button has no visible background until it
        // is touched; the color used by doInitial is a mostly transparent black.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shape);
        return stateListDrawable;
    }

    private void setBackground(View view, Drawable drawable) {
        // setBackground exists only from Jelly Bean on; older versions use the earlier
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Defaults to true, so the keyboard is requested after every enter animation unless turned
     * off.
     */
    private boolean mShowSoftInputManager = true;

    /**
     * hint
     */
    private String mHint = "";

    /**
     * set hint
     *
     * @param hint hint
     * @return AlertInput
     */
    public AlertInput setHint(String hint) {
        // Must be set before createView to reach the default field, since the hint is read only
        // there.
        mHint = hint;
        return this;
    }

    /**
     * Dialog that hosts the fragment's cached root view as its content instead of inflating a
     * layout.
     */
    private class InputDialog extends Dialog {

        InputDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window's content frame gets both a click listener that dismisses the dialog,
            // with any exception printed rather than thrown, and a touch listener that consumes
            // every touch it receives.
            View rootView = findViewById(android.R.id.content);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Relies on mRootView already being built by onCreateView; it is detached from any
            // earlier parent before being set, since setContentView adds it to this dialog's
            // window.
            View dialogView = AlertInput.this.mRootView;
            if (dialogView.getParent() != null) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            setContentView(dialogView);
        }
    }

    /**
     * Discards the argument so the InputDialog factory installed in the constructor cannot be
     * replaced.
     */
    @Override
    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener onAlertCreateDialogListener) {
        return this;
    }

    /**
     * Like the overrides that follow, ignores the given listener and returns this for chaining, so
     * these hooks cannot be registered on this alert.
     */
    @Override
    public Alert setOnAlertCreateListener(OnAlertCreateListener onAlertCreateListener) {
        return this;
    }

    @Override
    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener onAlertCreateViewListener) {
        return this;
    }

    @Override
    public Alert setOnAlertStartListener(OnAlertStartListener onAlertStartListener) {
        return this;
    }

    @Override
    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener onAlertViewCreatedListener) {
        return this;
    }
}
