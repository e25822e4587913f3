/*
 * Records an uncaught exception as an ErrorDataBean saved to local disk, then hands the exception
 * on to the handler that was in place before.
 */
package com.fenlelio.gamesdk.module.init.handler;

import android.content.Context;

import com.fenlelio.gamesdk.common.bean.ErrorDataBean;
import com.fenlelio.gamesdk.common.collect.EventCollection;
import com.fenlelio.gamesdk.common.collect.EventStorage;
import com.fenlelio.gamesdk.common.utils.PhoneParameterUtils;
import com.fenlelio.gamesdk.module.data_log.DataLogModule;

/**
 * @Description: 异常捕获器
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;


    public CrashHandler(Context context, Thread.UncaughtExceptionHandler handler) {
        mContext = context;
        mDefaultHandler = handler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringBuilder sb = new StringBuilder();
        ErrorDataBean errorDataBean = new ErrorDataBean();
        // The error field gets only the exception's toString line; the message and stack frames
        // are appended after it is copied, so they appear only in msg.
        sb.append(e).append("\n");
        errorDataBean.setError(sb.toString());
        sb.append(e.getMessage()).append("\n");
        StackTraceElement[] elements = e.getStackTrace();
        // Each frame goes on its own newline-terminated line.
        for (StackTraceElement element : elements) {
            sb.append(element.toString());
            sb.append("\n");
        }
        errorDataBean.setMsg(sb.toString());
        errorDataBean.setGv(PhoneParameterUtils.gameVersion);
        errorDataBean.setSv(PhoneParameterUtils.getInstance().getSDK_VERSION());
        EventCollection eventCollection = new EventCollection();
        eventCollection.add(errorDataBean);
        //存储到本地
        EventStorage.saveEventToDisk(mContext, DataLogModule.EVENT_LOG_FILE, eventCollection);
        // Delegating keeps the platform's normal crash behaviour once the record is saved.
        mDefaultHandler.uncaughtException(t, e);
    }
}
