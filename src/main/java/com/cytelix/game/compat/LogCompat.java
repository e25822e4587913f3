/*
 * Thin static wrappers over android.util.Log that write every message under one fixed tag. Each
 * wrapper swallows any Throwable thrown while logging, so a log call never fails its caller. Two
 * further helpers log the position of the calling code, taken from the current thread's stack
 * trace.
 */
package com.cytelix.game.compat;

import android.util.Log;

public class LogCompat {

    private static final String TAG = "AGFrameWork";

    public static void d(String string) {
        try {
            Log.d(TAG, string);
        } catch (Throwable e) {
        }
    }

    /**
     * Formats with String.format first; if the pattern does not match its arguments, the exception
     * is thrown inside the try and nothing is logged.
     */
    public static void d(String string, Object... objs) {
        try {
            Log.d(TAG, String.format(string, objs));
        } catch (Throwable e) {
        }
    }

    public static void d(String string, Throwable t) {
        try {
            Log.d(TAG, string, t);
        } catch (Throwable e) {
        }
    }

    public static void e(String string) {
        try {
            Log.e(TAG, string);
        } catch (Throwable e) {
        }
    }

    public static void e(Throwable e) {
        try {
            // Logs the throwable with an empty message.
            Log.e(TAG, "", e);
        } catch (Throwable t) {
        }
    }

    public static void e(String string, Throwable t) {
        try {
            Log.e(TAG, string, t);
        } catch (Throwable e) {
        }
    }

    public static void i(String string) {
        try {
            Log.i(TAG, string);
        } catch (Throwable e) {
        }
    }

    public static void i(String string, Throwable t) {
        try {
            Log.i(TAG, string, t);
        } catch (Throwable e) {
        }
    }

    public static void v(String string) {
        try {
            Log.v(TAG, string);
        } catch (Throwable e) {
        }
    }

    public static void v(String string, Throwable t) {
        try {
            Log.v(TAG, string, t);
        } catch (Throwable e) {
        }
    }

    public static void w(String string) {
        try {
            Log.w(TAG, string);
        } catch (Throwable e) {
        }
    }

    public static void w(Throwable throwable) {
        try {
            // This form passes only the throwable, so the entry carries no message text.
            Log.w(TAG, throwable);
        } catch (Throwable t) {
        }
    }

    public static void w(String string, Throwable t) {
        try {
            Log.w(TAG, string, t);
        } catch (Throwable e) {
        }
    }

    /**
     * Logs class::method of the stack frame at index 3. Frames 0 to 2, which include getStackTrace
     * and this method itself, are skipped, so the result names code further up the call chain.
     */
    public static void printMethod() {
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            // A trace of three or fewer frames logs nothing.
            if (stacks != null && stacks.length > 3) {
                Log.d(TAG, stacks[3].getClassName() + "::" + stacks[3].getMethodName());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void printMethods() {
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            if (stacks != null && stacks.length > 3) {
                // Walks from the outermost frame down to index 3, so the log reads from the
                // thread's entry point toward the caller.
                for (int i = stacks.length - 1; i >= 3; i--) {
                    StackTraceElement element = stacks[i];
                    Log.d(TAG, element.getClassName() + "::" + element.getMethodName());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
