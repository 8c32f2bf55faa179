/*
 * Checks where the splash screen leads. It opens MainActivity when no login is saved, the story
 * list when a saved web login passes the session check, and nothing without network. Nothing is
 * opened later once the splash has been left. The timing tests sleep past the splash's two-second
 * wait before looking for a started activity, so a delayed launch would have been recorded.
 */
package lorbelix.insta.inside;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    @Test
    public void withoutSavedLoginOpensMainActivity() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarts(MainActivity.class);
    }

    @Test
    public void restoresTheWebLoginAndOpensTheStoryList() throws Exception {
        webLogin();
        // Clears the launches and the static session left by the web login, so the splash must
        // rebuild the session from preferences alone.
        shadowOf(app).clearNextStartedActivities();
        forgetSession();

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarts(ALLStoryActivoty.class);
        // The followed-accounts list is fetched again along the splash path.
        assertEquals(4, InstaAction.userMap.size());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Logging out from the story list must clear the saved login, so the next splash goes to
        // MainActivity.
        Robolectric.buildActivity(ALLStoryActivoty.class).setup().get().logout.performClick();
        assertStarts(MainActivity.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarts(MainActivity.class);
    }

    @Test
    public void withoutNetworkStaysOnTheSplash() throws Exception {
        // With no active network info, the device reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Sleeps past the two-second wait, then idles the looper once, so any delayed start would
        // already be queued.
        Thread.sleep(2500);
        await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashOpensNothingLater() throws Exception {
        // Left while the session check is still running, then while the two seconds run.
        List<Runnable> check = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(check::add);
        // The session check task is queued but held, and the activity is destroyed before it runs.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Releasing the task afterwards makes the check finish against a destroyed activity, which
        // must start nothing.
        check.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The second run waits until the check dialog closes, then leaves during the two-second
        // delay.
        await(() -> !splash.get().dialog.isShowing());
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
