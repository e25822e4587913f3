/*
 * Persists pending error events as one JSON file in the app's private files directory. A save
 * reads the existing file, appends the new events and rewrites the whole file, so events build up
 * across calls until deleteEvent removes the file. Reading gives an empty collection when the file
 * is missing, unreadable or empty. All three methods synchronize on the class, so one save's read,
 * append and write cannot interleave with another save or a delete.
 */
package com.fenlelio.gamesdk.common.collect;

import android.content.Context;

import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 异常事件存到应用私有目录，下次启动时上报后删除
 */
public class EventStorage {

    /**
     * 追加到文件里已有的事件之后
     */
    public static synchronized void saveEventToDisk(Context context, String fileName, EventCollection eventCollection) {
        EventCollection all = readEventFromDisk(context, fileName);
        all.getEvents().addAll(eventCollection.getEvents());
        // FileOutputStream truncates the file, so it ends up holding exactly the merged list; on
        // failure the error is only logged and the new events are not written.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(new Gson().toJson(all).getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("保存异常日志失败 " + e);
        }
    }

    public static synchronized EventCollection readEventFromDisk(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                EventCollection collection = new Gson().fromJson(reader, EventCollection.class);
                // An empty file, bad JSON, or a null events list all fall through to a fresh empty
                // collection.
                if (collection != null && collection.getEvents() != null) {
                    return collection;
                }
            } catch (Exception e) {
                LogUtil.e("读取异常日志失败 " + e);
            }
        }
        return new EventCollection();
    }

    public static synchronized void deleteEvent(Context context, String fileName) {
        new File(context.getFilesDir(), fileName).delete();
    }
}
