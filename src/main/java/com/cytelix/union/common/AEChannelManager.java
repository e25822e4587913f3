/*
 * Chooses one AEApi implementation for the whole process and hands it out through a lazily created
 * singleton. The constructor makes the choice once: it tries to build a class by fixed name
 * through reflection and falls back to AEDefaultChannel when that gives null.
 */
package com.cytelix.union.common;

import android.util.Log;

public class AEChannelManager {
    private static final String TAG = AEChannelManager.class.getSimpleName();
    private static AEChannelManager instance;
    private AEApi mChannel;

    private AEChannelManager() {
        mChannel = getChannel();
        Log.e(TAG, "当前渠道：" + mChannel.channelInfo);
    }

    /**
     * The instance is created on the first call, so the channel lookup and its log line happen at
     * that point.
     */
    public static AEChannelManager getInstance() {
        if (instance == null) {
            instance = new AEChannelManager();
        }
        return instance;
    }

    public AEApi Channel() {
        return mChannel;
    }

    private AEApi getChannel() {
        AEApi local;
        String hardSDK = "aaee.channel.AE3rdChannel";
        local = findChannelByName(hardSDK);
        if (local != null) {
            return local;
        }
        return new AEDefaultChannel();
    }

    /**
     * The named class needs a public no-arg constructor; a missing class or a failed construction
     * prints the stack trace and returns null.
     */
    private AEApi findChannelByName(String className) {
        AEApi channel = null;
        try {
            channel = (AEApi) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
