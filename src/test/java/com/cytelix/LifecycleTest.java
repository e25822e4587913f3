/*
 * Each AESDK lifecycle call is made once and the listener's record must match that order exactly.
 * A second check matches the same order in DelegateGame's log lines under the tag AGFrameWork.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.lifecycle.SDKLifecycle;
import com.cytelix.union.common.AESDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 8: the game Activity's lifecycle calls go through AEDefaultChannel to UnionGame (seen by an
 * SDKLifecycle listener, with their arguments) and on to DelegateGame (seen in its method log).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class LifecycleTest {

    @Test
    public void everyCallReachesUnionGameAndDelegateGame() {
        Game.Result init = new Game.Result();
        Activity game = Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);
        List<String> calls = new ArrayList<>();
        // Registered only after init, so only the calls below are recorded.
        SDKLifecycle.manager().registerLifecycle((SDKLifecycle.Lifecycle) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SDKLifecycle.Lifecycle.class}, (proxy, m, args) -> {
                    // equals is answered by identity and other Object methods get 0, so the SDK
                    // can compare listeners without adding entries.
                    if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : 0;
                    // The first argument must be the game Activity, or the entry is tagged so the
                    // comparison fails. The rest are printed with deepToString so arrays show
                    // their contents, for example [1, [android.permission.READ_PHONE_STATE], [0]].
                    calls.add(m.getName() + (args[0] == game ? "" : " not the game") + Arrays.deepToString(Arrays.copyOfRange(args, 1, args.length)));
                    return null;
                }));
        Intent intent = new Intent("push");
        Intent data = new Intent("picked");
        Configuration config = new Configuration();
        // Cleared so only log lines from the calls below are read.
        ShadowLog.clear();

        // Calls made without an Activity must still reach listeners with the game Activity as
        // first argument, the one given to mainInit.
        AESDK.onStart();
        AESDK.onResume();
        AESDK.onNewIntent(intent);
        AESDK.onActivityResult(game, 4097, Activity.RESULT_OK, data);
        AESDK.onConfigurationChanged(game, config);
        AESDK.onRequestPermissionsResult(game, 1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        AESDK.onPause();
        AESDK.onStop();
        AESDK.onRestart();
        AESDK.onDestroy();

        // Activity.RESULT_OK appears as -1 in the recorded arguments.
        assertEquals(Arrays.asList("onStart[]", "onResume[]", "onNewIntent[" + intent + "]",
                "onActivityResult[4097, -1, " + data + "]", "onConfigurationChanged[" + config + "]",
                "onRequestPermissionsResult[1, [android.permission.READ_PHONE_STATE], [0]]",
                "onPause[]", "onStop[]", "onRestart[]", "onDestroy[]"), calls);
        List<String> delegate = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AGFrameWork")) {
            // DelegateGame logs each call under the name of the SelfPublishGame method that forwarded it
            if (item.msg.startsWith("com.cytelix.game.channel.selfgame.SelfPublishGame::")) delegate.add(item.msg.substring(51));
        }
        assertEquals(Arrays.asList("onStart", "onResume", "onNewIntent", "onActivityResult", "onConfigurationChanged",
                "onRequestPermissionsResult", "onPause", "onStop", "onRestart", "onDestroy"), delegate);
    }
}
