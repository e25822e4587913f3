package com.cytelix.game.channel;

/**
 * Holds the OAID state that init supplies; everything here is static.
 */
public class OaidProvider {

    private static boolean sSupport;
    /**
     * Empty until init runs; init stores whatever it is given, null included.
     */
    private static String sOaid = "";

    public static void init(boolean support, String oaid) {
        OaidProvider.sSupport = support;
        OaidProvider.sOaid = oaid;
    }

    public static boolean isSupport() {
        return sSupport;
    }

    public static String getOaid() {
        return sOaid;
    }
}
