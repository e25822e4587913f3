/*
 * Starts the game through startFromLauncher, inherited from GameSupport, which returns the login
 * dialog and leaves the inherited splash and activity fields set. It prints the splash picture's
 * size, the content view's resource name and the dialog's visible texts. Logging in through that
 * dialog then yields the EgretNativeAndroid view, whose two callFromJs requests fill jsReceived,
 * and those messages are printed. The order is fixed: login needs the launcher's dialog, and the
 * JS calls need the view that login returns.
 */
package com.landevel.mobile.xycq;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.game.util.BGUIHelper;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Starts the game app com.landevel.mobile.xycq as a player does (App, the launcher activity that the manifest names,
 * then the MainActivity that its splash starts) with the stand-in server and prints what its screens show: the splash,
 * the launcher background with the login dialog, then, after a player registers, the game view; then plays the game's
 * JS asking for the safe area and its version, and prints the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends GameSupport {

    @Test
    public void startGame() throws Exception {
        LoginDialog dialog = startFromLauncher();
        ImageView picture = splash.findViewById(BGUIHelper.ID("imageView"));
        System.out.println("splash: " + splash.getClass().getSimpleName() + " (layout aaee_splash), its picture "
                + picture.getDrawable().getIntrinsicWidth() + "x" + picture.getDrawable().getIntrinsicHeight()
                + ", then " + activity.getClass().getName() + (splash.isFinishing() ? "; the splash finished" : ""));
        // The first child of android.R.id.content is the view the activity set as its content. Its
        // id is printed by entry name, and getResourceEntryName throws if that id is not a
        // resource.
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("screen: " + activity.getResources().getResourceEntryName(screen.getId()) + " (" + screen.getClass().getSimpleName() + ")");
        System.out.println("login dialog:");
        print(dialog.getWindow().getDecorView());
        EgretNativeAndroid egret = login(dialog);
        System.out.println("game view: " + ((TextView) egret.getRootFrameLayout().getChildAt(0)).getText());
        egret.callFromJs("ReqGetUserName", "");
        egret.callFromJs("ReqGetVersion", "1.1");
        // Each received entry is printed as its first two strings, in the order jsReceived holds
        // them.
        for (String[] message : egret.jsReceived) {
            System.out.println("to JS: " + message[0] + " " + message[1]);
        }
    }

    /**
     * Unlike StartDemo's print, this skips hidden views and empty texts, so only what a player
     * sees on the dialog is listed. Children of a hidden ViewGroup are still visited, but isShown
     * is false for each of them, so none prints.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
