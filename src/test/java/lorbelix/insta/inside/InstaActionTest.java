/*
 * Calls InstaAction's static API directly against the InstagramServer that AppTest starts. The
 * tests check the result strings that login returns, the server-side session check and story
 * fetching. They also check the parsing rules that turn a WebView cookie string into stored
 * cookies, preferences and a CSRF token.
 */
package lorbelix.insta.inside;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InstaActionTest extends AppTest {

    @Test
    public void loginByNameAndPassword() throws Exception {
        // login reports its result as a string, not as a boolean.
        assertEquals("true", InstaAction.login("demo", "demo123"));
        assertEquals("1001", InstaAction.getDs_user_id());
        // Each cookie in the stored string ends with a semicolon and a space, so the session id is
        // matched together with that terminator.
        assertTrue(InstaAction.getCookies().contains("sessionid=" + InstaAction.getSessionid() + "; "));
        assertEquals(4, InstaAction.userMap.size());
        assertTrue(InstaAction.userMap.get("travel.daily").endsWith("/media/travel.daily.jpg"));
        assertTrue(InstaAction.sessionCheck());
    }

    @Test
    public void loginFailures() throws Exception {
        // A wrong password, an unknown user and empty fields give three different result strings.
        assertEquals("false", InstaAction.login("demo", "wrong"));
        assertEquals("1.1", InstaAction.login("nobody", "secret"));
        assertEquals("bad-request", InstaAction.login("", ""));
        assertFalse(InstaAction.sessionCheck());
        // After only failed logins, the user list stays empty.
        assertTrue(InstaAction.getUserList().isEmpty());
        // A cookie string that looks complete but holds a session the server rejects must still
        // fail the check.
        InstaAction.setCookies("csrftoken=t; sessionid=expired; ds_user_id=1001; ");
        assertFalse(InstaAction.sessionCheck());
    }

    @Test
    public void storiesOfAnAccountWithoutStoriesOrUnknown() throws Exception {
        InstaAction.login("demo", "demo123");
        // An account without stories yields an empty list.
        assertTrue(InstaAction.stories("kitchen.stories").isEmpty());
        InstaAction.stories("travel.daily");
        assertEquals(1, InstaAction.storyList.size());
        assertEquals(1, InstaAction.videoMap.size());
        // An unknown account is expected to give one entry, not zero.
        assertEquals(1, InstaAction.stories("no.such.account").size());
    }

    @Test
    public void profileIdScrape() throws Exception {
        assertEquals("2004", InstaAction.getUserId("catcomicshub"));
        assertEquals("abab", InstaAction.getUserId(""));
    }

    @Test
    public void webViewCookiesAreFilteredAndStored() {
        LoginWithFB login = Robolectric.buildActivity(LoginWithFB.class).create().get();
        InstaAction.extractsetcookifb("mid=m1; ig_did=x; csrftoken=t1; sessionid=s1; ds_user_id=7", login);
        // ig_did is dropped, while mid, csrftoken, sessionid and ds_user_id are kept in input
        // order, each followed by a semicolon and a space.
        assertEquals("mid=m1; csrftoken=t1; sessionid=s1; ds_user_id=7; ", InstaAction.getCookies());
        assertEquals("t1", InstaAction.getCsrf());
        assertEquals("t1", Prefs.getStringPreference(login, "csrf"));
        assertEquals("7", Prefs.getStringPreference(login, "userid"));
        assertEquals("s1", Prefs.getStringPreference(login, "sessionid"));

        // An empty sessionid and a ds_user_id containing = each leave 1.1 as the stored value, and
        // the earlier csrf token survives.
        InstaAction.extractsetcookifb("sessionid=; ds_user_id=a=b", login);
        assertEquals("1.1", InstaAction.getSessionid());
        assertEquals("1.1", InstaAction.getDs_user_id());
        assertEquals("t1", InstaAction.getCsrf());
    }

    @Test
    public void csrfRules() {
        // An explicit token wins over the cookie string.
        InstaAction.setCsrf("given", "csrftoken=parsed; ");
        assertEquals("given", InstaAction.getCsrf());
        InstaAction.setCsrf(null, "mid=m; csrftoken=parsed; sessionid=s; ");
        assertEquals("parsed", InstaAction.getCsrf());
        // A cookie string without csrftoken keeps the previous token; only null for both arguments
        // clears it.
        InstaAction.setCsrf(null, "mid=m; ");
        assertEquals("parsed", InstaAction.getCsrf());
        InstaAction.setCsrf(null, null);
        assertNull(InstaAction.getCsrf());
    }
}
