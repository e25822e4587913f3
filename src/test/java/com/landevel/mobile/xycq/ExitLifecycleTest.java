/*
 * Checks exit by the back key and the forwarding of lifecycle calls on MainActivity. The back-key
 * test opens the exit dialog and cancels it. It then confirms under a SecurityManager that records
 * System.exit's status and throws instead, so the JVM keeps running and the finish and the process
 * kill can be asserted. The lifecycle test registers a dynamic proxy with SDKLifecycle that
 * records each callback's name for this activity. It also samples the fenlelio channel's
 * mLifeCycle after chosen controller steps and compares both sequences.
 */
package com.landevel.mobile.xycq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.cytelix.game.lifecycle.SDKLifecycle;
import com.fenlelio.gamesdk.common.channel.ChannelManager;
import com.fenlelio.gamesdk.module.account.view.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 and 6: the back key's exit dialog, and MainActivity's lifecycle reaching the cytelix SDK and the fenlelio one. */
@RunWith(RobolectricTestRunner.class)
public class ExitLifecycleTest extends GameSupport {

    /** The back key's exit dialog: cancel keeps the game running, confirm finishes it (SDKUtil's System.exit is stopped). */
    @Test
    public void backKeyOpensTheExitDialog() {
        startAndLogin();
        // Both down and up are sent, forming one full key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ExitDialog dialog = shown(ExitDialog.class);
        assertFalse(activity.isFinishing());
        click(dialog, "btn_dialog_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // An array so that the anonymous SecurityManager can write the status; -1 means exit was
        // never reached.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Left empty so that every other permission check passes while this manager is
            // installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("System.exit");
            }
        });
        // The SecurityException may surface through the click or through the wait, depending on
        // where exit is reached. Either way, finally removes the manager before the assertions.
        try {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            click(shown(ExitDialog.class), "btn_dialog_confirm");
            waitFor(() -> exitStatus[0] == 0);
        } catch (SecurityException expected) {
            // SDKUtil's System.exit(0)
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void lifecycleReachesTheCytelixSdkAndBsdk() {
        start();
        List<String> cytelix = new ArrayList<>();
        SDKLifecycle.manager().registerLifecycle((SDKLifecycle.Lifecycle) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SDKLifecycle.Lifecycle.class}, (proxy, m, args) -> {
                    // Object methods reach the handler too when the proxy is stored or compared.
                    // equals answers by identity, and the rest get 0.
                    if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : 0;
                    // Only calls whose first argument is this activity are recorded, which keeps
                    // other activities' callbacks out of the list.
                    if (args[0] == activity) cytelix.add(m.getName());
                    return null;
                }));
        List<String> fenlelio = new ArrayList<>();
        // mLifeCycle holds a single value for the channel, so it is sampled after chosen steps
        // rather than recorded as calls.
        Runnable step = () -> fenlelio.add(String.valueOf(ChannelManager.getInstance().getChannel().mLifeCycle));

        controller.pause();
        step.run();
        // After stop and restart the channel's value reads onStart, while the cytelix list gains
        // onStop, onRestart and onStart.
        controller.stop().restart();
        step.run();
        controller.resume();
        step.run();
        // These four calls show up only in the cytelix list, since no fenlelio sample is taken
        // between them.
        activity.onNewIntent(new Intent("push"));
        activity.onConfigurationChanged(new Configuration());
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(1180, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertLogged("BLOG", "已处理权限：android.permission.READ_PHONE_STATE");
        controller.pause().stop().destroy();
        // Idling the main looper runs work posted during destroy before the last sample is taken.
        shadowOf(Looper.getMainLooper()).idle();
        step.run();

        assertEquals(List.of("onPause", "onStart", "onResume", "onDestroy"), fenlelio);
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onConfigurationChanged",
                "onActivityResult", "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), cytelix);
    }
}
