/*
 * Drives the story-list screen against the InstagramServer that AppTest starts, where the demo
 * account has four featured pages and four followed accounts. The open helper logs in, grants
 * storage, builds the activity and waits for the background load to fill the adapter. It then
 * clears recorded launches, so each test sees only the starts it causes itself. The tests tap real
 * views and then read started intents, the static InstaAction lists, or files written to external
 * storage.
 */
package lorbelix.insta.inside;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ALLStoryActivotyTest extends AppTest {
    /**
     * Kept so that a test can step the same activity through pause, stop and restart after open
     * has built it.
     */
    ActivityController<ALLStoryActivoty> controller;

    /** Logged in against the stand-in, storage granted, the list loaded from the reels tray. */
    ALLStoryActivoty open() throws Exception {
        InstaAction.login("demo", "demo123");
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(ALLStoryActivoty.class).setup();
        ALLStoryActivoty list = controller.get();
        // The list is filled by background work, so the looper is polled until all four followed
        // accounts are in the adapter.
        await(() -> list.adapter != null && list.adapter.getCount() == 4);
        // Drops launches made during setup, so that later assertStarts and nextStarted calls see
        // only what a tap starts.
        shadowOf(app).clearNextStartedActivities();
        return list;
    }

    @Test
    public void listsPagesAndAccountsAndCreatesTheSaveFolder() throws Exception {
        ALLStoryActivoty list = open();
        // The labels and the accounts overlap but differ: kitchen.stories is only a page label,
        // and travel.daily is only a followed account.
        assertEquals(Arrays.asList("_dailytrivia_", "winning.notes", "kitchen.stories", "catcomicshub"), Arrays.asList(
                list.page1_label.getText().toString(), list.page2_label.getText().toString(),
                list.page3_label.getText().toString(), list.page4_label.getText().toString()));
        // Only membership is checked here, not order.
        assertTrue(list.adapter.username.containsAll(Arrays.asList("_dailytrivia_", "winning.notes", "catcomicshub", "travel.daily")));
        // Builds row 0 directly and checks that it shows the first username, which ties the row
        // views to adapter.username.
        assertTrue(texts(list.listView.getAdapter().getView(0, null, list.listView)).contains(list.adapter.username.get(0)));
        // The save folder exists because storage permission was granted before setup.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/Story Saver").isDirectory());
    }

    @Test
    public void comingBackKeepsOneDrawerAndRebuildsTheList() throws Exception {
        ALLStoryActivoty list = open();
        ListAdapter first = list.adapter;
        // As on a device, the worker that rebuilds the list gets its turn after the screen is laid out.
        List<Runnable> work = new ArrayList<>();
        // Holds back AsyncTask work instead of running it, so that the resume cycle and a second
        // of looper time finish first.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Restores the real executor and then releases the held tasks, so the list rebuild runs
        // only after the screen has settled.
        work.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        // A new adapter, installed on the ListView and filled again, shows that the list was
        // rebuilt rather than reused.
        await(() -> list.adapter != first && list.listView.getAdapter() == list.adapter && list.adapter.getCount() == 4);
        // Counting the gallery label's text across the whole window catches a second drawer added
        // on resume, so exactly one copy must exist.
        assertEquals(1, Collections.frequency(texts(list.getWindow().getDecorView()), list.gallery.getText().toString()));
    }

    @Test
    public void storageIsAskedForAgainUntilGrantedThenTheFolderIsCreated() throws Exception {
        InstaAction.login("demo", "demo123");
        // Storage is not granted here, so setup hands off to the permissions library's
        // PermissionsActivity.
        Robolectric.buildActivity(ALLStoryActivoty.class).setup();
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Story Saver");
        // The first pass denies and the second grants. After the denial the folder must still be
        // missing and the request must be made again.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Each pass builds the permissions screen from the next started intent, so a denial
            // has to launch a fresh request for the second pass to find one.
            PermissionsActivity asker = Robolectric.buildActivity(PermissionsActivity.class, nextStarted()).setup().get();
            String[] asked = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
            assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(asked));
            assertFalse(folder.exists());
            asker.onRequestPermissionsResult(1, asked, new int[]{answer, answer});
        }
        // The folder appears only after the grant.
        assertTrue(folder.isDirectory());
    }

    @Test
    public void searchFiltersOpensTheTappedRowAndCancels() throws Exception {
        ALLStoryActivoty list = open();
        shadowOf(list).clickMenuItem(R.id.search_menubtn);
        assertEquals(View.VISIBLE, list.search_container.getVisibility());
        // Typing alone filters the list, and cat leaves just catcomicshub.
        list.search_bar.setText("cat");
        assertEquals(Arrays.asList("catcomicshub"), list.adapter.username);
        // Row 0 of the filtered list is tapped, so the stories opened must be those of
        // catcomicshub rather than those of the first row of the full list.
        shadowOf(list.listView).performItemClick(0);
        assertStarts(StorysActivity.class);
        // InstaAction.storyList is already filled by the time StorysActivity is started.
        assertTrue(InstaAction.storyList.get(0).endsWith("/media/comic1.jpg"));

        list.findViewById(R.id.cancel_search_btn).performClick();
        assertEquals(View.GONE, list.search_container.getVisibility());
        // Cancelling the search brings all four accounts back.
        assertEquals(4, list.adapter.getCount());
    }

    @Test
    public void featuredPageOpensItsStories() throws Exception {
        ALLStoryActivoty list = open();
        list.page1_content.performClick();
        assertStarts(StorysActivity.class);
        String web = System.getProperty("insta.web");
        // The featured page fills storyList with its thumbnails in order and maps the second
        // thumbnail to its video in videoMap.
        assertEquals(Arrays.asList(web + "/media/trivia1.jpg", web + "/media/trivia2.jpg"), InstaAction.storyList);
        assertEquals(web + "/media/trivia2.mp4", InstaAction.videoMap.get(web + "/media/trivia2.jpg"));
        // The story data is also written to user.txt on external storage; only the video name is
        // checked in it.
        String saved = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "user.txt").toPath()));
        assertTrue(saved.contains("trivia2.mp4"));
    }

    @Test
    public void pageWithoutStoriesOffersToFollowIt() throws Exception {
        ALLStoryActivoty list = open();
        list.page3_content.performClick();
        // The dialog is built after background work, so the test waits until one with this title
        // appears.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Story unavailable!"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), "Follow"));
        Intent follow = nextStarted();
        // Follow opens the profile address built from the page's name.
        assertEquals("http://instagram.com/kitchen.stories/", follow.getDataString());
    }

    /**
     * Presses every ImageButton in the toolbar, the navigation icon among them, and then requires
     * the drawer to be open.
     */
    static void openDrawer(ALLStoryActivoty list) {
        for (int i = 0; i < list.toolbar.getChildCount(); i++) {
            if (list.toolbar.getChildAt(i) instanceof ImageButton) list.toolbar.getChildAt(i).performClick();
        }
        assertTrue(list.slidingRootNav.isMenuOpened());
    }

    @Test
    public void drawerItemsAndAbout() throws Exception {
        ALLStoryActivoty list = open();
        list.head.performClick();
        assertTrue(texts(list.aboutDialog.getWindow().getDecorView()).contains("About"));

        // Back and the close button must each shut an open drawer.
        openDrawer(list);
        list.onBackPressed();
        assertFalse(list.slidingRootNav.isMenuOpened());
        openDrawer(list);
        list.close_drawer.performClick();
        assertFalse(list.slidingRootNav.isMenuOpened());

        list.gallery.performClick();
        assertStarts(GalleryActivity.class);
        list.rate_us.performClick();
        // Activity checking is off at this point, so the market intent from the first rate tap is
        // simply recorded as started.
        assertEquals("market://details?id=lorbelix.insta.inside", nextStarted().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lorbelix.insta.inside"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser only for the web store address and turns activity checking on. The
        // market intent then fails to resolve, and the second tap must fall back to the web
        // address.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        list.rate_us.performClick();
        assertEquals(web.getDataString(), nextStarted().getDataString());
        shadowOf(app).checkActivities(false);

        // Logout must save the string false under value, open MainActivity and finish this screen.
        list.logout.performClick();
        assertStarts(MainActivity.class);
        assertEquals("false", Prefs.getStringPreference(app, "value"));
        assertTrue(list.isFinishing());
    }
}
