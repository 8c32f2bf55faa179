/*
 * Checks the web login screen. A finished login through AppTest.webLogin stores the session in
 * preferences and moves on to the story list. Other addresses are routed by the WebViewClient
 * without saving a login or starting anything.
 */
package lorbelix.insta.inside;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginWithFBTest extends AppTest {

    @Test
    public void webLoginStoresTheSessionAndOpensStoryList() throws Exception {
        LoginWithFB login = webLogin();
        assertEquals("true", Prefs.getStringPreference(app, "value"));
        assertEquals(InstaAction.getSessionid(), Prefs.getStringPreference(app, "sessionid"));
        assertEquals("1001", Prefs.getStringPreference(app, "userid"));
        // The whole cookie string is saved under cooki, so that a later start can rebuild the
        // session from it.
        assertTrue(Prefs.getStringPreference(app, "cooki").contains("sessionid="));
        assertStarts(ALLStoryActivoty.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signupPageFacebookSwapStoreLinkAndNoSession() throws Exception {
        LoginWithFB login = Robolectric.buildActivity(LoginWithFB.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals("https://www.instagram.com/accounts/signup/", shadowOf(web).getLastLoadedUrl());

        // Returning false lets the view go on, yet the client has already loaded the login page in
        // place of the OAuth dialog.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/v2.2/dialog/oauth?channel=f1"));
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.instagram.android");
        // A store web link is turned into a market intent.
        assertEquals("market://details?id=com.instagram.android", nextStarted().getDataString());

        // Other pages are loaded by the client itself, and with no session cookies nothing is
        // saved or started.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.instagram.com/explore/"));
        assertEquals("https://www.instagram.com/explore/", shadowOf(web).getLastLoadedUrl());
        assertEquals("", Prefs.getStringPreference(app, "value"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
