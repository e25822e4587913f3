/*
 * Trampoline that lets any Context, not only an Activity, launch an intent for a result and get it
 * back through callbacks. Builder stores itself in a static map under a key, then starts Rctivity
 * with the wrapped intent, request code and key as extras. Rctivity launches the wrapped intent
 * for result, finishes itself once the result or a launch failure arrives, and hands it to Builder
 * by key, which invokes onNext or onError once and removes the entry. The key is saved in instance
 * state so a recreated Rctivity still routes the result to the right Builder.
 */
package com.cytelix.game.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytelix.game.function.Consumer;

import java.util.HashMap;
import java.util.Map;

public class Rctivity extends Activity {

    /**
     * Key of the Builder waiting on this instance; read from the intent or restored from saved
     * state.
     */
    private long mKey;

    public static class ActivityResult {
        private int requestCode;
        private int resultCode;
        private Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getData() {
            return data;
        }

        public boolean isOk() {
            return resultCode == Activity.RESULT_OK;
        }

        public boolean isCanceled() {
            // RESULT_CANCELED is also what the caller sees when the launched activity finishes
            // without calling setResult.
            return resultCode == Activity.RESULT_CANCELED;
        }
    }

    public static class Builder {
        static final String INTENT = "remoteIntent";
        static final String REQUEST_CODE = "remoteRequest";
        static final String KEY = "remoteKey";
        /**
         * In-process registry linking each pending request to its callbacks; an entry lives from
         * startActivityForResult until its result or error is dispatched, and a key with no entry
         * makes both dispatchers do nothing.
         */
        static Map<Long, Builder> waiters = new HashMap<>();

        private Consumer<ActivityResult> onNext;
        private Consumer<Throwable> onError;

        public static Builder waitForResult(Consumer<ActivityResult> onNext, Consumer<Throwable> onError) {
            return new Builder(onNext, onError);
        }

        static void onError(long key, int requestCode, Throwable e) {
            // Looks up the entry, runs onError if one was given, then removes it, so each Builder
            // is notified at most once.
            if(waiters.get(key) != null){
                if(waiters.get(key).onError != null) waiters.get(key).onError.accept(e);
                waiters.remove(key);
            }
        }

        static void onActivityResult(long key, int requestCode, int resultCode, Intent data) {
            if(waiters.get(key) != null){
                if(waiters.get(key).onNext != null) waiters.get(key).onNext.accept(
                        new ActivityResult(requestCode, resultCode, data));
                waiters.remove(key);
            }
        }

        Builder(Consumer<ActivityResult> onNext, Consumer<Throwable> onError) {
            this.onNext = onNext;
            this.onError = onError;
        }

        public void startActivityForResult(Context context, Intent intent, int requestCode) {
            // This key travels in the extras and comes back through handleIntent and
            // onActivityResult to find this Builder again.
            long key = System.currentTimeMillis();
            waiters.put(key, this);

            Intent nextIntent = new Intent();
            nextIntent.setComponent(new ComponentName(context.getPackageName()
                    , Rctivity.class.getName()));
            nextIntent.putExtra(INTENT, intent);
            nextIntent.putExtra(REQUEST_CODE, requestCode);
            nextIntent.putExtra(KEY, key);
            // Required because the context may be an Application or Service, and starting an
            // activity from a non-Activity context needs a new task.
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(nextIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // A launch that fails immediately is reported right here, and the map entry is
                // removed.
                onError(key, requestCode, e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the wrapped intent; after recreation it was already
        // launched, so just the key is restored and the pending result arrives through
        // onActivityResult.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            mKey = savedInstanceState.getLong(Builder.KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Builder.KEY, mKey);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Defaults to 0 when the extra is absent.
        mKey = intent.getLongExtra(Builder.KEY, 0);

        Intent remoteIntent = intent.getParcelableExtra(Builder.INTENT);
        int requestCode = intent.getIntExtra(Builder.REQUEST_CODE, 0);
        // Any Exception or Error from the launch, for example ActivityNotFoundException when
        // nothing resolves the intent, closes the trampoline and is sent to the waiting Builder's
        // onError.
        try {
            startActivityForResult(remoteIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Builder.onError(mKey, requestCode, e);
        } catch (Error error) {
            error.printStackTrace();
            finish();
            Builder.onError(mKey, requestCode, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing before dispatch closes the trampoline even if the callback throws; the
        // callback receives the request code originally passed to the Builder.
        finish();
        Builder.onActivityResult(mKey, requestCode, resultCode, data);
    }

}
