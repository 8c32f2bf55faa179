package lorbelix.insta.inside;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Loads the signup page in a WebView and checks the cookies on each navigation. Once valadateCooki
 * accepts them, it stores them through InstaAction and opens ALLStoryActivoty.
 */
public class LoginWithFB extends AppCompatActivity {
    String TAG = "LoginWithFB";
    private  WebView mWebview;
    private ProgressBar progressBar;
    private FBhelper fBhelper;

    /**
     * Built at field init so the chrome client holds this activity.
     */
    private WebCrome webChromeClient = new WebCrome(this);



    private void initView() {
        mWebview = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);




    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startWebview() {
        fBhelper = App.getApp().getHelper();

        fBhelper.createCookiManger(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Third-party cookies are accepted so cookies from other domains in the login flow are
            // kept. Both settings need API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }





        // Applied only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebview.getSettings().setSavePassword(false);
        }



        mWebview.setWebViewClient(new WebViewClass(this));

        mWebview.setWebChromeClient(webChromeClient);
        mWebview.loadUrl("https://www.instagram.com/accounts/signup/");


    }



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        setContentView(R.layout.activity_login_with_fb);
        // Must run before startWebview, which uses mWebview.
        initView();
        startWebview();
    }

    protected void onDestroy() {
        ((ViewGroup)mWebview.getParent()).removeView(mWebview);
        mWebview.destroy();
        super.onDestroy();
    }

    private class WebCrome extends WebChromeClient {

        LoginWithFB authWithFacebookActivity = null;



        private WebCrome(LoginWithFB authWithFacebookActivity) {
            this.authWithFacebookActivity = authWithFacebookActivity;
        }

        // Shows the progress bar and hides the page until loading completes
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);


            if (newProgress < 100) {
                this.authWithFacebookActivity.progressBar.setVisibility(View.VISIBLE);
                this.authWithFacebookActivity.mWebview.setVisibility(View.GONE);
            } else {
                this.authWithFacebookActivity.progressBar.setVisibility(View.GONE);
                this.authWithFacebookActivity.mWebview.setVisibility(View.VISIBLE);
            }


        }

    }

    private class WebViewClass extends WebViewClient {

        LoginWithFB authWithFacebookActivity = null;

        private WebViewClass(LoginWithFB authWithFacebookActivity) {
            this.authWithFacebookActivity = authWithFacebookActivity;
        }

        @RequiresApi(
                api = Build.VERSION_CODES.JELLY_BEAN
        )
        @SuppressLint("NewApi")
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

          // Both overloads share one handler so old and new API levels behave the same.
          return loginActivity(view,request.getUrl().toString());

        }



        @RequiresApi(
                api = Build.VERSION_CODES.JELLY_BEAN
        )
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


           return  loginActivity(view,url);

        }

        // Loads the url and, once the session cookies are present, stores them and opens the story list
        @RequiresApi(

                api = Build.VERSION_CODES.JELLY_BEAN
        )
        private boolean loginActivity(WebView view, String url) {
            // Opens the Play Store app for this link instead of the WebView.
            if (url.contains("play.google.com/store/apps/details?id=com.instagram.android")) {
                Log.e(TAG,"first_if");
                Intent intent =new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                startActivity(intent);
                Log.e(TAG,"play.google.com/store/apps/details?id=com.instagram.android");


            } else {
                // Replaces the Facebook OAuth dialog with the Instagram login page.
                if (url.contains("https://m.facebook.com/v2.2/dialog/oauth?channel")){
                    view.loadUrl("https://www.instagram.com/accounts/login/");
                    return false;

                }else {
                    // Every other URL is loaded by hand, and then the cookies held for it are
                    // checked.
                    view.loadUrl(url);
                    String cooki =CookieManager.getInstance().getCookie(url);

                    if (authWithFacebookActivity.fBhelper.valadateCooki(cooki)){

                        InstaAction.extractsetcookifb(cooki,LoginWithFB.this);
                        view.stopLoading();
                        Log.e(TAG,"success");
                        // The Prefs key "value" set to "true" marks a completed login.
                        Prefs.setStringPreference(LoginWithFB.this,"true","value");
                        LoginWithFB.this.finish();
                        Intent intent =new Intent(authWithFacebookActivity.getApplicationContext(), ALLStoryActivoty.class);
                        startActivity(intent);
                        LoginWithFB.this.finish();

                    }

                }
            }
            // true tells the WebView the URL was handled here.
            return true;
        }

        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            Log.e(TAG,"onReceivedError");

        }



    }


}
