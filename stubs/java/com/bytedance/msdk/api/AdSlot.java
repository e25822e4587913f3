/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api;

import java.util.HashMap;
import java.util.Map;

public class AdSlot {
    private final Map<String, Object> customData;

    AdSlot(Map<String, Object> customData) {
        this.customData = customData;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public static class Builder {
        private Map<String, Object> customData = new HashMap<>();

        /**
         * Ignored in this stub, as are the style type and orientation; the real builder sends them
         * with the ad request.
         */
        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setCustomData(Map<String, Object> customData) {
            this.customData = customData;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(customData);
        }
    }
}
