/*
 * Reads the order id, notify URL and extension string from a pay-order reply, with an empty string
 * as each fallback.
 */
package com.cytelix.game.publish.json;

public class PJPay extends PJCode {
    public String getOrderId() {
        return get("", "data", "oid");
    }

    public String getNotifyUrl() {
        return get("", "data", "notifyUrl");
    }

    public String getExtension() {
        return get("", "data", "extension");
    }
}
