/*
 * List wrapper of pending error events, in the shape EventStorage writes to and reads from disk
 * with Gson.
 */
package com.fenlelio.gamesdk.common.collect;

import com.fenlelio.gamesdk.common.bean.ErrorDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报的异常事件
 */
public class EventCollection {
    /**
     * Initialized so a new collection has a list; a Gson-read one may still hold null, which
     * EventStorage checks.
     */
    private List<ErrorDataBean> events = new ArrayList<>();

    public void add(ErrorDataBean errorDataBean) {
        events.add(errorDataBean);
    }

    public List<ErrorDataBean> getEvents() {
        return events;
    }
}
