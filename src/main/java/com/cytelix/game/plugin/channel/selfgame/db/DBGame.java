/*
 * Keeps one row per account in a local SQLite table keyed by uid. The database is created lazily
 * on first use, and a row that shares a uid with a stored one overwrites it.
 */
package com.cytelix.game.plugin.channel.selfgame.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytelix.game.Constants;

/**
 * 本地账号库: 记录登录过的渠道账号(按 uid 覆盖)。自发行渠道和硬核渠道共用这一个库。
 */
public class DBGame {

    private static final String TABLE = "channel_user";
    private static final String[] COLUMNS = {"uid", "open_id", "union_id", "channel_uid", "token", "user_name", "password",
            "role_name", "server_name", "user_type", "ext1", "ext2", "ext3", "ext4"};

    private static SQLiteOpenHelper sHelper;

    /**
     * Builds the helper once under the class lock. The CREATE statement joins the column names so
     * each becomes a TEXT column, for example uid TEXT, open_id TEXT, and so on up to ext4 TEXT.
     */
    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(Constants.getApplication(), "aaee_game.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(" TEXT, ", COLUMNS) + " TEXT, PRIMARY KEY (uid))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    public static void createDataBase() {
        db();
    }

    /**
     * values are positional in COLUMNS order and must hold at least 14 entries; extra ones are
     * ignored. CONFLICT_REPLACE replaces any stored row with the same uid.
     */
    public static void writeChannelUserInfoToDataBase(String... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        db().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
