/*
 * Callback that ANMSDK.mainInit hands to InitManager.sdkInit, with one untyped argument.
 */
package anm.sdk.init;

public interface InitListener {
    void initFinish(Object o);
}
