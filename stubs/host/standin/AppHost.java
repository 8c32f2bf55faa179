// Stand-in for the Android device that hosts the app: starts the Instagram stand-in, points the
// app at it, launches the manifest's launcher activity in Robolectric (through App, as Android
// would), runs the main looper and timers, follows each activity the app starts, and prints each
// screen and dialog as it appears. Run it with the start command in README.md.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static final long QUIET_MS = 5000, MAX_MS = 30000, STEP_MS = 100;

    @Test
    public void run() throws Exception {
        InstagramServer server = new InstagramServer(0);
        System.setProperty("insta.web", server.address());
        System.setProperty("insta.api", server.address());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        Set<Dialog> seen = new HashSet<>();
        long quiet = 0;
        // Unlike a device, which keeps running until closed, the loop stops after 30 s in all, or
        // after 5 s without a new screen or dialog. Each step sleeps 100 ms of real time and then
        // moves the main looper's clock on by the same amount.
        for (long t = 0; t < MAX_MS && quiet < QUIET_MS; t += STEP_MS, quiet += STEP_MS) {
            if (next != null) {
                // An intent for another package is only printed and the app keeps running here,
                // where a device would start that package's activity.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("== leaves the app: " + next);
                } else {
                    if (current != null) {
                        current.pause().stop();
                        if (current.get().isFinishing()) current.destroy();
                    }
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup();
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("== " + current.get().getClass().getSimpleName());
                    print(current.get().getWindow().getDecorView(), "   ");
                }
                quiet = 0;
            }
            for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (dialog.isShowing() && seen.add(dialog)) {
                    System.out.println("   [dialog]");
                    print(dialog.getWindow().getDecorView(), "     ");
                    quiet = 0;
                }
            }
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            next = shadowOf(app).getNextStartedActivity();
        }
        server.stop();
    }

    /** Prints the shown texts under a view, one a line. */
    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", "\n" + indent));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
