/*
 * Shows the app's start screen in fullscreen with a custom typeface and a bounce-in animation,
 * then decides whether the user stays here. On the first run it shows a disclaimer dialog whose OK
 * button chains into a login info dialog. If the stored "value" preference is "true", the saved
 * session values are handed to InstaAction and the activity moves on to ALLStoryActivoty and
 * finishes. Otherwise the user stays until loginAction opens LoginWithFB.
 */
package lorbelix.insta.inside;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fujiyuu75.sequent.Animation;
import com.fujiyuu75.sequent.Sequent;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MainActivity extends AppCompatActivity {


    String loginValue;

    TextView textView;


    RelativeLayout relativeLayout;

    AnimationDrawable animationDrawable;
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);


        textView = (TextView) findViewById(R.id.textView);
        // Loads the font from the app's assets each time the activity is created; createFromAsset
        // throws if the asset is missing.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "billabong.ttf");
        textView.setTypeface(myTypeface);

        relativeLayout = (RelativeLayout) findViewById(R.id.activity_splash);

        SharedPreferences pref = getSharedPreferences("FirstTime",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();


        // A missing key reads as "yes", so a fresh install shows the dialog once. The flag is
        // written as "no" before the dialog appears, so it will not show again even if the user
        // leaves without pressing OK.
        if (pref.getString("first", "yes").equals("yes")) {

            edit.putString("first", "no");
            edit.apply();
            showDialog();

        }

        // Runs the bounce-in animation over the views inside the root layout, after a delay of
        // 200.
        Sequent.origin((ViewGroup) findViewById(R.id.activity_splash)).delay(200).anim(this, Animation.BOUNCE_IN)
                .start();


        // getStringPreference returns "" for a missing key, so a user who has never logged in
        // fails the check below and stays on this screen.
        loginValue = Prefs.getStringPreference(this, "value");

        if (loginValue.equals("true")) {

            // Copies the cookie, csrf, user id and session id saved in the same Prefs store into
            // InstaAction before the next screen starts; the second csrf argument is passed as
            // null.
            InstaAction.setCookies(Prefs.getStringPreference(this, "cooki"));

            InstaAction.setCsrf(Prefs.getStringPreference(this, "csrf"), null);
            InstaAction.setDs_user_id(Prefs.getStringPreference(this, "userid"));
            InstaAction.setSessionId(Prefs.getStringPreference(this, "sessionid"));


            Intent intent = new Intent(this, ALLStoryActivoty.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so pressing back from the story
            // screen does not return here.
            finish();
        }

    }

    /**
     * These are kept as fields so that showLoginInfoDialog can close the disclaimer, and so that
     * the login dialog's own callback can dismiss it.
     */
    PrettyDialog disclaimerDialog,loginInfoDialog;

    private void showDialog() {

        disclaimerDialog = new PrettyDialog(this)
                .setTitle("Disclaimer")
                .setMessage("1. Re-uploading image/video stories and is NOT encouraged, please seek owner approval.\n2. This app is not affiliated with Instagram.\n3. Any unauthorized downloading or re-uploading of contents and/or violations of Intellectual property rights is the sole responsibility of the user.")
                .setIconTint(R.color.colorPrimary)
                .setIcon(R.drawable.ic_info_24dp)
                .addButton("OK", R.color.pdlg_color_white, R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // The OK button passes null because the View parameter is not
                                // read.
                                showLoginInfoDialog(null);
                            }
                        });

        disclaimerDialog.show();




    }


    /**
     * Closes the disclaimer only if it exists and is still showing. It then builds a new login
     * info dialog on each call, replacing whatever the field held before.
     */
    public void showLoginInfoDialog(View view){

        if(disclaimerDialog!=null && disclaimerDialog.isShowing()){
            disclaimerDialog.dismiss();
        }

        loginInfoDialog = new PrettyDialog(this)
                .setTitle("Login Info")
                .setIconTint(R.color.colorPrimary)
                .setIcon(R.drawable.ic_info_24dp)
                .setMessage("Use your Instagram username and password to login into app.\nKindly note: We do not store your password or any other private data")
                .addButton("OK", R.color.pdlg_color_white, R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                               // The field already holds this dialog, because it is assigned
                               // before show() runs and the click can only happen after that.
                               loginInfoDialog.dismiss();
                            }
                        });

        loginInfoDialog.show();
    }


    /**
     * Opens the login screen and finishes this one, so backing out of login does not return to the
     * start screen.
     */
    public void loginAction(View view) {

        Intent intent = new Intent(this, LoginWithFB.class);
        startActivity(intent);

        finish();
    }


    /**
     * Any exception thrown by dismiss is printed instead of being passed on to the caller.
     */
    public void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();



        // The animation is started only when one is set and not already running, and onPause stops
        // it. This keeps it running only while the screen is visible.
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (animationDrawable != null && animationDrawable.isRunning())
            animationDrawable.stop();
    }

}
