/*
 * Singleton whose private constructor registers six statistics lifecycle objects with
 * SDKLifecycle, chained in a fixed order. This happens exactly once, when the class initializes on
 * first use of analysis(), so loading this class is what wires the plugins in. onInitEnd only logs
 * the outcome and neither starts nor stops any plugin.
 */
package com.cytelix.game.analysis;

import com.cytelix.game.analysis.plugin.gdt.GdtLifecycler;
import com.cytelix.game.analysis.plugin.ks.KsLifecycler;
import com.cytelix.game.analysis.plugin.role.RoleLifecycler;
import com.cytelix.game.analysis.plugin.ry.RyLifecycler;
import com.cytelix.game.analysis.plugin.tt.TtLifecycler;
import com.cytelix.game.analysis.plugin.tt.TtOaidLifecycler;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.lifecycle.SDKLifecycle;

/**
 * 统计入口：创建时把各统计插件登记到 SDKLifecycle，插件在初始化结果返回后按 data.stats 自行开启
 */
public class Analysis {
    private static final Analysis sAnalysis = new Analysis();

    public static Analysis analysis() {
        return sAnalysis;
    }

    private Analysis() {
        SDKLifecycle.manager().registerLifecycle(new GdtLifecycler()).registerLifecycle(new KsLifecycler())
                .registerLifecycle(new RoleLifecycler()).registerLifecycle(new RyLifecycler())
                .registerLifecycle(new TtLifecycler()).registerLifecycle(new TtOaidLifecycler());
    }

    public void onInitEnd(boolean success) {
        LogCompat.e(success ? "统计：初始化成功" : "统计：初始化失败");
    }
}
