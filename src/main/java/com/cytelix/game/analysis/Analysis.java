package com.cytelix.game.analysis;

import com.cytelix.game.compat.LogCompat;

/**
 * 统计入口
 */
public class Analysis {
    private static final Analysis sAnalysis = new Analysis();

    public static Analysis analysis() {
        return sAnalysis;
    }

    public void onInitEnd(boolean success) {
        LogCompat.e(success ? "统计：初始化成功" : "统计：初始化失败");
    }
}
