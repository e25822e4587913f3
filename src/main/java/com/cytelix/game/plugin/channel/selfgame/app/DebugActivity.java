/*
 * Shows the host from Constants, and the user id and token from UserConfig, in a single text view.
 * The values are read once in onCreate, so later changes do not appear until the screen is
 * reopened. The close button only finishes this screen.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.util.BGUIHelper;

/**
 * 调试信息: 服务器地址与当前用户。
 */
public class DebugActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_debug"));
        ((TextView) findViewById(BGUIHelper.ID("tvDebugInfo"))).setText("host: " + Constants.Host()
                + "\nuid: " + UserConfig.getUserId() + "\ntoken: " + UserConfig.getToken());
        findViewById(BGUIHelper.ID("btnCloseDebug")).setOnClickListener(v -> finish());
    }
}
