/*
 * Shows a dialog that cannot be cancelled, with the target version name and update notes read from
 * the cached CJInit config. Its only exit is the start button, which just dismisses the dialog.
 */
package com.cytelix.game.plugin.channel.selfgame.update;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.util.BGUIHelper;

/**
 * 新版本提示: 版本名与更新说明来自初始化配置，点"立即更新"关闭，关闭后由调用方开始下载。
 */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Activity activity) {
        super(activity);
        setContentView(BGUIHelper.layoutID("aaee_update_dialog"));
        setCancelable(false);
        // Any failure while reading the config or setting the text is printed and swallowed, so
        // the dialog still shows and the button below still gets its listener.
        try {
            CJInit init = JacksonManager.manager().get(CJInit.class);
            ((TextView) findViewById(BGUIHelper.ID("updateVersionName"))).setText(init.getTargetVersionName());
            ((TextView) findViewById(BGUIHelper.ID("updateInformation"))).setText(init.getTargetVersionInformation());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        findViewById(BGUIHelper.ID("btnStartUpdate")).setOnClickListener(v -> dismiss());
    }
}
