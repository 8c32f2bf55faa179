/*
 * Shows a splash screen with a loading dialog while SessionCheck, an AsyncTask, tests whether the
 * stored session is still valid. onPreExecute copies the saved cookie, csrf, user id and session
 * id from Prefs into InstaAction. doInBackground calls InstaAction.sessionCheck off the main
 * thread and stores the result in isEnter. onPostExecute then schedules a Timer that opens
 * ALLStoryActivoty if the session holds, or MainActivity if not. Without a network connection
 * nothing is started, so the splash stays on screen.
 */
package lorbelix.insta.inside;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private boolean isEnter;
    private String uname;

    DatabaseReference databaseReference;


    ProgressDialog dialog;
    SessionCheck sessionCheck;
    Timer t;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        databaseReference = FirebaseDatabase.getInstance().getReference("pages");

        // Keeps the screen awake during the check and the timer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.splash_layout);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..");
        // The dialog cannot be cancelled, so back cannot close it while the check runs.
        dialog.setCancelable(false);


        // When BuildC reports no connection, neither the dialog nor the check is started, so
        // nothing here ever opens the next screen.
        if (BuildC.isNetworkConnected(this)) {

            dialog.show();

            sessionCheck = new SessionCheck();
            sessionCheck.execute();


        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
        }
        // A check or timer still pending would open the next screen after the splash is gone.
        if (sessionCheck != null) {
            sessionCheck.cancel(true);
        }
        if (t != null) {
            t.cancel();
        }


    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void dismissDialog(@NonNull Activity activity, @Nullable Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dismissWithTryCatch(dialog);
        }

    }


    public void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the splash and leads to onDestroy's cancels. A pause before the timer
        // fires therefore also stops the move to the next screen.
        finish();
    }


    private class SessionCheck extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SharedPreferences sharedPreferences = getSharedPreferences("instaSave", Context.MODE_PRIVATE);
            // The session is read from where the login stored it; missing keys read as "".
            String cooki = Prefs.getStringPreference(SplashActivity.this, "cooki");
            // Reads from the "instaSave" file, not from Prefs; a missing "uname" reads as "1.0".
            uname = sharedPreferences.getString("uname", "1.0");


            InstaAction.setCookies(cooki);
            InstaAction.setCsrf(Prefs.getStringPreference(SplashActivity.this, "csrf"), null);
            InstaAction.setDs_user_id(Prefs.getStringPreference(SplashActivity.this, "userid"));
            InstaAction.setSessionId(Prefs.getStringPreference(SplashActivity.this, "sessionid"));
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {


                // If this throws, isEnter keeps its earlier value, which is false for a new
                // activity, so a failed check leads to the login screen.
                boolean session = InstaAction.sessionCheck();
                if (session) {

                    Log.d("session", "available");

                } else Log.d("session", "not available");

                isEnter = session;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {

            // hide leaves the dialog attached to the activity; onDestroy dismisses it later.
            dialog.hide();

            final Intent loginIntent = new Intent(getApplicationContext(), MainActivity.class);
            final Intent afterIntent = new Intent(getApplicationContext(), ALLStoryActivoty.class);


            // On first launch the missing "u" key reads as 0 and is then set to 1. Nothing in this
            // class reads it again.
            int appLaunch = getSharedPreferences("instaSave", Context.MODE_PRIVATE).getInt("u", 0);

            if (appLaunch == 0) {
                SharedPreferences.Editor editor = getSharedPreferences("instaSave", Context.MODE_PRIVATE).edit();
                editor.putInt("u", 1);
                editor.apply();
            }


            if (isEnter) {

                t = new Timer();
                // The task fires after 2000 ms on the Timer's own background thread, not on the
                // main thread. Keeping the Timer in t lets onDestroy cancel it.
                t.schedule(new AfterLogin(afterIntent), 2000);

            } else {
                t = new Timer();
                t.schedule(new TimerLogin(loginIntent), 2000);

            }


        }


        class TimerLogin extends TimerTask {

            private final Intent loginIntent;

            TimerLogin(Intent loginIntent) {

                this.loginIntent = loginIntent;

            }

            @Override
            public void run() {

                // Opens the intent it was given, then finishes the splash so back does not return
                // to it; AfterLogin below does the same with the other intent.
                startActivity(loginIntent);

                SplashActivity.this.finish();

            }

        }


        class AfterLogin extends TimerTask {

            private final Intent afterIntent;

            AfterLogin(Intent afterIntent) {

                this.afterIntent = afterIntent;

            }

            @Override
            public void run() {

                startActivity(afterIntent);

                SplashActivity.this.finish();

            }

        }


    }


}
