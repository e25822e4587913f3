/*
 * Starts StandInServer, builds and sets up MainActivity, then runs the main looper until some
 * toast appears. It then prints the text of every TextView in the activity's window, followed by
 * that toast.
 */
package anm.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starts the demo app anm.test with the stand-in server and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApp.class)
public class StartDemo {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pass moves the looper clock 100 ms and sleeps 20 ms of real time, so work on other
        // threads can post back. After 500 passes (about 50 s of looper time) it gives up, and the
        // prints still run, with a null toast.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        print(activity.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the view tree depth first. A TextView's text is printed, a ViewGroup's children are
     * visited in order, and any other view prints nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
