/*
 * Fans SDK and activity callbacks out to registered listeners. A single process-wide SDKLifecycle
 * keeps a list of Lifecycle listeners. The object returned by lifecycle() implements the same
 * interface and forwards each call to every listener in registration order. Each forwarded call
 * sits in its own try block, so a listener that throws is printed and skipped while the rest still
 * receive the event. Callers register listeners, then invoke events on lifecycle() rather than on
 * listeners directly.
 */
package com.cytelix.game.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.core.param.SDKParam;

import java.util.ArrayList;
import java.util.List;

public class SDKLifecycle {
    public static SDKLifecycle manager() {
        return Holder.holder;
    }

    /**
     * Private constructor; the Holder field is the only instance.
     */
    private SDKLifecycle() {

    }

    /**
     * Insertion order is dispatch order. The list must not change while an event is being
     * forwarded. Adding a listener from inside a callback makes the for-each iterator throw
     * ConcurrentModificationException outside the try blocks, which ends that dispatch.
     */
    private List<SDKLifecycle.Lifecycle> eventList = new ArrayList<>();

    /**
     * Composite listener in which every method is the same loop, so a callback added to Lifecycle
     * needs a matching forwarding method here.
     */
    private final Lifecycle lifecycle = new Lifecycle() {

        @Override
        public void onInitResult(boolean isSuccess, SDKParam param) {
            // With no listeners registered the loop body never runs and the event is dropped.
            for (Lifecycle item : eventList) {
                try {
                    // The same param object goes to each listener, so a change one listener makes
                    // to it is seen by those after it.
                    item.onInitResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onLoginResult(boolean isSuccess, SDKParam param) {
            for (Lifecycle item : eventList) {
                // Login through execute results follow the same pattern as init. None of them
                // stops early, so a false isSuccess still reaches every listener.
                try {
                    item.onLoginResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onLogoutResult(boolean isSuccess, SDKParam param) {
            for (Lifecycle item : eventList) {
                try {
                    item.onLogoutResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onRoleResult(boolean isSuccess, SDKParam param) {
            for (Lifecycle item : eventList) {
                try {
                    item.onRoleResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onPayStart(Activity activity, SDKParam param) {
            // onPayStart is the one SDK event carrying an Activity instead of a success flag;
            // activity and param pass through unchanged.
            for (Lifecycle item : eventList) {
                try {
                    item.onPayStart(activity, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onPayResult(boolean isSuccess, SDKParam param) {
            for (Lifecycle item : eventList) {
                try {
                    item.onPayResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onExitResult(boolean isSuccess, SDKParam param) {
            for (Lifecycle item : eventList) {
                try {
                    item.onExitResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onExecuteResult(boolean isSuccess, SDKParam param) {
            for (Lifecycle item : eventList) {
                try {
                    item.onExecuteResult(isSuccess, param);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onCreate(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    // Activity callbacks pass the same Activity to each listener in registration
                    // order, so a listener relying on another's setup must be registered after it.
                    item.onCreate(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onResume(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    item.onResume(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onRestart(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    item.onRestart(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onStart(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    item.onStart(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onPause(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    item.onPause(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onStop(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    item.onStop(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            for (Lifecycle item : eventList) {
                try {
                    // Forwarding onDestroy leaves eventList intact, so listeners registered for
                    // one activity stay registered for later ones.
                    item.onDestroy(activity);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            for (Lifecycle item : eventList) {
                try {
                    item.onNewIntent(activity, intent);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            for (Lifecycle item : eventList) {
                try {
                    item.onConfigurationChanged(activity, newConfig);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            for (Lifecycle item : eventList) {
                try {
                    // data is forwarded as received, including when the finishing activity
                    // returned none.
                    item.onActivityResult(activity, requestCode, resultCode, data);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            for (Lifecycle item : eventList) {
                try {
                    // Both arrays are shared by all listeners, so a listener that writes into
                    // grantResults changes what later listeners read.
                    item.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

    };

    /**
     * Callers report events here; the returned object is the same final instance every time.
     */
    public final Lifecycle lifecycle() {
        return lifecycle;
    }

    /**
     * Duplicates are detected with equals through contains, so registering an equal listener twice
     * has no effect; returns this for chaining.
     */
    public SDKLifecycle registerLifecycle(Lifecycle listener) {
        if (!eventList.contains(listener)) {
            eventList.add(listener);
        }
        return this;
    }

    /**
     * Callbacks a listener must implement. None has a default body, so each listener supplies all
     * nineteen even if it uses few.
     */
    public interface Lifecycle {

        /**
         * Result callbacks take isSuccess and param, which each listener receives unchanged.
         */
        void onInitResult(boolean isSuccess, SDKParam param);


        void onLoginResult(boolean isSuccess, SDKParam param);

        void onLogoutResult(boolean isSuccess, SDKParam param);

        void onRoleResult(boolean isSuccess, SDKParam param);

        void onPayStart(Activity activity, SDKParam param);

        void onPayResult(boolean isSuccess, SDKParam param);

        void onExitResult(boolean isSuccess, SDKParam param);

        void onExecuteResult(boolean isSuccess, SDKParam param);

        void onCreate(Activity activity);

        void onResume(Activity activity);

        void onRestart(Activity activity);

        void onStart(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onConfigurationChanged(Activity activity, Configuration newConfig);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Initialization-on-demand holder: the JVM creates the singleton when manager() first touches
     * Holder, and class initialization makes that creation happen once across threads.
     */
    private static class Holder {
        private static final SDKLifecycle holder = new SDKLifecycle();
    }
}
