/*
 * Popup window preset so that it closes on an outside touch.
 */
package com.fenlelio.gamesdk.common.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 点击外部可关闭的弹出窗
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Activity activity) {
        super(activity);
        // Being focusable lets it take the back key. Older Android versions need a non-null
        // background for outside touches to dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
