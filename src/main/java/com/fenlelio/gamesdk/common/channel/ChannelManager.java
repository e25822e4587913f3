/*
 * Finds and holds the single Channel. At application start, init lists the classes in the routes
 * package, instantiates the first concrete IChannelRoutes implementation and keeps the Channel it
 * returns. getChannel returns that instance, or null if init has not run or found nothing. Once a
 * channel is set, later init calls return at once.
 */
package com.fenlelio.gamesdk.common.channel;

import android.app.Application;

import com.brabevel.sdk.utils.ClassUtils;
import com.fenlelio.gamesdk.common.utils.LogUtil;

import java.util.List;

/**
 * 渠道管理：Application onCreate 时扫描渠道路由包，创建唯一的渠道实例
 */
public class ChannelManager {
    private static final String ROUTES_PACKAGE = "com.fenlelio.gamesdk.channel.routes";
    private static volatile ChannelManager INSTANCE;
    private Channel mChannel;

    public static ChannelManager getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (INSTANCE == null) {
            synchronized (ChannelManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChannelManager();
                }
            }
        }
        return INSTANCE;
    }

    public static void init(Application application) {
        ChannelManager manager = getInstance();
        // Because mChannel stays null after a failed scan, a later init call repeats the whole
        // scan.
        if (manager.mChannel != null) {
            return;
        }
        try {
            List<String> classNames = ClassUtils.getFileNameByPackageName(application, new String[]{ROUTES_PACKAGE});
            for (String className : classNames) {
                Class<?> clazz = Class.forName(className);
                // Interfaces are skipped, and only the first matching class is used; which one
                // comes first depends on the order ClassUtils returns.
                if (IChannelRoutes.class.isAssignableFrom(clazz) && !clazz.isInterface()) {
                    // newInstance needs an accessible no-argument constructor. Any exception here
                    // is caught below and logged instead of propagating.
                    manager.mChannel = ((IChannelRoutes) clazz.newInstance()).getChannel();
                    LogUtil.d("渠道注册 %s", manager.mChannel.getClass().getSimpleName());
                    return;
                }
            }
            LogUtil.e("没有找到渠道路由");
        } catch (Exception e) {
            LogUtil.e("渠道注册失败 " + e);
        }
    }

    public Channel getChannel() {
        return mChannel;
    }
}
