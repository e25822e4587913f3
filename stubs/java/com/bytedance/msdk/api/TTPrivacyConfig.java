/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served by a registry.
 * Only the members the project calls. Its "network" is this device: a loaded rewarded ad is shown
 * at once and played to the end.
 */
package com.bytedance.msdk.api;

/** The app's privacy choices for the ad networks; the project only checks that the SDK is present. */
public abstract class TTPrivacyConfig {
}
