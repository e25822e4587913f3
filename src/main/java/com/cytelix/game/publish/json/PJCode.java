/*
 * Reads the status fields shared by every publish reply; a code of 0 means success.
 */
package com.cytelix.game.publish.json;

import com.cytelix.game.jackson.Jackson;

public class PJCode extends Jackson {
    public static final int SUCCESS = 0;

    public String message() {
        return get("未知的错误", "message");
    }

    public int code() {
        // The fallback passed to get is -1, which never counts as success; Integer.parseInt throws
        // NumberFormatException on non-numeric text.
        return Integer.parseInt(get("-1", "code"));
    }

    public boolean success() {
        return code() == SUCCESS;
    }
}
