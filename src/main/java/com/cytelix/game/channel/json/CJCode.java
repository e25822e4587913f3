/*
 * Base for channel responses; adds code, message and success readers over the parsed JSON.
 */
package com.cytelix.game.channel.json;

import com.cytelix.game.jackson.Jackson;

/**
 * 渠道接口的通用返回：{"code":0,"message":"..."}，code 为 0 表示成功
 */
public class CJCode extends Jackson {
    public static final int SUCCESS = 0;

    public String message() {
        return get("未知的错误", "message");
    }

    /**
     * code 可以是数字，也可以是数字字符串；都没有时为 -1
     */
    public int code() {
        // If the numeric read gives -1, the value is read again as a string and parsed: "0"
        // becomes 0, while text such as "x" gives -1.
        Integer code = get(-1, "code");
        if (code != null && code != -1) {
            return code;
        }
        try {
            return Integer.parseInt(get("-1", "code"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean success() {
        return code() == SUCCESS;
    }
}
