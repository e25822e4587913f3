/*
 * Catches uncaught exceptions and turns the stack trace and its cause chain into one string, using
 * "<br />" for line breaks. It puts that string in a bundle and starts CrashService with it, then
 * kills the process. The two key constants are shared with CrashService, which reads the same
 * bundle and error keys.
 */
package com.cytelix.game.core.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    static final String INTENT_BUNDLE = "intentBundle";
    static final String INTENT_ERROR = "intentError";
    private Context mContext;

    public CrashHandler(Context context) {
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (e == null) {
            return;
        }
        // Any failure while building the intent or starting the service is swallowed, so the
        // process is still killed below.
        try {

            Bundle b = new Bundle();
            Intent i = new Intent(mContext, CrashService.class);
            b.putString(INTENT_ERROR, collectExceptionInfo(e));
            i.putExtra(INTENT_BUNDLE, b);
            mContext.startService(i);

        } catch (Throwable e2) {
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private String collectExceptionInfo(Throwable t) {

        final StringWriter buff = new StringWriter();
        final PrintWriter out = new PrintWriter(buff);

        t.printStackTrace(out);

        t.printStackTrace();

        Throwable cause = t.getCause();
        for (; cause != null; cause = cause.getCause()) {
            cause.printStackTrace(out);
            out.append("<br />");
        }
        out.close();

        // Each newline becomes "<br />" and tabs are dropped, so a trace line "\tat A.b(A.java)"
        // ends up as "at A.b(A.java)<br />".
        return buff.toString().replaceAll("\\n", "<br />").replaceAll("\\t", "");
    }
}
