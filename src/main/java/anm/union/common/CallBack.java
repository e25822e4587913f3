/*
 * Result callback of the aggregation layer, carrying a map of string data and a success flag.
 */
package anm.union.common;

import java.util.Map;

public interface CallBack {
    void onResult(Map<String, String> data, boolean isSucess);
}
