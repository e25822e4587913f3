/*
 * Stand-in for the Egret Native runtime (org.egret.egretnativeandroid.EgretNativeAndroid), the engine that runs
 * the game's JS. It renders nothing: initialize(url) keeps the game URL and gives a root view that shows it; the
 * interfaces the native side registers are kept by name, and callFromJs calls one as the game's JS would
 * (egret.ExternalInterface.call); callExternalInterface records what the JS side would receive.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** What the game's JS received, in order: {name, data}. */
    public final List<String[]> jsReceived = Collections.synchronizedList(new ArrayList<String[]>());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final Context context;
    private FrameLayout root;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** The stand-in draws with no GL, so every device passes. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** Loads the game from the URL; false when there is none. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        // Shows the URL as text instead of running the game; the real runtime loads and executes
        // the game's JS from it.
        root = new FrameLayout(context);
        TextView page = new TextView(context);
        page.setText(url);
        root.addView(page);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String data) {
        // Only recorded in this stub, unlike the real runtime, which delivers the data to the JS
        // listener registered under that name.
        jsReceived.add(new String[]{name, data});
    }

    /** The game's JS calls the native interface registered under the name; false when none is. */
    public boolean callFromJs(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }
}
