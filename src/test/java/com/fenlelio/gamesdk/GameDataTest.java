/*
 * Checks that role data passed to the SDK's role calls arrives as request parameters, and that the
 * questionnaire opens at the expected URL and closes both from the page's script interface and
 * from its close button. Each step calls the SDK, waits for the matching request in the server
 * log, then compares its fields.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brabevel.yysdk.BrabeVel;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.view.dialog.UrlDialog;

import org.junit.Test;

import java.util.List;

import standin.StandInServer;

/** Jobs 6 and 8: the game's role data reaching the server, and the questionnaire page. */
public class GameDataTest extends FenlelioGame {

    /**
     * Returns the five fields in the order the SDK calls take them, so one list comparison checks
     * the whole role; the level arrives as text, hence "1" and "12" in the expected lists.
     */
    private List<String> role(StandInServer.Request log) {
        return List.of(log.param("role_id"), log.param("role_name"), log.param("server_id"), log.param("server_name"), log.param("role_level"));
    }

    /**
     * Stays false until a level request exists; matching the value lets the second wait skip the
     * earlier 12 and hold out for 13.
     */
    private boolean level(String level) {
        StandInServer.Request log = lastRequest("/api/log/level");
        return log != null && level.equals(log.param("role_level"));
    }

    /** creatingRole, levelLog and reportLoginRoleInfo as a game calls them (role first, then server). */
    @Test
    public void roleDataReachesTheServer() {
        loginAsGuest();
        // Taken before the call, so the wait needs a new create_role request and not one left over
        // from login.
        int created = count("/api/log/create_role");
        BrabeVel.getInstance().creatingRole("r9", "剑客", "s3", "三区", 1, "");
        await(() -> count("/api/log/create_role") > created);
        assertEquals(List.of("r9", "剑客", "s3", "三区", "1"), role(lastRequest("/api/log/create_role")));

        BrabeVel.getInstance().levelLog("r9", "剑客", "s3", "三区", 12, null);
        await(() -> level("12"));
        assertEquals(List.of("r9", "剑客", "s3", "三区", "12"), role(lastRequest("/api/log/level")));

        // This call is also expected on the level endpoint, which is why the wait matches level
        // 13.
        BrabeVel.getInstance().reportLoginRoleInfo("r9", "剑客", "s3", "三区", 13);
        await(() -> level("13"));
        assertEquals(List.of("r9", "剑客", "s3", "三区", "13"), role(lastRequest("/api/log/level")));
    }

    /** The questionnaire opens in the URL dialog; the page's androidSDK.callDismiss() and the close button close it. */
    @Test
    public void questionnaire() {
        loginAsGuest();
        BrabeVel.getInstance().showQuestionnaire("q5", "s3");
        UrlDialog page = shown(UrlDialog.class);
        WebView web = view(page, "wv");
        assertEquals("https://" + HOST + "/questionnaire/q5?server_id=s3&uid=" + MemoryCache.getInstance().getUid(), shadowOf(web).getLastLoadedUrl());
        ((UrlDialog) shadowOf(web).getJavascriptInterface("androidSDK")).callDismiss();
        assertFalse(page.isShowing());

        BrabeVel.getInstance().showQuestionnaire("q6", "s3");
        page = shown(UrlDialog.class);
        click(page, "iv_close");
        assertFalse(page.isShowing());
    }
}
