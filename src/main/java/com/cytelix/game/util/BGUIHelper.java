/*
 * Builds names such as R.layout.foo or R.id.foo and passes them to ResourceCompat with the
 * application context.
 */
package com.cytelix.game.util;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ResourceCompat;

/**
 * 按名字查应用包里的资源 id，找不到时为 0
 */
public class BGUIHelper {

    public static int layoutID(String name) {
        return ResourceCompat.getIdentifier(Constants.getApplication(), "R.layout." + name);
    }

    public static int ID(String name) {
        return ResourceCompat.getIdentifier(Constants.getApplication(), "R.id." + name);
    }
}
