/*
 * Wraps an Android DialogFragment so that callers can hook each lifecycle step through optional
 * listeners, set with chained setters that return the same Alert. show() adds the fragment under a
 * tag, or re-shows it if it is already present. onCreateDialog and onCreateView then get the
 * dialog and view from listeners, or fall back to the defaults. onViewCreated can run an entry
 * animation before the view-created listener fires. dismiss() hides the keyboard and can run an
 * exit animation before finish() closes the dialog. Settings such as cancelability and style take
 * effect on the dialog only when it is created, so configure first and call show() last.
 */
package com.cytelix.game.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class Alert extends DialogFragment {
    /**
     * Copied into the dialog's setCancelable in onCreateDialog; setBackPressable also pushes it to
     * the fragment straight away.
     */
    private boolean mBackPressable = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (onAlertAttachListener != null)
            onAlertAttachListener.onAttach(activity, this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (onAlertCreateListener != null)
            onAlertCreateListener.onCreate(bundle, this);
    }

    /**
     * Window flags ORed into the dialog window on each onStart; the default of 0 adds nothing.
     */
    private int mFlag = 0;

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog()!=null){
            // addFlags only sets bits, so lowering mFlag later does not clear bits that an earlier
            // onStart already added.
            getDialog().getWindow().addFlags(mFlag);

            // Every back-key event is consumed, both down and up, but only ACTION_UP acts, so one
            // press cancels once. When the alert is not cancelable, back is swallowed and the
            // dialog stays open. onCancel runs before dismiss, so the cancel listener fires before
            // any exit animation.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (isCancelable()) {
                                onCancel(getDialog());
                                dismiss();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        if (onAlertStartListener != null)
            onAlertStartListener.onStart(this);
    }

    /**
     * Returns false only when the activity window has the FLAG_FULLSCREEN bit set; the mask keeps
     * other flags from affecting the comparison.
     */
    public boolean isStatusBarVisible(Activity activity) {
        final int notStatus = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (notStatus == (activity.getWindow().getAttributes().flags & notStatus))
            return false;
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // A listener-supplied dialog must not be null, because the next lines call methods on it.
        // Returning createInputDialog here gives the custom outside-touch handling.
        if (this.onAlertCreateDialogListener != null)
            dialog = onAlertCreateDialogListener.onCreateDialog(savedInstanceState, this);
        else
            dialog = super.onCreateDialog(savedInstanceState);
        // These calls apply the stored settings only at creation, so changing them afterwards
        // through the setters does not update this dialog's outside-touch setting.
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        dialog.setCancelable(mBackPressable);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (onAlertCreateViewListener != null)
            return onAlertCreateViewListener.onCreateView(inflater, container, savedInstanceState, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animation is posted so that it starts after the view has been laid out. The
        // view-created listener then fires only when the animator runs its end action, and never
        // if the animator does not call it.
        if (mAlertInAnimatorExecutor != null) {
            view.post(new Runnable() {

                @Override
                public void run() {
                    mAlertInAnimatorExecutor.executeAnimator(view, new Runnable() {

                        @Override
                        public void run() {
                            if (onAlertViewCreatedListener != null)
                                onAlertViewCreatedListener.onViewCreated(view, savedInstanceState, Alert.this);
                        }
                    });
                }
            });
        } else if (onAlertViewCreatedListener != null)
            onAlertViewCreatedListener.onViewCreated(view, savedInstanceState, this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onAlertCancelListener != null)
            onAlertCancelListener.onCancel(dialog, this);
    }

    public Alert show(Activity activity, String tag) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // If this fragment is already added, or some fragment already holds the tag, the code
        // commits a show transaction instead of adding a second fragment under the same tag.
        // commitAllowingStateLoss avoids an exception after state has been saved, but then the
        // change may not survive a state restore.
        if (isAdded() || fragmentManager.findFragmentByTag(tag) != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(this);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
        return this;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the dialog still has its focused view.
        hideSoftInputDialog();
        // With an out-animator and a fragment view, super.dismiss is delayed until the animator
        // calls its end action. finish() closes the dialog at once, without the animation and
        // without hiding the keyboard.
        if (mAlertOutAnimatorExecutor != null && getView() != null)
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // getView() is read again when the posted runnable runs, not captured when
                    // dismiss was called.
                    mAlertOutAnimatorExecutor.executeAnimator(getView(), new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            });
        else
            finish();
    }

    /**
     * Closes the dialog through the base dismiss, which leads to onDismiss and the dismiss
     * listener. It skips the exit animation and the keyboard hiding.
     */
    public void finish() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onAlertDismissListener != null)
            onAlertDismissListener.onDismiss(dialog, this);
    }

    public Alert setBackPressable(boolean pressable) {
        this.mBackPressable = pressable;
        // Failures from setCancelable are printed and ignored, but mBackPressable is already
        // stored and will still reach the dialog in onCreateDialog.
        try {
            setCancelable(pressable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * InputDialog reads this on every touch, so a change takes effect there at once. A plain
     * dialog only receives it in onCreateDialog.
     */
    boolean mCanceledOnTouchOutside = true;

    public Alert setCanceledOnTouchOutside(boolean mCanceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = mCanceledOnTouchOutside;
        return this;
    }

    public Alert setOnAlertAttachListener(OnAlertAttachListener onAlertAttachListener) {
        this.onAlertAttachListener = onAlertAttachListener;
        return this;
    }

    public Alert setOnAlertCreateListener(OnAlertCreateListener onAlertCreateListener) {
        this.onAlertCreateListener = onAlertCreateListener;
        return this;
    }

    public Alert setOnAlertStartListener(OnAlertStartListener onAlertStartListener) {
        this.onAlertStartListener = onAlertStartListener;
        return this;
    }

    public Alert setOnAlertCreateDialogListener(OnAlertCreateDialogListener onAlertCreateDialogListener) {
        this.onAlertCreateDialogListener = onAlertCreateDialogListener;
        return this;
    }

    public Alert setOnAlertCreateViewListener(OnAlertCreateViewListener onAlertCreateViewListener) {
        this.onAlertCreateViewListener = onAlertCreateViewListener;
        return this;
    }

    public Alert setOnAlertViewCreatedListener(OnAlertViewCreatedListener onAlertViewCreatedListener) {
        this.onAlertViewCreatedListener = onAlertViewCreatedListener;
        return this;
    }

    public Alert setOnAlertDismissListener(OnAlertDismissListener onAlertDismissListener) {
        this.onAlertDismissListener = onAlertDismissListener;
        return this;
    }

    public Alert setOnAlertCancelListener(OnAlertCancelListener onAlertCancelListener) {
        this.onAlertCancelListener = onAlertCancelListener;
        return this;
    }

    private OnAlertCancelListener onAlertCancelListener;
    private OnAlertCreateListener onAlertCreateListener;
    private OnAlertAttachListener onAlertAttachListener;
    private OnAlertStartListener onAlertStartListener;
    private OnAlertDismissListener onAlertDismissListener;
    private OnAlertCreateDialogListener onAlertCreateDialogListener;
    private OnAlertCreateViewListener onAlertCreateViewListener;
    private OnAlertViewCreatedListener onAlertViewCreatedListener;
    private OnAlertAnimatorExecutor mAlertInAnimatorExecutor;
    private OnAlertAnimatorExecutor mAlertOutAnimatorExecutor;

    public Alert setAlertInAnimatorExecutor(OnAlertAnimatorExecutor executor) {
        this.mAlertInAnimatorExecutor = executor;
        return this;
    }

    public Alert setAlertOutAnimatorExecutor(OnAlertAnimatorExecutor executor) {
        this.mAlertOutAnimatorExecutor = executor;
        return this;
    }

    /**
     * InputDialog calls this on a touch released outside its bounds; subclasses can override it.
     * By default it goes through dismiss, so the exit animation runs.
     */
    protected void onTouchOutside() {
        dismiss();
    }

    /**
     * An inner, non-static class, so it can read the enclosing alert's mCanceledOnTouchOutside and
     * call its onTouchOutside. It is used only when a dialog comes from createInputDialog.
     */
    class InputDialog extends Dialog {

        public InputDialog(Context context) {
            super(context);
        }

        public InputDialog(Context context, int theme) {
            super(context, theme);
        }

        protected InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Out-of-bounds down and move events are consumed as well, so the base Dialog never
            // handles them; only the release triggers onTouchOutside.
            if (mCanceledOnTouchOutside && isOutOfBounds(getContext(), event)) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onTouchOutside();
                return true;
            }
            return super.onTouchEvent(event);
        }

        private boolean isOutOfBounds(Context context, MotionEvent event) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // Coordinates are relative to the dialog window, with a tolerance of one touch slop.
            // For example, with slop 16 and a decor width of 300, x = -10 and x = 316 count as
            // inside, while x = -20 and x = 317 count as outside.
            final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            final View decorView = getWindow().getDecorView();
            return (x < -slop) || (y < -slop)
                    || (x > (decorView.getWidth() + slop))
                    || (y > (decorView.getHeight() + slop));
        }

    }

    public Dialog createInputDialog(Context context) {
        return new InputDialog(context);
    }

    /**
     * Focus is requested and the view made focusable before the keyboard is forced up. Any
     * exception, such as one from a null view, is printed and ignored.
     */
    public void showSoftInputDialog(View view) {
        try {
            view.requestFocus();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the focused view in the dialog is a TextView, which includes EditText. A
     * missing dialog or activity throws, and the exception is printed and swallowed.
     */
    public void hideSoftInputDialog() {
        try {
            View view = getDialog().getCurrentFocus();
            if (view instanceof TextView) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * setStyle only affects a dialog created after the call, so call this or defaultScreen before
     * show().
     */
    public void fullScreen() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public void defaultScreen() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
    }

    public Alert setFlag(int flag) {
        this.mFlag = flag;
        return this;
    }

    /**
     * An unchecked cast in which clazz serves only to infer T. A wrong class fails with
     * ClassCastException where the caller uses the result.
     */
    public <T extends Alert> T to(Class<T> clazz) {
        return (T) this;
    }

    public interface OnAlertAttachListener {
        void onAttach(Activity activity, Alert alert);
    }

    public interface OnAlertCreateListener {
        void onCreate(Bundle bundle, Alert alert);
    }

    public interface OnAlertStartListener {
        void onStart(Alert alert);
    }

    public interface OnAlertCreateDialogListener {
        Dialog onCreateDialog(Bundle savedInstanceState, Alert alert);
    }

    public interface OnAlertCreateViewListener {
        View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, Alert alert);
    }

    public interface OnAlertViewCreatedListener {
        void onViewCreated(View view, Bundle savedInstanceState, Alert alert);
    }

    public interface OnAlertDismissListener {
        void onDismiss(DialogInterface dialog, Alert alert);
    }

    public interface OnAlertCancelListener {
        void onCancel(DialogInterface dialog, Alert alert);
    }

    /**
     * Implementations must call endAction when finished. For the entry animator, endAction fires
     * the view-created listener; for the exit animator, it calls finish().
     */
    public interface OnAlertAnimatorExecutor {
        void executeAnimator(final View view, final Runnable endAction);
    }

    public interface OnAlertClickListener {
        void onClick(final View v, final Alert alert);
    }

}
