/*
 * The start: runs the app in its host here, Robolectric, with the content-server stand-in serving
 * stubs/content. It builds RingtoneList through create, start and resume, prints the screen, then
 * taps each text given in -Dtaps (comma-separated, see Device.tap; "Back" leaves the wallpaper
 * screen) and prints the screen after each.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.Screen.MainActivity;
import com.dalridex.RingtoneList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(Paths.get(System.getProperty("content", "stubs/content")));
        try {
            Device.setUp();
            Activity ringtoneList = Robolectric.buildActivity(RingtoneList.class).create().start().postCreate(null).resume().visible().get();
            Activity current = ringtoneList;
            Device.settle(current);
            print(current, "start");
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                // "Back" only points the printing and tapping back at ringtoneList; unlike a
                // device's back press, MainActivity is not finished and RingtoneList is not
                // resumed.
                if (tap.trim().equals("Back")) {
                    current = ringtoneList;
                } else {
                    Device.tap(current, tap.trim());
                }
                Intent started;
                while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // Permission-request intents are dropped here, where a device would show its
                    // permission dialog.
                    if (started.getAction() != null && started.getAction().endsWith("REQUEST_PERMISSIONS")) {
                        continue;
                    }
                    System.out.println("started: " + started + " " + started.getExtras());
                    if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                        current = Robolectric.buildActivity(MainActivity.class, started).setup().get();
                        Device.settle(current);
                    }
                }
                print(current, tap.trim());
            }
        } finally {
            server.stop();
        }
    }

    private static int toasts;

    private static void print(Activity activity, String step) {
        System.out.println("== " + step + " ==");
        System.out.print(Device.screen(activity));
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
    }
}
