/*
 * Callback for asynchronous SDK requests; BHttp calls it on the main thread with the result map
 * and a string code.
 */
package anm.sdk.common;

import java.util.Map;

public interface ANMListener {
    /**
     * @param code "0" 为成功
     */
    void onFinish(Map<String, Object> map, String code);
}
