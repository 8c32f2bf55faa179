/*
 * Shows a snapshot of InstaAction.storyList in a grid and, on a tap, downloads that story on a
 * background task. When InstaAction.videoMap has a video address for the tapped thumbnail, the
 * video is fetched instead of the image. Each tap builds its own SaveStory with a
 * NotificationUtils made from the tapped position. That helper is told when the download starts,
 * as progress arrives, and at the end, where it is either cancelled on failure or given an intent
 * that opens the saved file.
 */
package lorbelix.insta.inside;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the stories in InstaAction.storyList. Tapping one saves it, the video when the entry is
 * a video thumbnail, under Download/Story Saver/ with a progress notification.
 */
public class StorysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiles_layout);
        // Copies the list, so later changes to the static InstaAction.storyList cannot shift the
        // positions that the click handler looks up.
        final ArrayList<String> stories = new ArrayList<>(InstaAction.storyList);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new TileAdapter(this, stories));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String url = stories.get(position);
                String video = InstaAction.videoMap.get(url);
                // A fresh task runs for every tap, and the tapped position is the id passed to
                // NotificationUtils.
                new SaveStory(position).execute(video != null ? video : url);
            }
        });
    }

    /**
     * Downloads one story into the save folder, reporting progress in its own notification.
     */
    private class SaveStory extends AsyncTask<String, Integer, File> {
        private final NotificationUtils notification;

        SaveStory(int id) {
            notification = new NotificationUtils(getApplicationContext(), id);
        }

        @Override
        protected void onPreExecute() {
            notification.onPre();
        }

        @Override
        protected File doInBackground(String... urls) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(urls[0]).openConnection();
                File folder = new File(Environment.getExternalStorageDirectory() + Constants.SAVE_FOLDER_NAME);
                folder.mkdirs();
                // The file takes the last path segment of the URL, so a query string is dropped:
                // for example, .../media/trivia2.mp4?x=1 is saved as trivia2.mp4. A later download
                // with the same name overwrites the earlier file.
                File file = new File(folder, Uri.parse(urls[0]).getLastPathSegment());
                // getContentLength is -1 when the server sends no length, and then no progress is
                // published.
                int length = con.getContentLength();
                try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        total += n;
                        if (length > 0) {
                            // Integer percent: after 4096 of 16384 bytes, 4096 * 100 / 16384 gives
                            // 25.
                            publishProgress(total * 100 / length);
                        }
                    }
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            notification.onProgress(100, progress[0], false);
        }

        @Override
        protected void onPostExecute(File file) {
            // A null file means the download failed, so the notification is removed instead of
            // being left at partial progress.
            if (file == null) {
                notification.cancel();
                Toast.makeText(StorysActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            notification.onPost();
            // The MIME type is looked up from the file extension. An extension that is not known
            // gives null, and the intent then carries no type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
            Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
            // The immutable PendingIntent wraps the ACTION_VIEW intent for the saved file and is
            // handed to the notification helper.
            notification.setPending(PendingIntent.getActivity(getApplicationContext(), 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
    }
}
