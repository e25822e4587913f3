/*
 * Provides a process-wide key-value cache backed by one private SharedPreferences file. system()
 * builds the Cache lazily on its first call from Constants.getApplication, so that application
 * must already be set, and returns the same instance afterwards. Reads go straight to
 * SharedPreferences. Each write commits synchronously and returns whether the value reached
 * storage.
 */
package com.cytelix.game.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytelix.game.Constants;

public class Preferences {
    private static final String SYSTEM_CACHE_NAME = "droid_config";
    /**
     * Holds the instance built by the first system() call.
     */
    private static Cache sCache;

    public interface Cache {
        /**
         * Arguments come default or value first, then key, the reverse of the SharedPreferences
         * order; the implementation swaps them back.
         */
        String getString(String defValue, String name);

        /**
         * Returns the commit result, which is true when the value was written to storage.
         */
        boolean setString(String value, String name);

        int getInteger(int defValue, String name);

        boolean setInteger(int value, String name);

        long getLong(long defValue, String name);

        boolean setLong(long value, String name);

        float getFloat(float defValue, String name);

        boolean setFloat(float value, String name);

        boolean getBoolean(boolean defValue, String name);

        boolean setBoolean(boolean value, String name);
    }

    public static Cache system() {
        if (sCache == null) {
            final SharedPreferences sharedPreferences = Constants.getApplication()
                    .getSharedPreferences(SYSTEM_CACHE_NAME, Context.MODE_PRIVATE);
            // One Editor is shared by every setter, and each put is followed at once by commit.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            sCache = new Cache() {
                @Override
                public String getString(String defValue, String name) {
                    return sharedPreferences.getString(name, defValue);
                }

                @Override
                public boolean setString(String value, String name) {
                    // commit blocks the calling thread until the file is written.
                    return editor.putString(name, value).commit();
                }

                @Override
                public int getInteger(int defValue, String name) {
                    // If the key holds a value of another type, SharedPreferences throws
                    // ClassCastException rather than returning the default.
                    return sharedPreferences.getInt(name, defValue);
                }

                @Override
                public boolean setInteger(int value, String name) {
                    return editor.putInt(name, value).commit();
                }

                @Override
                public long getLong(long defValue, String name) {
                    return sharedPreferences.getLong(name, defValue);
                }

                @Override
                public boolean setLong(long value, String name) {
                    return editor.putLong(name, value).commit();
                }

                @Override
                public float getFloat(float defValue, String name) {
                    return sharedPreferences.getFloat(name, defValue);
                }

                @Override
                public boolean setFloat(float value, String name) {
                    return editor.putFloat(name, value).commit();
                }

                @Override
                public boolean getBoolean(boolean defValue, String name) {
                    return sharedPreferences.getBoolean(name, defValue);
                }

                @Override
                public boolean setBoolean(boolean value, String name) {
                    return editor.putBoolean(name, value).commit();
                }
            };
        }
        return sCache;
    }
}
