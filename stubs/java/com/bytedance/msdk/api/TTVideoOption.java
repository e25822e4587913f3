/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api;

public class TTVideoOption {
    final boolean muted;
    final float volume;

    TTVideoOption(boolean muted, float volume) {
        this.muted = muted;
        this.volume = volume;
    }

    public static class Builder {
        private boolean muted;
        private float volume = 1f;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption(muted, volume);
        }
    }
}
