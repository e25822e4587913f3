/*
 * Callback that ANMSDK.exit calls with null once the user confirms quitting.
 */
package anm.sdk.login;

public interface ExitGameListener {
    void exit(Object o);
}
