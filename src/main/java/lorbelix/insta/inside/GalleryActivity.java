/*
 * Lists every file in the save folder on external storage and shows each one as a tile through
 * TileAdapter, passing file: URIs so that Picasso can load them.
 */
package lorbelix.insta.inside;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the files saved under Download/Story Saver/ in square tiles.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiles_layout);
        ArrayList<String> saved = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory() + Constants.SAVE_FOLDER_NAME).listFiles();
        // listFiles gives null when the folder does not exist yet or cannot be read, and the grid
        // then stays empty.
        if (files != null) {
            for (File f : files) {
                saved.add(Uri.fromFile(f).toString());
            }
        }
        ((GridView) findViewById(R.id.grid)).setAdapter(new TileAdapter(this, saved));
    }
}
