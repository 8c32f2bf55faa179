/*
 * Robolectric tests of the story grid and the gallery. Each test fills InstaAction's state, builds
 * StorysActivity and clicks grid items, then checks what the downloads leave behind:
 * notifications, toasts, and files under Download/Story Saver in external storage. GalleryActivity
 * is then built to count the saved files.
 */
package lorbelix.insta.inside;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StorysActivityTest extends AppTest {

    static GridView grid(android.app.Activity activity) {
        return activity.findViewById(R.id.grid);
    }

    @Test
    public void savesImageAndVideoThenGalleryShowsThem() throws Exception {
        InstaAction.login("demo", "demo123");
        InstaAction.stories("_dailytrivia_");
        GridView stories = grid(Robolectric.buildActivity(StorysActivity.class).setup().get());
        // One grid entry per story of the account; the second entry's view must be a
        // SquareImageView.
        assertEquals(2, stories.getAdapter().getCount());
        assertTrue(stories.getAdapter().getView(1, null, stories) instanceof SquareImageView);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(stories).performItemClick(0);
        shadowOf(stories).performItemClick(1);
        // The count keeps only notifications whose text is Download Completed, so other
        // notifications cannot end the wait early; two means both clicks finished.
        await(() -> shadowOf(notifications).getAllNotifications().stream().filter(n ->
                "Download Completed".equals(n.extras.getString(Notification.EXTRA_TEXT))).count() == 2);
        for (Notification n : shadowOf(notifications).getAllNotifications()) assertNotNull(n.contentIntent);

        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Story Saver");
        // The video must begin with the line the server's video() repeats for that name. The image
        // must equal placeholder.png byte for byte, because the server returns those bytes for
        // every media path not ending in .mp4.
        assertTrue(new String(Files.readAllBytes(new File(folder, "trivia2.mp4").toPath())).startsWith("stand-in video trivia2.mp4"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/standin/placeholder.png").toPath()),
                Files.readAllBytes(new File(folder, "trivia1.jpg").toPath()));

        // The gallery is built after both downloads and must list exactly the two saved files.
        GridView gallery = grid(Robolectric.buildActivity(GalleryActivity.class).setup().get());
        assertEquals(2, gallery.getAdapter().getCount());
    }

    @Test
    public void failedDownloadCancelsItsNotification() throws Exception {
        // A path under /gone/ matches no route or account name on the insta.web server, which
        // answers 404, so this download fails.
        InstaAction.storyList.addAll(Arrays.asList(System.getProperty("insta.web") + "/gone/x.jpg"));
        GridView stories = grid(Robolectric.buildActivity(StorysActivity.class).setup().get());
        shadowOf(stories).performItemClick(0);
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero notifications must remain after the failure.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void galleryWithoutSavedFilesIsEmpty() {
        assertEquals(0, grid(Robolectric.buildActivity(GalleryActivity.class).setup().get()).getAdapter().getCount());
    }
}
