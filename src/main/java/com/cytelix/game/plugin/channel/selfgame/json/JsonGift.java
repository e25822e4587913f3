/*
 * Reads gift data from a parsed response: getGiftCode reads data → code, and getData turns the
 * objects under data → data into Message holders, both through the inherited get.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.jackson.Jackson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonGift extends Jackson {

    public String getGiftCode() {
        return get(" ", "data", "code");
    }

    public List<Message> getData() {
        List<Message> ret = new ArrayList<Message>();
        try {
            List<Map> data = get(new ArrayList<Map>(), "data", "data");
            // Null and empty lists both return null. A missing id or status fails the Integer
            // unboxing and also returns null for the whole call, while a missing name or content
            // stays null.
            if (data.size() > 0) {
                for (Map item : data) {
                    ret.add(new Message().setGiftName((String) item.get("name")).setGiftId((Integer) item.get("id")).setGiftContent((String) item.get("content"))
                                    .setUserCode(item.get("userCode")).setStatus((Integer) item.get("status"))
                    );
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    /**
     * Holder with chained setters, each returning this.
     */
    public static class Message {

        private int giftId;

        private String giftName;

        private String giftContent;

        private int status;

        /**
         * Stored without a cast, so any JSON value type, or null, is kept as is.
         */
        private Object userCode;

        public int getGiftId() {
            return giftId;
        }

        public Message setGiftId(int giftId) {
            this.giftId = giftId;
            return this;
        }

        public String getGiftName() {
            return giftName;
        }

        public Message setGiftName(String giftName) {
            this.giftName = giftName;
            return this;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public Message setGiftContent(String giftContent) {
            this.giftContent = giftContent;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public Message setStatus(int status) {
            this.status = status;
            return this;
        }

        public Object getUserCode() {
            return userCode;
        }

        public Message setUserCode(Object userCode) {
            this.userCode = userCode;
            return this;
        }

    }


}
