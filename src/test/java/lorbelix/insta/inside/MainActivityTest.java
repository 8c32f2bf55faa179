/*
 * Checks MainActivity's first-run dialogs, and its jump to the story list when a login is already
 * saved in preferences.
 */
package lorbelix.insta.inside;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void disclaimerOnceThenLoginInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(texts(main.disclaimerDialog.getWindow().getDecorView()).contains("Disclaimer"));
        assertTrue(click(main.disclaimerDialog.getWindow().getDecorView(), "OK"));
        // Dismissing the disclaimer leads straight to the login info dialog.
        assertFalse(main.disclaimerDialog.isShowing());
        assertTrue(main.loginInfoDialog.isShowing());
        assertTrue(texts(main.loginInfoDialog.getWindow().getDecorView()).contains("Login Info"));

        // The number of dialogs shown so far is recorded, so the test can show that a second start
        // adds none.
        int shown = ShadowDialog.getShownDialogs().size();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a second start the disclaimer is never built, so its field stays null.
        assertEquals(null, main.disclaimerDialog);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The info button still brings back the login info dialog.
        main.findViewById(R.id.info_btn).performClick();
        assertTrue(main.loginInfoDialog.isShowing());
    }

    @Test
    public void savedLoginRestoresSessionAndOpensStoryList() throws Exception {
        // setStringPreference takes the value before the key. These keys mirror what a web login
        // saves: the value flag, the cookie string, the csrf token, the user id and the session
        // id.
        Prefs.setStringPreference(app, "true", "value");
        Prefs.setStringPreference(app, "csrftoken=c1; sessionid=s1; ds_user_id=7; ", "cooki");
        Prefs.setStringPreference(app, "c1", "csrf");
        Prefs.setStringPreference(app, "7", "userid");
        Prefs.setStringPreference(app, "s1", "sessionid");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarts(ALLStoryActivoty.class);
        assertTrue(main.isFinishing());
        // All four session fields in InstaAction come back from preferences unchanged.
        assertEquals("csrftoken=c1; sessionid=s1; ds_user_id=7; ", InstaAction.getCookies());
        assertEquals("c1", InstaAction.getCsrf());
        assertEquals("7", InstaAction.getDs_user_id());
        assertEquals("s1", InstaAction.getSessionid());
    }
}
