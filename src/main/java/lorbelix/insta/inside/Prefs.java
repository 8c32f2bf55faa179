/*
 * Static helpers read and write strings in the private preferences file "preferenceName", opening
 * it by name through the given Context on every call. Writes use commit, which saves synchronously
 * and returns whether the save succeeded.
 */
package lorbelix.insta.inside;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	private static final String PREFS_NAME = "preferenceName";
    SharedPreferences sharedPreferences;


    public Prefs(Activity activity)
    {

        // The activity's own preferences file is separate from the file the static helpers use.
        this.sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
    }



    public static boolean setPreference(Context context, String key, String value) {

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.edit().putString(key, value).commit();
    }

    public static String getPreference(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key returns "profilename" here, while getStringPreference returns "" for the
        // same case.
        return pref.getString(key, "profilename");
    }


    /**
     * Takes the value before the key, the reverse of setPreference; both write to the same place
     * in the same way.
     */
    public static boolean setStringPreference(Context context, String value, String key ) {

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.edit().putString(key, value).commit();
    }


    public static String getStringPreference(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

}
