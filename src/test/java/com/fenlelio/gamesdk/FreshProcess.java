/*
 * Makes each Robolectric test start as if in a new process by resetting the SDK's static state.
 * reset() first lets in-flight HTTP work finish and drains the main looper, then nulls the
 * singleton fields of the listed classes by reflection. waitFor() drives the main looper forward
 * until a condition holds, and fails the test once its round limit runs out.
 */
package com.fenlelio.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields between tests; a real game starts each run in a new process.
 * reset() (in @After) drops the SDK's singletons so the next test's Application builds them anew.
 */
public final class FreshProcess {

    public static void reset() throws Exception {
        // Answers still on their way belong to this test: let them arrive before its Application goes.
        Field executor = Class.forName("com.fenlelio.gamesdk.common.net.request.HttpRequest").getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
        // Polls up to 250 times at 20 ms, about 5 s, for the request pool to go idle; if work is
        // still running after that, it moves on without failing.
        for (int i = 0; i < 250 && requests.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        // Runs the callbacks that finished requests posted, before the singletons those callbacks
        // use are cleared below.
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : new String[]{"com.fenlelio.gamesdk.module.init.InitModule", "com.fenlelio.gamesdk.common.channel.ChannelManager",
                "com.brabevel.yysdk.BrabeVel", "com.fenlelio.gamesdk.common.cache.MemoryCache", "com.fenlelio.gamesdk.common.utils.DialogManagePool",
                "com.fenlelio.gamesdk.module.data_log.DataLogModule", "com.fenlelio.gamesdk.module.pay.PayModule",
                "com.fenlelio.gamesdk.module.account.AccountModule", "com.fenlelio.gamesdk.common.utils.PhoneParameterUtils"}) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final fields whose type is the declaring class itself, that is,
                // singleton instances, are set to null; static fields of other types keep their
                // values.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper (and the clock) until the condition holds; background threads do the network. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock 100 ms and sleeps 20 ms of real time so background
        // threads can answer; 300 rounds allow about 30 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition first met in the final round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
