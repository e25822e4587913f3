/*
 * Middle of the Application chain: ChannelApplication.onCreate runs first, then this logs, and
 * BrabeVelApplication extends it the same way.
 */
package com.fenlelio.gamesdk.project;

import com.fenlelio.gamesdk.channel.ChannelApplication;
import com.fenlelio.gamesdk.common.utils.LogUtil;

public class ProjectApplication extends ChannelApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("ProjectApplication onCreate");
    }
}
