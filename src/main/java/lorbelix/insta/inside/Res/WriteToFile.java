package lorbelix.insta.inside.Res;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class WriteToFile {

    /**
     * Writes content to fileName in the external storage directory. A failure is only logged.
     */
    public static void createFile(String content, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        } catch (IOException e) {
            Log.e("WriteToFile", "could not write " + file, e);
        }
    }
}
