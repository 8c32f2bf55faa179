package lorbelix.insta.inside;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.InstagramServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the Instagram stand-in, which is started once a JVM and
 * named by the insta.web and insta.api settings before InstaAction reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;

    @Before
    public void host() throws Exception {
        if (System.getProperty("insta.web") == null) {
            String address = new InstagramServer(0).address();
            System.setProperty("insta.web", address);
            System.setProperty("insta.api", address);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        forgetSession();
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
    }

    /** Empties InstaAction's static session and lists, as a fresh start of the app has them. */
    static void forgetSession() {
        InstaAction.storyList.clear();
        InstaAction.videoMap.clear();
        InstaAction.userMap.clear();
        InstaAction.setCookies(null);
        InstaAction.setCsrf(null, null);
        InstaAction.setSessionId(null);
        InstaAction.setDs_user_id(null);
    }

    /** Runs the main looper until the condition holds, giving background tasks time. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    Intent nextStarted() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The shown texts under a view, such as a dialog's title, message and buttons. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the first view under root that shows the text. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Logs in as a user does in LoginWithFB's WebView: the WebView holds the session cookies that
     * the stand-in gave, and the next navigation hands them to the app.
     */
    LoginWithFB webLogin() throws Exception {
        InstaAction.login("demo", "demo123");
        String url = System.getProperty("insta.web") + "/";
        CookieManager.getInstance().setCookie(url, "csrftoken=" + InstaAction.getCsrf());
        CookieManager.getInstance().setCookie(url, "sessionid=" + InstaAction.getSessionid());
        CookieManager.getInstance().setCookie(url, "ds_user_id=" + InstaAction.getDs_user_id());
        LoginWithFB login = Robolectric.buildActivity(LoginWithFB.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return login;
    }

    void assertStarts(Class<? extends Activity> activity) throws InterruptedException {
        Intent intent = nextStarted();
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(activity.getName()));
    }
}
