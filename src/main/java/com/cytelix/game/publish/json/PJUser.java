/*
 * Reads the user id, token and registration flag from a login reply; the flag is true only when
 * isRegister equals 1.
 */
package com.cytelix.game.publish.json;

public class PJUser extends PJCode {
    public String getUserId() {
        return get("", "data", "user", "uid");
    }

    public String getToken() {
        return get("", "data", "user", "token");
    }

    public boolean isRegister() {
        return get(0, "data", "user", "isRegister") == 1;
    }
}
