/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api;

public class TTVideoOption {

    public static class Builder {
        /**
         * Mute and volume are ignored in this stub, unlike the real SDK, which applies them to the
         * video.
         */
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}
