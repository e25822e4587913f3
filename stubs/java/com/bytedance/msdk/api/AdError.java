/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
        // The network's own code and message just mirror code and message in this stub; the real
        // SDK fills them from the ad network that failed.
        this.thirdSdkErrorCode = code;
        this.thirdSdkErrorMessage = message;
    }
}
