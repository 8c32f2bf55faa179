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
        assertTrue(texts(main.dialog1.getWindow().getDecorView()).contains("Disclaimer"));
        assertTrue(click(main.dialog1.getWindow().getDecorView(), "OK"));
        assertFalse(main.dialog1.isShowing());
        assertTrue(main.dialog2.isShowing());
        assertTrue(texts(main.dialog2.getWindow().getDecorView()).contains("Login Info"));

        int shown = ShadowDialog.getShownDialogs().size();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, main.dialog1);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        main.findViewById(R.id.info_btn).performClick();
        assertTrue(main.dialog2.isShowing());
    }

    @Test
    public void savedLoginRestoresSessionAndOpensStoryList() throws Exception {
        Prefs.setStringPreference(app, "true", "value");
        Prefs.setStringPreference(app, "csrftoken=c1; sessionid=s1; ds_user_id=7; ", "cooki");
        Prefs.setStringPreference(app, "c1", "csrf");
        Prefs.setStringPreference(app, "7", "userid");
        Prefs.setStringPreference(app, "s1", "sessionid");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarts(ALLStoryActivoty.class);
        assertTrue(main.isFinishing());
        assertEquals("csrftoken=c1; sessionid=s1; ds_user_id=7; ", InstaAction.getCookies());
        assertEquals("c1", InstaAction.getCsrf());
        assertEquals("7", InstaAction.getDs_user_id());
        assertEquals("s1", InstaAction.getSessionid());
    }
}
