/*
 * Enables a plugin flag from the analysis settings and holds a helper that derives a channel name
 * from marker entries in the app's own APK. onInitResult sets mInit unless the settings disable
 * the plugin, and every other callback returns at once while it is false. Only onLoginResult does
 * any further work once mInit is set. getReyunChannel scans the APK zip for META-INF marker
 * entries and falls back to a fixed default name.
 */
package com.cytelix.game.analysis.plugin.ry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.lifecycle.SDKLifecycle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RyLifecycler implements SDKLifecycle.Lifecycle {
    private boolean mInit = false;

    public void onCreate(Activity activity) {

    }

    /**
     * A Throwable from the settings lookup leaves mInit false. success is not consulted, and mInit
     * is never reset.
     */
    public void onInitResult(boolean success, SDKParam param) {
        try {
            if (App.getAnalysis().isDisableReyun()) {
                return;
            }
            mInit = true;
        } catch (Throwable th) {

        }
    }

    public void onLoginResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
        if (success) {
            UserParam userParam = (UserParam) new UserParam().putAll(param);
            if (userParam != null && !userParam.isRegister()) {
                App.isRegister();
            }
        }
    }

    public void onLogoutResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onRoleResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onPayStart(Activity activity, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onPayResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!mInit) {
            return;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) {
            return;
        }
    }

    public void onExecuteResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onExitResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onStart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onRestart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onResume(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onStop(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onDestroy(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
            return;
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mInit) {
            return;
        }
    }

    /**
     * Scans entries in archive order. The first name starting with the jw_reyun_ prefix wins and
     * ends the scan, while only the first ad_tag_ entry is kept as a fallback.
     * META-INF/jw_reyun_abc yields abc; META-INF/ad_tag_x alone yields x; with neither, or if
     * opening fails, the result is syh.
     */
    private String getReyunChannel() {
        String rChannel = "";
        String adTag = "";
        ZipFile zipFile = null;
        // sourceDir is the path of the installed APK, which is opened here as a zip archive.
        String path = Constants.getApplication().getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(path);
            Enumeration<?> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                String reyun = "META-INF/jw_reyun_";
                String adTagFix = "META-INF/ad_tag_";

                // A name containing ../ stops the whole scan, keeping any ad tag already found.
                if (entryName.contains("../")) {
                    break;
                }
                if (entryName.startsWith(reyun)) {
                    // replaceFirst treats the prefix as a regular expression. These prefixes
                    // contain no special characters, so exactly the leading prefix is removed.
                    rChannel = entryName.replaceFirst(reyun, "");
                    break;
                } else if (entryName.startsWith(adTagFix) && TextUtils.isEmpty(adTag)) {
                    adTag = entryName.replaceFirst(adTagFix, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The archive is closed whether the scan finished, broke early or threw; a close
            // failure is only printed.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fallback order is the marker suffix, then the first ad tag, then the literal syh.
        if (TextUtils.isEmpty(rChannel)) {
            if (!TextUtils.isEmpty(adTag)) {
                rChannel = adTag;
            } else {
                rChannel = "syh";
            }
        }

        return rChannel;
    }
}
