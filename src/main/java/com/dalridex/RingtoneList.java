/*
 * Hosts the ringtone screen: a navigation drawer listing categories from the database and a
 * content frame holding a RingtoneFragment for the chosen category. Both the first category at
 * startup and a drawer tap go through displayView, which sets the static
 * RingtoneFragment.categoryName before committing a new fragment. Action-bar items lead to
 * download, wallpaper, clear, refresh, share and rating actions; download, wallpaper and refresh
 * first pass GrantUriPermission, which may start a runtime permission request whose result comes
 * back through onRequestPermissionsResult and can rerun refreshData. Lifecycle calls are forwarded
 * to the StartApp ad object, and their exceptions are ignored.
 */
package com.dalridex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Screen.MainActivity;
import com.Util.Utility;
import com.Utility.Utils;
import com.valtelor.process.CallWS;
import com.database.DBHelper;
import com.pojo.RingtoneDetails;
import com.evnelia.adapter.ListViewAdapter;
import com.evnelia.adapter.RingtoneListAdapter;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;

public class RingtoneList extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * mDrawerTitle keeps the title captured in onCreate and is shown while the drawer is open.
     * mTitle holds the current category title and is restored when the drawer closes.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ArrayList<RingtoneDetails> navDrawerItems;
    private RingtoneListAdapter adapter;
    DBHelper dbHelper;

    /**
     * Built during field initialisation with this activity as its context, before onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(RingtoneList.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the splash is requested; a failure to show the splash is
        // only printed, so startup continues.
        StartAppSDK.init(RingtoneList.this, getString(R.string.start_app_id), true);
        try {
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.DEEP_BLUE)
                            .setAppName(getString(R.string.app_name))
                            .setLogo(R.drawable.splash_icon)
                            .setOrientation(SplashConfig.Orientation.PORTRAIT)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main);

        // Applies to the whole process: closable objects that are never closed are logged rather
        // than causing a crash.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());

        dbHelper = new DBHelper(RingtoneList.this);

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        // Needs mDrawerList, so it must follow the findViewById calls above.
        setNavDrawerItems();

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.action_bar_color)));
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(R.color.action_bar_color)));

        // The toggle swaps the action-bar title between mDrawerTitle and mTitle and calls
        // invalidateOptionsMenu so that onPrepareOptionsMenu can hide refresh while the drawer is
        // open.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                null, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // Only on a fresh start; after a recreation the fragment manager restores the fragment
        // that was shown, so it is not replaced again.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            if (dbHelper.getFirstCategory().equals("")) {
                // When getFirstCategory returns an empty string no category view is shown, and
                // this alert's OK button leads through the permission check to refreshData.
                showAlertOK(RingtoneList.this, getString(R.string.Alert), getString(R.string.refresh_msg));
            } else
                displayView(dbHelper.getFirstCategory(), 0);
        }

    }

    public void setNavDrawerItems() {

        navDrawerItems = dbHelper.getNavDrawerItems();

        // When there are no items no adapter is set, and the drawer stays empty.
        if (navDrawerItems.size() > 0) {
            adapter = new RingtoneListAdapter(getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ringtone_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch (item.getItemId()) {
            // Each permission-gated item returns true even when GrantUriPermission is false and
            // the action is skipped; a later granted result runs refreshData through
            // CheckPermissionGranted.
            case R.id.action_download_all_files:
                if (GrantUriPermission())
                    downloadAllFiles();
                return true;

            case R.id.action_wallpaper:
                if (GrantUriPermission())
                    startWallpaperActivity();
                return true;

            case R.id.action_clear_data:
                clearMediaStoreData();
                return true;

            case R.id.action_refresh:
                if (GrantUriPermission())
                    refreshData();
                return true;

            case R.id.action_share:
                shareApp();
                return true;

            case R.id.action_rating:
                ratingApp();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void clearMediaStoreData() {
        // Needs no permission check and acts on whichever category was last passed to displayView,
        // read from the static RingtoneFragment.categoryName.
        dbHelper.deleteAllRingtoneData(this, RingtoneFragment.categoryName);
    }

    private void startWallpaperActivity() {
        startActivity(new Intent(RingtoneList.this, MainActivity.class));
    }

    /**
     * Network and data connection are checked before the confirmation dialog and checked again
     * inside the YES handler, because they may change while the dialog is open.
     */
    private void downloadAllFiles() {
        if (Utils.isNetworkAvailable(RingtoneList.this)) {
            if (Utils.isDataConnectionAvailable(RingtoneList.this)) {


                AlertDialog.Builder builder = new AlertDialog.Builder(RingtoneList.this);
                builder.setTitle(R.string.Alert);
                builder.setMessage(R.string.Are_you_sure_download_all);
                builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Playback is stopped and the last played row's icon set back to play
                            // before downloading. A failure here is only printed, so the download
                            // step still runs.
                            Mp3Player.getInstance().reset();
                            if (ListViewAdapter.prePlayedIV != null) {
                                ListViewAdapter.prePlayedIV.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // When this returns no items for the current category, the Download_Alert
                        // message is shown instead of the download popup.
                        ArrayList<RingtoneDetails> ringtoneItems = dbHelper.getAllRingtoneData(RingtoneList.this, RingtoneFragment.categoryName);

                        if (ringtoneItems.size() > 0) {
                            if (Utils.isNetworkAvailable(RingtoneList.this)) {
                                if (Utils.isDataConnectionAvailable(RingtoneList.this)) {
                                    Utils.showPopUpFrDwnLoadSelectedMultipleFiles(RingtoneList.this, ringtoneItems);
                                } else {
                                    Utils.showAlertOK(RingtoneList.this, getString(R.string.NetworkDataAlert), getString(R.string.Please_check_network_data_connection));
                                }
                            } else {
                                Utils.showAlertOK(RingtoneList.this, getString(R.string.NetworkAlert), getString(R.string.Please_check_network_connection));
                            }

                        } else {
                            Utils.showAlertOK(RingtoneList.this, getString(R.string.Download_Alert), getString(R.string.Downloaded_All_Ringtone_Files));
                        }
                    }

                });
                builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                Utils.showAlertOK(RingtoneList.this, getString(R.string.NetworkDataAlert), getString(R.string.Please_check_network_data_connection));
            }
        } else {
            Utils.showAlertOK(RingtoneList.this, getString(R.string.NetworkAlert), getString(R.string.Please_check_network_connection));
        }
    }

    private void shareApp() {
        try {
            if (Utils.isNetworkAvailable(RingtoneList.this)) {
                if (Utils.isDataConnectionAvailable(RingtoneList.this)) {
                    // The application id is appended directly after the App_Link string with no
                    // separator, and the app name and link are joined by a single space.
                    String shareApp = getString(R.string.app_name) + " " + getString(R.string.App_Link) + BuildConfig.APPLICATION_ID;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.OpenAppWithPlayStoreMsg));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.ShareAppVia)));

                } else {
                    Utils.showAlertOK(this, getString(R.string.NetworkDataAlert), getString(R.string.Please_check_network_data_connection));
                }
            } else {
                Utils.showAlertOK(this, getString(R.string.NetworkAlert), getString(R.string.Please_check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ratingApp() {
        // If no app can open the store URL, startActivity throws; the outer catch only prints the
        // exception.
        try {
            if (Utils.isNetworkAvailable(RingtoneList.this)) {
                if (Utils.isDataConnectionAvailable(RingtoneList.this)) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.PlayStoreAppCommonURL) + BuildConfig.APPLICATION_ID)));

                } else {
                    Utils.showAlertOK(this, getString(R.string.NetworkDataAlert), getString(R.string.Please_check_network_data_connection));
                }
            } else {
                Utils.showAlertOK(this, getString(R.string.NetworkAlert), getString(R.string.Please_check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms with the user first. On YES, playback is reset and the playing row's icon restored
     * before a new CallWS is executed with this activity.
     */
    private void refreshData() {

        if (Utils.isNetworkAvailable(RingtoneList.this)) {
            if (Utils.isDataConnectionAvailable(RingtoneList.this)) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RingtoneList.this);
                alertDialog.setTitle(getString(R.string.Alert));
                alertDialog.setMessage(R.string.Are_you_want_to_update_list);
                alertDialog.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {
                            Mp3Player.getInstance().reset();
                            if (ListViewAdapter.prePlayedIV != null) {
                                ListViewAdapter.prePlayedIV.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new CallWS(RingtoneList.this).execute();
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.create().show();

            } else {
                Utils.showAlertOK(this, getString(R.string.NetworkDataAlert), getString(R.string.Please_check_network_data_connection));
            }
        } else {
            Utils.showAlertOK(this, getString(R.string.NetworkAlert), getString(R.string.Please_check_network_connection));
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content view
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // Only the refresh item is hidden; the other action items stay visible while the drawer is
        // open.
        menu.findItem(R.id.action_refresh).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item

            try {
                // Playback is reset before switching categories, and the previously playing row's
                // icon is returned to play.
                Mp3Player.getInstance().reset();
                if (ListViewAdapter.prePlayedIV != null) {
                    ListViewAdapter.prePlayedIV.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Assumes each drawer row is a RelativeLayout whose first child is the TextView
            // holding the category name; any other row layout throws ClassCastException here.
            RelativeLayout rowLayout = (RelativeLayout) view;

            TextView textView = (TextView) rowLayout.getChildAt(0);


            displayView(textView.getText().toString(), position);
        }
    }

    /**
     * The category drives both the fragment's content and the title, while position only marks the
     * drawer's checked and selected row.
     */
    public void displayView(String category, int position) {
        // update the main content by replacing fragments
        RingtoneFragment objFragment = new RingtoneFragment();
        // Set before the commit because the new fragment reads it in onResume. The commit runs
        // asynchronously, so that happens after this method returns.
        RingtoneFragment.categoryName = category;
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.frame_container,
                        objFragment).commit();

        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
        setTitle(category);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so that displayView and the drawer-close callback both show the same stored
        // title in the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after the state is restored so the toggle's indicator matches whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded so the toggle can adjust its indicator to the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Unlike a plain alert, this OK button runs the permission check and, if it passes, the
     * refresh confirmation.
     */
    public void showAlertOK(final Activity activity, String strTitle, String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(strTitle);
        builder.setMessage(strMessage);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (GrantUriPermission())
                    refreshData();
            }
        });
        builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Ad lifecycle errors are swallowed here and in onResume and onBackPressed, so they
            // never interrupt the activity's own handling.
            startAppAd.onPause();
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            startAppAd.onResume();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Every return to this activity after it was stopped passes the permission check and, if
        // it passes, shows the refresh confirmation again.
        if (GrantUriPermission())
            refreshData();

    }

    @Override
    public void onBackPressed() {
        try {
            startAppAd.onBackPressed();
        } catch (Exception e) {
        }

        super.onBackPressed();
    }

    //----------------------------------Runtime Permission-----------------------------------------
    boolean status = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns early only when both arrays are empty; otherwise only the first permission and
        // its result are handled.
        if (permissions.length == 0 && grantResults.length == 0) {
            return;
        }
        CheckPermissionGranted(permissions[0], grantResults[0], requestCode);
    }

    /**
     * Walks Utility's permission list together with its parallel array of request codes, and
     * leaves the shared status field set to its result. On Android R and later, codes 110 and 111
     * count as granted without a check; on P and earlier, code 111 does too. Any other entry that
     * HasRuntimePermission reports missing is requested with its code, and the loop stops with
     * false. For example, with codes 110 and 112 on R, entry 0 sets true, then a missing
     * permission at entry 1 is requested and false is returned. An empty list returns false.
     */
    public boolean GrantUriPermission() {
        status = false;

        for (int i = 0; i < Utility.Instance().GetPermissionList().length; i++) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utility.Instance().Get_PERMISSION_REQUEST_CODE()[i] == 110) {
                status = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utility.Instance().Get_PERMISSION_REQUEST_CODE()[i] == 111) {
                status = true;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Utility.Instance().Get_PERMISSION_REQUEST_CODE()[i] == 111) {
                if (Utility.Instance().Get_PERMISSION_REQUEST_CODE()[i] == 111) {
                    status = true;
                }
            } else if (!Utility.Instance().HasRuntimePermission(RingtoneList.this, Utility.Instance().GetPermissionList()[i])) {
                status = false;
                Utility.Instance().RequestRuntimePermission(RingtoneList.this, Utility.Instance().GetPermissionList()[i], Utility.Instance().Get_PERMISSION_REQUEST_CODE()[i]);
                break;
            } else if (!Utility.Instance().HasRuntimePermission(RingtoneList.this, Utility.Instance().GetPermissionList()[i])) {
                status = false;
                Utility.Instance().RequestRuntimePermission(RingtoneList.this, Utility.Instance().GetPermissionList()[i], Utility.Instance().Get_PERMISSION_REQUEST_CODE()[i]);
                break;
            } else
                status = true;
        }

        return status;
    }

    /**
     * On a grant, request codes below 114 rerun GrantUriPermission, so the next missing permission
     * is requested or, once all pass, refreshData starts; codes of 114 and above only set status.
     * On a denial, the permission and its code are passed to ShowRequestPermissionRationale.
     */
    private void CheckPermissionGranted(String permission, int GrantResult, int requestCode) {
        if (GrantResult == PackageManager.PERMISSION_GRANTED) {
            status = true;
            if (requestCode < 114) {
                if (GrantUriPermission())
                    refreshData();
            }
        } else {
            status = false;
            Utility.Instance().ShowRequestPermissionRationale(RingtoneList.this, permission, requestCode);
        }
    }

}
