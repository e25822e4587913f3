/*
 * Stand-in for the Egret Native runtime's player interface (org.egret.runtime.launcherInterface): only the
 * callback type through which the game's JS calls a native interface registered by name.
 */
package org.egret.runtime.launcherInterface;

/**
 * A native interface gets each call from the game's JS as one string message and returns nothing
 * to it.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
