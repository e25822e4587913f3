/*
 * Reads a paged list of messages from a parsed response: getMessages turns the objects under data
 * → data into Message holders, and getNextPageUrl reads data → nextPageUrl, both through the
 * inherited get.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonClient extends JsonCode {

    public List<Message> getMessages() {
        List<Message> ret = new ArrayList<Message>();
        try {
            List<Map> data = get(new ArrayList<Map>(), "data", "data");

            // A null list yields an empty result. Any cast failure, such as a missing type or from
            // whose null Integer cannot unbox to int, discards everything and returns null.
            if (null != data) {
                for (Map item : data) {
                    ret.add(new Message().setType((Integer) item.get("type")).setContent((String) item.get("content"))
                                    .setFrom((Integer) item.get("from"))
                    );
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    public String getNextPageUrl() {
        return get("", "data", "nextPageUrl");
    }

    /**
     * Plain holder whose setters return this, so each item is built in one chained expression.
     */
    public static class Message {

        private int from;

        private String content;

        private int type;


        public int getFrom() {
            return from;
        }

        public Message setFrom(int from) {
            this.from = from;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Message setContent(String content) {
            this.content = content;
            return this;
        }

        public int getType() {
            return type;
        }

        public Message setType(int type) {
            this.type = type;
            return this;
        }

    }


}
