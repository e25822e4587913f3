/*
 * Wraps a Retrofit Call as a Publisher whose subscribe enqueues the call and runs every callback
 * through UiThreadCompat.runNow. A non-null body goes to onNext. A null body, a thrown exception
 * or a transport failure goes to a shared error consumer, and onCompleted runs after either
 * branch. The error consumer gives onError a new generic exception. For HTTP 500 responses it also
 * builds an Http500Error with request and response details, which sendError posts as a form to an
 * error-report endpoint along with device details from getContext. One static timestamp, shared by
 * all instances, gates eviction of pooled connections.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.request.RequestMap;
import com.cytelix.game.rxlite.Publisher;
import com.cytelix.union.common.CHParams;
import org.json.JSONObject;
import okhttp3.FormBody;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class PublisherEx<R> extends Publisher<R> {

    /**
     * The call this publisher enqueues, also handed to the base class. A Retrofit Call can be
     * executed only once, so a second subscribe on the same instance fails at enqueue.
     */
    private final Call<R> call;

    public PublisherEx(Call<R> call) {
        super(call);
        this.call = call;
        // Stamping the shared clock here means evictAll measures time since the latest
        // construction or eviction across all instances, not since the last eviction alone.
        mDuration = System.currentTimeMillis();
    }

    private static long mDuration = 0L;

    // Drops idle pooled connections at most once every five minutes
    private static void evictAll() {
        try {
            if (System.currentTimeMillis() - mDuration >= 5 * 60 * 1000) {
                // Any throwable from eviction is swallowed, so subscribe still goes on to enqueue
                // the call.
                HttpClient.manager().getRetrofitClient().connectionPool().evictAll();
                mDuration = System.currentTimeMillis();
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * HTTP status of the last response that had no body; read only to choose the 500 branch.
     */
    private int mCode;

    /**
     * The status-and-URL text for a bodiless response, or the throwable's class name for
     * exceptions and failures.
     */
    private String mLastError = "";

    @Override
    public void subscribe(final Consumer<R> onNext, final Consumer<Throwable> onError, final Action onCompleted) {

        // Every failure path ends here. onError never receives the original throwable, only a new
        // Exception("http error"), so through it a 404 looks the same as a timeout.
        final Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) {

                if (null != onError) {
                    onError.accept(new Exception("http error"));
                }

                // Runs after onError, so if onError throws the report is skipped. Only an
                // Http500Error leads to a report, so other codes and transport failures are never
                // reported.
                try {
                    if (throwable != null && throwable instanceof Http500Error) {
                        sendError(throwable);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        };

        // Checked once per subscribe, before the request goes out.
        evictAll();

        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(final Call<R> call, final Response<R> response) {

                // Both Retrofit callbacks pass their work to UiThreadCompat.runNow, so onNext,
                // onError and onCompleted are all invoked from there.
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            final R result = response.body();

                            // Retrofit leaves body() null for any non-2xx response, and it can
                            // also be null for a successful empty response, so both land in the
                            // error branch.
                            if (null == result) {

                                mCode = response.code();

                                String message = "error";

                                try {
                                    // E.g. a 404 gives "http error:404---url:" followed by the
                                    // full request URL; if building this throws, the message stays
                                    // "error".
                                    message = "http error" + ":" + response.code() + "---url:" + call.request().url().toString();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }

                                mLastError = message;

                                // Only code 500 becomes an Http500Error, which makes the error
                                // consumer post a report; a 503, for instance, yields a plain
                                // Exception carrying mLastError.
                                error.accept((mCode == 500) ? new Http500Error(call.request(), response) : new Exception(mLastError));

                                try {
                                    Log.e("TAG", response.raw().protocol().toString() + "---duration:" + System.currentTimeMillis());
                                } catch (Throwable ignore) {
                                }

                            } else {

                                if (null != onNext) {
                                    // If onNext throws, the catch below routes that throwable to
                                    // the error consumer, so onError also runs for the same
                                    // response.
                                    onNext.accept(result);
                                }

                                try {
                                    Log.e("TAG", response.raw().protocol().toString());
                                } catch (Throwable ignore) {
                                }

                            }

                        } catch (final Throwable throwable) {

                            try {
                                // Catches failures from onNext as well as from reading the
                                // response; the class name overwrites any message stored above.
                                mLastError = throwable.getClass().getName();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            try {
                                // If the error consumer itself throws, only the original
                                // throwable's trace is printed.
                                error.accept(throwable);
                            } catch (Throwable t) {
                                throwable.printStackTrace();
                            }

                        }

                        try {

                            // Runs after both branches even when they threw, so onCompleted is
                            // called once per response.
                            if (null != onCompleted) {
                                onCompleted.run();
                            }

                        } catch (final Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(final Call<R> call, final Throwable throwable) {

                // Reached for network errors or unexpected exceptions, none of which is an
                // Http500Error, so this path never sends a report.
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            mLastError = throwable.getClass().getName();
                        } catch (Throwable ignore) {
                        }

                        try {
                            error.accept(throwable);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }


                        try {

                            if (null != onCompleted) {
                                onCompleted.run();
                            }

                        } catch (final Throwable ignore) {
                            ignore.printStackTrace();
                        }

                    }
                });

            }
        });

    }


    /**
     * Posts a report for a 500 response as a form to Constants.Host() (it ends in "/") + "v2/common/error-report".
     * Each device lookup that throws is replaced by a fixed placeholder string.
     */
    private void sendError(Throwable error) {
        try {
            // A freshly built RequestMap is used only for its "did" header, which fills the uuid
            // field.
            RequestMap data = new RequestMap("");
            String uuid = ((String) data.getHeader().get("did"));
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String serial;
            try {
                // Read by reflection so a missing or inaccessible field falls back to the literal
                // "serial" instead of aborting the report.
                serial = Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
                serial = "serial";
            }
            String imei;
            try {
                TelephonyManager tm = (TelephonyManager) Constants.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId throws without the phone-state permission, in which case the literal
                // "imei" is sent.
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                imei = "imei";
            }
            String andid;
            try {
                andid = Settings.Secure.getString(Constants.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                andid = "android";
            }
            // The only caller checks instanceof first, so this cast holds. The device lookups
            // above still run even when the report is then dropped.
            Http500Error http500Error = (Http500Error) error;
            String errorMsg = http500Error.mError;
            // mError is null or empty when building Http500Error failed twice; then nothing is
            // sent.
            if (TextUtils.isEmpty(errorMsg)) {
                return;
            }
            // JSONObject escapes each value; put with a null value leaves that key out, e.g. when
            // getDeviceId returns null.
            String messageJson = new JSONObject().put("error", errorMsg).put("uuid", uuid).put("board", board).put("brand", brand).put("model", model).put("serial", serial).put("imei", imei).put("andid", andid).toString();
            String platform = "android";
            String pkgid = CHParams.getParams("com.cytelix.game.package.id");
            FormBody body = new FormBody.Builder()
                    .add("platform", platform)
                    .add("pkgid", pkgid)
                    .add("context", getContext())
                    .add("error", messageJson)
                    .build();
            Request request = new Request.Builder()
                    .url(Constants.Host() + "v2/common/error-report")
                    .post(body)
                    .build();
            okhttp3.OkHttpClient client = HttpClient.manager().getOkHttpClient();
            // Sent asynchronously on the shared OkHttp client; the outcome is only logged and
            // never retried.
            client.newCall(request)
                    .enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                            LogCompat.d(response.protocol() + " " + response.code() + " " + response.message());
                            // string() reads and closes the body, so it can be called only once
                            // per response.
                            LogCompat.d("onResponse: " + response.body().string());
                        }
                    });

        } catch (Throwable th) {
            // Any failure while building or enqueueing is printed and dropped, so reporting never
            // disturbs the caller's error flow.
            th.printStackTrace();
        }
    }

    /**
     * Fills eleven %s slots with String.format to produce a flat JSON string for the report's
     * context field; any throwable yields "unknown".
     */
    private String getContext() {
        try {
            // The first slot joins version code and supplier, e.g. version code 42 gives
            // "42(275)".
            String gameVersion = String.valueOf(ApkCompat.getVersionCode(Constants.getApplication()));
            String deviceSupplier = "275";
            String product = Build.PRODUCT;
            String manufacture = Build.MANUFACTURER;
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            String sdkInt = "" + Build.VERSION.SDK_INT;
            String serial = "serial";
            try {
                // From API 26 getSerial needs a permission and throws without it; the catch then
                // keeps the literal "serial".
                if (Build.VERSION.SDK_INT >= 26) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
            } catch (Exception e) {
            }
            String deviceId;
            try {
                TelephonyManager tm = (TelephonyManager) Constants.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                // Here a failed lookup leaves an empty string rather than a placeholder as in
                // sendError.
                deviceId = "";
            }
            String andid = "";
            try {
                andid = Settings.Secure.getString(Constants.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every value but the first goes through replaceString, so spaces are stripped and a
            // null, such as a missing device id, becomes "unknown".
            Object[] argContext = {
                    gameVersion + "(" + deviceSupplier + ")", replaceString(board), replaceString(brand), replaceString(model), replaceString(serial),
                    replaceString(andid), replaceString(deviceId), replaceString(osVersion), replaceString(sdkInt), replaceString(product), replaceString(manufacture)};
            return String.format("{\"gameVersion\":\"%s\",\"deviceSupplier\":\"%s\",\"deviceBrand\":\"%s\",\"deviceModel\":\"%s\",\"deviceSn\":\"%s\",\"androidId\":\"%s\",\"imei\":\"%s\",\"os\":\"%s\",\"osVersion\":\"%s\",\"product\":\"%s\",\"manufacture\":\"%s\"}", argContext);
        } catch (Throwable t) {
            t.printStackTrace();
            return "unknown";
        }

    }

    /**
     * Removes plain spaces only, e.g. "Model X 1" becomes "ModelX1". A null argument throws inside
     * the try and yields "unknown".
     */
    private String replaceString(String param) {
        try {
            return param.replaceAll(" ", "");
        } catch (Exception e) {

        }
        return "unknown";
    }

    /**
     * Joins the throwable's stack trace and then each cause's trace in turn, turns newlines into
     * "<br />" and removes tabs. It also prints the trace to standard error.
     */
    private static String collectExceptionInfo(Throwable e) {

        StringWriter sw = new StringWriter();

        PrintWriter pw = new PrintWriter(sw);

        e.printStackTrace(pw);

        e.printStackTrace();

        Throwable c = e.getCause();

        while (null != c) {
            c.printStackTrace(pw);
            pw.append("\n");
            c = c.getCause();
        }

        pw.close();

        String msg = sw.toString();

        return msg.replaceAll("\\n", "<br />").replaceAll("\\t", "");

    }

    /**
     * Holds a flattened description of a 500 exchange in mError for sendError; the exception
     * itself carries no message.
     */
    public static class Http500Error extends RuntimeException {

        /**
         * Read by sendError; stays null if both the builder and its fallback fail.
         */
        String mError;

        public Http500Error(Request request, Response response) {
            super();

            try {

                String msg = request.url().toString() + "\n";

                for (int i = 0; i < request.headers().size(); i++) {

                    msg += "header:" + request.headers().name(i) + "---val:" + request.headers().value(i) + "\n";

                }

                try {
                    // No newline follows the code, so the first response header continues on that
                    // line, as in "code:500header:...".
                    msg += "code:" + response.code();
                } catch (Throwable ignore) {

                }

                try {

                    for (int i = 0; i < response.headers().size(); i++) {

                        msg += "header:" + response.headers().name(i) + "---val:" + response.headers().value(i) + "\n";

                    }

                } catch (Throwable t) {

                }

                try {
                    msg += response.message() + "\n";
                } catch (Throwable ignore) {

                }

                try {
                    // If errorBody() is null or unreadable, the catch just leaves the body out;
                    // reading it consumes the body.
                    String error = response.errorBody().string();
                    msg += error + "\n";
                } catch (Throwable t) {

                }

                mError = msg.replaceAll("\\n", "<br />").replaceAll("\\t", "");

            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    // If assembling the message fails, the trace of that failure is stored
                    // instead.
                    mError = PublisherEx.collectExceptionInfo(t);
                } catch (Throwable ignore) {

                }
            }

        }

    }

}
