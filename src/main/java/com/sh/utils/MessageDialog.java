/*
 * Shows a long toast from any thread by posting it to the main looper. init must run first,
 * because the context is read when the posted task runs, not when ShowAlert is called.
 */
package com.sh.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Alerts from the game's messages, which may arrive off the main thread.
 */
public class MessageDialog {
	public static MessageDialog ins = new MessageDialog();
	private Context context;

	public void init(Context context) {
		this.context = context;
	}

	public void ShowAlert(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
