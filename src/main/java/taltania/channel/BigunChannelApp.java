/*
 * Application subclass that runs ProjectApplication's own startup first and then passes the same
 * context and create event to BSDK.
 */
package taltania.channel;

import android.content.Context;

import anm.union.BSDK;

import com.fenlelio.gamesdk.project.ProjectApplication;

public class BigunChannelApp extends ProjectApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BSDK.onApplicationCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BSDK.attachBaseContext(base);
    }

}
