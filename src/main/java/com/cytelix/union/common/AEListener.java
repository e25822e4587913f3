/*
 * Single callback shape for every channel result: a map plus a success flag.
 */
package com.cytelix.union.common;

import java.util.Map;

/**
 * 聚合SDK的结果回调；params 可能为 null
 */
public interface AEListener {
    void onFinish(Map<String, String> params, boolean success);
}
