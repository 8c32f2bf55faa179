package lorbelix.insta.inside;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

/**
 * Cookie handling for the WebView login. One instance lives in App.
 */
public class FBhelper {

    private final Context context;

    public FBhelper(Context context) {
        this.context = context;
    }

    public void createCookiManger(Activity activity) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * True when the WebView cookie string holds a logged-in session: sessionid and ds_user_id,
     * both with values.
     */
    public boolean valadateCooki(String cooki) {
        if (cooki == null || cooki.isEmpty()) {
            return false;
        }
        boolean session = false, user = false;
        for (String cook : cooki.split(";")) {
            String[] pair = cook.trim().split("=", 2);
            if (pair.length == 2 && !pair[1].isEmpty()) {
                session |= pair[0].equals("sessionid");
                user |= pair[0].equals("ds_user_id");
            }
        }
        return session && user;
    }
}
