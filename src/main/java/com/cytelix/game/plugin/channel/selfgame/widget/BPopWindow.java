/*
 * A PopupWindow that closes only through closePopWin and hides the soft keyboard when its content
 * view is tapped. It can also dim the host activity while shown. The constructor applies the dim,
 * and the dismiss listener undoes it when closePopWin's posted super.dismiss runs.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

public class BPopWindow extends PopupWindow {

    /**
     * Every call to dismiss(), from callers or from PopupWindow's own event handling, resolves to
     * this no-op, so the window stays up until closePopWin.
     */
    @Override
    public void dismiss() {
        // ignored; the window is closed only through closePopWin()
    }

    public void closePopWin() {
        // Posting to the main looper lets closePopWin be called from any thread; a dismissal that
        // throws is logged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BPopWindow.super.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public BPopWindow(final Activity activity, View view, int width, int height, boolean focusable) {
        this(activity, view, width, height, focusable, true);
    }

    public BPopWindow(final Activity activity, View view, int width, int height, boolean focusable,boolean dim) {
        super(view, width, height, focusable);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false); // 设置PopupWindow以外部分是否可点击
        setTouchable(true);
        // The restore listener is set here; a caller's later setOnDismissListener replaces it,
        // which leaves the activity at alpha 0.3 after closing.
        if (dim) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                }
            });
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.3f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }
        // Tapping the content view only hides the soft keyboard; the popup stays open.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }
}
