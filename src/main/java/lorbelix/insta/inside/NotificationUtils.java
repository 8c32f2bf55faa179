/*
 * Keeps a single download progress notification, posted under the id given to the constructor.
 * onPre must run first, because it creates the notification manager and builder that every other
 * method uses. onProgress and setPending repost the notification with their changes, onPost
 * switches the text to completed, and cancel removes it.
 */
package lorbelix.insta.inside;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {

    private NotificationCompat.Builder builder;
    private int id;
    private Context context;
    private NotificationManager notifManager;


    public NotificationUtils(Context context, int id) {
        this.context = context;
        this.id = id;
    }


    public void onPre() {

        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        String title = context.getResources().getString(R.string.app_name);
        builder.setContentTitle(title)
                .setContentText("Download on Progress")
                .setSmallIcon(R.drawable.ic_cloud_download_black_24dp);

        // A max of 0 with indeterminate set shows a busy bar before any size is known.
        builder.setProgress(0, 0, true);
        builder.setTicker("Download Started");
        notifManager.notify(id, builder.build());

    }


    public void onProgress(int max, int progress, boolean indeterminate) {

        // The progress value is shown with a "%" sign as it is, so for the text to match the bar,
        // max should be 100. For example, max 200 with progress 100 gives a half-full bar labelled
        // "100%".
        String percent = progress + "%";
        builder.setContentInfo(percent);
        builder.setProgress(max, progress, indeterminate);
        notifManager.notify(id, builder.build());
    }


    /**
     * Only changes the builder and never calls notify. The completed state becomes visible only
     * when something reposts it, such as setPending.
     */
    public void onPost() {

        // A max of 0 that is not indeterminate removes the progress bar.
        builder.setProgress(0, 0, false);
        builder.setContentInfo("");
        builder.setContentText("Download Completed");
        builder.setTicker("Download Completed");
        builder.setSmallIcon(R.drawable.ic_cloud_download_black_24dp);
        builder.setAutoCancel(true);


    }


    public void setPending(PendingIntent pending) {

        builder.setContentIntent(pending);
        notifManager.notify(id, builder.build());

    }


    public void cancel() {
        notifManager.cancel(id);
    }

}
