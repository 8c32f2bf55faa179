/*
 * Shows the main story screen: a list built from a user map plus four fixed page entries, where
 * picking an entry fetches that account's stories and opens the story viewer. onCreate sets the
 * toolbar and fills the shared page-name list. onStart binds views, the drawer, ads and click
 * listeners, then starts ProcessList. ProcessList copies InstaAction's user map, builds the
 * adapter and calls set_top_value, which fills the labels, wires list clicks and search, and ends
 * in checkPermissions. checkPermissions starts RefreshStories, which relies on the adapter
 * ProcessList made, so this order matters. GetStories shares the stories field and every task
 * reuses the dialog field.
 */
package lorbelix.insta.inside;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressPie;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import lorbelix.insta.inside.Res.CommonString;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ALLStoryActivoty extends AppCompatActivity {
    RelativeLayout page1_content, page2_content, page3_content, page4_content;
    TextView page1_label, page2_label, page3_label, page4_label,head;
    CircularImageView page1_image, page2_image, page3_image, page4_image;
    /**
     * Static, so the map outlives this activity instance; each ProcessList run replaces it with
     * InstaAction's current map.
     */
    public static HashMap<String, String> userMap = new HashMap<>();
    HashMap<String, String> map = null;
    ArrayList<String> newuser = null;
    private AdView mAdView;
    ScrollView scrollView;
    ListAdapter adapter;
    ListView listView;
    EditText search_bar;
    /**
     * A single field for every progress pie. Each ProcessList or GetStories run builds a new one
     * and overwrites it, so a later dismiss acts on the newest pie.
     */
    ACProgressPie dialog;
    ArrayList<String> userNameList = new ArrayList<>();
    Toolbar toolbar;
    PrettyDialog aboutDialog;
    ShimmerTextView label_highlight;
    LinearLayout page_highlight;
    LinearLayout search_container,search_lay,close_drawer;
    ImageButton cancel_search;
    /**
     * Created once per activity instance but configured and started again on every onStart.
     */
    Shimmer shimmer = new Shimmer();

    SlidingRootNav slidingRootNav;
    /**
     * Kept so set_top_value can remove the watcher it added on an earlier run before adding a new
     * one.
     */
    TextWatcher searchWatcher;
    TextView gallery, rate_us, logout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allstory_activoty);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setPageNames();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown on every onStart, not just the first, because the list is reloaded each time.
        Toast.makeText(ALLStoryActivoty.this,"Kindly wait..",Toast.LENGTH_SHORT).show();
        // The drawer is injected on the first onStart only. Everything else to the end of the
        // method runs on every onStart: listeners are re-attached and ProcessList runs again each
        // time the activity becomes visible.
        if (slidingRootNav == null) {
            // The drawer starts closed and is opened by the toolbar toggle, and the content
            // underneath ignores taps while it is open.
            slidingRootNav = new SlidingRootNavBuilder(this)
                    .withToolbarMenuToggle(toolbar)
                    .withMenuOpened(false)
                    .withContentClickableWhenMenuOpened(false)
                    .withMenuLayout(R.layout.drawer_item)
                    .inject();
        }
        // Views are looked up again on each onStart, so the fields always point at the current
        // layout.
        head = (TextView) findViewById(R.id.head);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        gallery = (TextView) findViewById(R.id.gallery_txt);
        rate_us = (TextView) findViewById(R.id.rate_txt);
        logout = (TextView) findViewById(R.id.logout_txt);
        close_drawer=(LinearLayout)findViewById(R.id.close_drawer_txt);
        search_container = (LinearLayout) findViewById(R.id.search_container);
        search_container.setVisibility(View.GONE);
        search_bar = (EditText) findViewById(R.id.search_edittext);
        cancel_search = (ImageButton) findViewById(R.id.cancel_search_btn);
        label_highlight = (ShimmerTextView) findViewById(R.id.label_highlight);
        // Sweeps right to left for 2000 ms after a 3000 ms start delay.
        shimmer.setDuration(2000).setStartDelay(3000).setDirection(Shimmer.ANIMATION_DIRECTION_RTL);
        shimmer.start(label_highlight);
        page_highlight = (LinearLayout) findViewById(R.id.layout_highlight);

        page1_content = (RelativeLayout) findViewById(R.id.page1_content);
        page2_content = (RelativeLayout) findViewById(R.id.page2_content);
        page3_content = (RelativeLayout) findViewById(R.id.page3_content);
        page4_content = (RelativeLayout) findViewById(R.id.page4_content);

        page1_label = (TextView) findViewById(R.id.page_name_1);
        page2_label = (TextView) findViewById(R.id.page_name_2);
        page3_label = (TextView) findViewById(R.id.page_name_3);
        page4_label = (TextView) findViewById(R.id.page_name_4);

        page1_image = (CircularImageView) findViewById(R.id.img_page1);
        page2_image = (CircularImageView) findViewById(R.id.img_page2);
        page3_image = (CircularImageView) findViewById(R.id.img_page3);
        page4_image = (CircularImageView) findViewById(R.id.img_page4);

        // Each tap builds a new dialog and stores it in aboutDialog so the OK callback can dismiss
        // that same instance.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutDialog =new PrettyDialog(ALLStoryActivoty.this);
                aboutDialog.setTitle("About")
                        .setMessage("Developed by © Northwind Apps.\n Contact us at info@northwind.example")
                        .setIconTint(R.color.colorPrimary)
                        .setIcon(R.drawable.ic_info_24dp)
                        .addButton(
                                "OK",
                                R.color.pdlg_color_white,
                                R.color.colorPrimary,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        aboutDialog.dismiss();
                                    }
                                })
                ;

                aboutDialog.show();

            }
        });


        // Swaps the default title for an inflated custom view that shows "Story Saver".
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.actionbar_layout, null);
            TextView titleTV = (TextView) v.findViewById(R.id.title);
            titleTV.setText("Story Saver");
            actionBar.setCustomView(v);
        }

        // A new banner request is made on every onStart.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SharedPreferences pref = getSharedPreferences("instaSave", MODE_PRIVATE);
        // The logged-in name from the "instaSave" preferences, or a placeholder text when none is
        // stored. GetStories passes it on to StorysActivity.
        uname = pref.getString("uname", "No user found!");


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ALLStoryActivoty.this, GalleryActivity.class);
                slidingRootNav.closeMenu();
                startActivity(intent);
            }
        });

        // Tries the store app's market scheme first; if no activity handles it,
        // ActivityNotFoundException sends the user to the store's web page.
        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_package = getPackageName();
                slidingRootNav.closeMenu();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package)));
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ALLStoryActivoty.this, "Log out successful!", Toast.LENGTH_SHORT).show();
                Prefs.setStringPreference(ALLStoryActivoty.this, "false", "value");
                // The stored cookies go too, so the splash no longer restores the session.
                Prefs.setStringPreference(ALLStoryActivoty.this, "", "cooki");
                SharedPreferences sharedPreferences = getSharedPreferences("instaSave", MODE_PRIVATE);
                // clear() removes every key in "instaSave", including uname.
                sharedPreferences.edit().clear().apply();
                slidingRootNav.closeMenu();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish() ensures Back from MainActivity does not return to this logged-out
                // screen.
                finish();

            }
        });

        close_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingRootNav.closeMenu(true);
            }
        });

        // Loaded here and shown only through showInterstitial.
        loadInterstitialAd();

        // Each page tile reads its label text at click time, so it fetches whatever name
        // set_top_value wrote there. Any exception is printed and the tap does nothing.
        page1_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    user = page1_label.getText().toString();
                    new GetStories(user).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        page2_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    user = page2_label.getText().toString();
                    new GetStories(user).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        page3_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    user = page3_label.getText().toString();
                    new GetStories(user).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        page4_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    user = page4_label.getText().toString();
                    new GetStories(user).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts ProcessList; listView and adapter stay null until its onPostExecute runs.
        getUsermap();
    }

    private void getUsermap() {
        new ProcessList().execute();
    }




    /**
     * Runs only from ProcessList.onPostExecute, after listView and adapter exist. Any exception
     * goes to that caller's catch.
     */
    private void set_top_value() {
        page1_label.setText("_dailytrivia_");
        page2_label.setText("winning.notes");
        page3_label.setText("kitchen.stories");
        page4_label.setText("catcomicshub");


        // Without a search, the row position maps directly into the adapter through getItem.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                user = (String) adapter.getItem(position);
                new GetStories(user).execute();

            }
        });

        // The watcher of an earlier onStart is taken off, so one filter runs per keystroke.
        search_bar.removeTextChangedListener(searchWatcher);
        search_bar.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lower-cased with the device locale before it reaches adapter.filter.
                String text = search_bar.getText().toString().toLowerCase(Locale.getDefault());
                final List<String> userList = adapter.filter(text);
                // The click listener is replaced so that a position indexes the filtered list this
                // keystroke returned, not the full adapter.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        user = userList.get(position);
                        new GetStories(user).execute();
                    }
                });
            }
        });
        // Called last, so RefreshStories only starts once the adapter is in place.
        checkPermissions();
    }


    /**
     * Returns true when at least one activity resolves the intent under MATCH_DEFAULT_ONLY; an
     * empty result means no match.
     */
    private boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * The stories that GetStories fetches. It is cleared before each fetch and replaced by the
     * fetch result.
     */
    String uname, user;
    public List<String> stories;

    /**
     * Fetches one page's stories off the main thread. The returned string is always null. The
     * outcome travels through stories and flag.
     */
    private class GetStories extends AsyncTask<Void, String, String> {

        /**
         * Starts true. doInBackground sets it false on an exception or on an empty or null result.
         */
        Boolean flag = true;
        /**
         * This shadows the activity's user field, so the Follow button opens the profile of this
         * task's account.
         */
        String user;

        public GetStories(String user) {
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
            if (stories != null && !stories.isEmpty())
                stories.clear();
            // Replaces the dialog field, so onPostExecute dismisses this task's pie.
            dialog = new ACProgressPie.Builder(ALLStoryActivoty.this)
                    .ringColor(Color.WHITE)
                    .pieColor(Color.WHITE)
                    .updateType(200)
                    .build();
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The network fetch runs off the main thread and replaces the shared stories list
                // with a new one.
                stories = InstaAction.stories(user);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }

            if (stories == null || stories.isEmpty()) {
                flag = false;
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (stories == null || stories.isEmpty()) {
                // The Follow dialog appears only when flag was cleared. The progress pie is
                // dismissed either way.
                if (!flag) {
                    final PrettyDialog pdialog = new PrettyDialog(ALLStoryActivoty.this);
                    pdialog.setTitle("Story unavailable!")
                            .setMessage("Its looks like the pages do not have live stories right now or you don't follow them.\n Click button below to follow this page and get the best entertainment on Instagram")
                            .setIcon(R.drawable.pdlg_icon_info)
                            .setIconTint(R.color.colorPrimaryDark)
                            .addButton(
                                    "Follow",
                                    R.color.pdlg_color_white,
                                    R.color.colorPrimaryDark,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // The "_u" profile link is pinned to the Instagram app
                                            // package. If no activity in that package resolves it,
                                            // the plain profile page is opened instead.
                                            Uri uri = Uri.parse("http://instagram.com/_u/" + user + "/");
                                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                            i.setPackage("com.instagram.android");
                                            if (isIntentAvailable(i)) {
                                                startActivity(i);
                                            } else {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + user + "/")));
                                            }
                                        }
                                    })
                            .show();
                }
                dialog.dismiss();
            } else {
                dialog.dismiss();
                // On success, StorysActivity gets the logged-in uname, not the page name fetched.
                Intent intent = new Intent(getApplicationContext(), StorysActivity.class);
                intent.putExtra("uname", uname);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any contextual action mode still open, such as a text selection in the search
        // bar.
        endActionMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each call starts a RefreshStories before asking for permissions. On denial the method calls
     * itself, so both the request and the refresh happen again.
     */
    private void checkPermissions() {
        new RefreshStories().execute();

        Permissions.check(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, "Read and Write storage permissions are required to download media",
                new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The download folder is only created after both storage permissions are
                        // granted.
                        checkFolder();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        checkPermissions();
                    }
                });
    }

    public void checkFolder() {
        // If folder_name were "X", this gives <external storage>/Download/X/.
        String folder_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + getString(R.string.folder_name) + "/";
        File f = new File(folder_main);
        boolean exists = f.exists();
        // mkdir creates only the last directory, so Download must already exist. The log line runs
        // both when the folder existed and when it was just made; a failed mkdir logs nothing.
        if (exists || f.mkdir()) {
            Log.d("Folder", "Already Created");
        }
    }

    AdRequest adRequestint;
    InterstitialAd mInterstitialAd;

    private void loadInterstitialAd() {
        adRequestint = new AdRequest.Builder().build();
        // Uses the application context and takes the ad unit id from resources.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(adRequestint);
    }

    // Shows the interstitial only once it has finished loading.
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * A raw AsyncTask, so parameters and result are plain Objects.
     */
    class ProcessList extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ACProgressPie.Builder(ALLStoryActivoty.this)
                    .ringColor(Color.WHITE)
                    .pieColor(Color.WHITE)
                    .updateType(200)
                    .build();
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Copies a reference to InstaAction's static map; nothing is fetched here.
            userMap = InstaAction.userMap;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Views are touched on the main thread only.
            listView = (ListView) findViewById(R.id.listView);
            // The adapter is built from the userMap just copied.
            adapter = new ListAdapter(ALLStoryActivoty.this, userMap);
            //Set The Adapter
            listView.setAdapter(adapter);
            dialog.dismiss();
            // Wrapped so that a failure while wiring labels, search or permissions does not crash
            // the callback.
            try {
                set_top_value();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    DatabaseReference databaseReference;

    private class RefreshStories extends AsyncTask<Void, Void, Void> {
        HashMap<String, String> user = new HashMap<>();
        Map<String, String> userResp = new HashMap<>();


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If the call throws, userResp stays the empty map it started as, so the putAll
                // below adds nothing.
                userResp = InstaAction.getUserList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            user.putAll(userResp);
            // refresh is called twice; the second call passes InstaAction.userMap.
            adapter.refresh(user);
            adapter.refresh(InstaAction.userMap);
        }
    }

    /**
     * Sizes a ListView to the full height of its rows so it can sit inside a scrolling parent. It
     * returns early when there is no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // UNSPECIFIED mode means the list's width does not limit how wide a row is measured.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed as convertView, so the adapter can reuse it while
            // measuring.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With 3 rows of 50 px and a 2 px divider, this gives 150 + 2 × 2 = 154 px.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Set and cleared by the action-mode callbacks below, so endActionMode knows whether anything
     * is open.
     */
    private ActionMode mActionMode;

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    private void endActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mActionMode = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }



    /**
     * Called from onCreate. Clearing first stops repeated creation from
     * adding the three names more than once to the shared static list.
     */
    protected void setPageNames() {
        CommonString.pages_name.clear();
        CommonString.pages_name.add("_dailytrivia_");
        CommonString.pages_name.add("catcomicshub");
        CommonString.pages_name.add("winning.notes");
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, Back closes it; otherwise it does the normal activity back.
        if (slidingRootNav.isMenuOpened()) {
            slidingRootNav.closeMenu(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the search button has an action; every item still returns true.
        if (id == R.id.search_menubtn) {
            search_container.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A synthetic down/up pair at (0,0), posted 200 ms after the container is
                    // shown, makes the EditText react as if it had been tapped.
                    search_bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    search_bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 200);
        }
        return true;
    }

    public void cancel_Search(View view) {
        // The catch also covers a call made before ProcessList has created the adapter.
        try {
            search_container.setVisibility(View.GONE);
            // Asks the window to keep the soft keyboard hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            adapter.removeFilter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
