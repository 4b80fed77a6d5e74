/*
 * Activity that sets up a toolbar with a navigation drawer and sends each drawer or settings-menu
 * choice to another screen, a logout prompt or a location lookup. initToolbar wires the toolbar,
 * the drawer toggle and the item listener. It is not called from this class, so it has to be
 * invoked once a layout holding the drawer, toolbar and navigation view is set. A drawer tap
 * reaches onNavigationItemSelected, which calls one view method and then closes the drawer. The
 * location flow checks providers and permission, shows the inherited progress dialog and hands the
 * shared locationResult callback to MyLocation. The fix it gets is stored in the session before
 * the location matches screen opens.
 */
package com.melrezo.action;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.EntypoModule;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.joanzapata.iconify.fonts.MeteoconsModule;
import com.joanzapata.iconify.fonts.SimpleLineIconsModule;
import com.joanzapata.iconify.fonts.TypiconsModule;
import com.joanzapata.iconify.fonts.WeathericonsModule;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.melrezo.entity.LocationEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.utilility.CustomDialog;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MyLocation;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Date;

public class SlidingMenuActivity extends CommonActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code checked in onRequestPermissionsResult; only results carrying this code start a
     * location lookup there.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_LOCATION = 1979;

    /**
     * Mail entry from the drawer; delegates to retrieveInitialMails, which checks the session
     * before opening the mail screen.
     */
    private void viewmailMs() {
        retrieveInitialMails(super.getApplication());
    }

    private void viewSettingsMs() {
        Intent i = new Intent();
        // CLEAR_TOP reuses an existing SettingsActivity in the task, finishing the activities
        // above it, instead of stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(this, SettingsActivity.class);
        // Started for a result with request code 0; this activity stays on the back stack beneath
        // settings.
        startActivityForResult(i, 0);
    }

    /**
     * Opens the mail screen only when the session holds login details; with none stored the user
     * is logged out through the inherited logMeOut and nothing is started.
     */
    private void retrieveInitialMails(Application applicationContext) {
        LoginEntity login = SessionEngine.retrieveLoginDetails(this);
        if (login == null) {
            super.logMeOut();
            return;
        }
        this.startActivity(new Intent(this, MailScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * initialize toolbar and set fonts
     */
    protected void initToolbar() {
        // Expects the current layout to contain top_toolbar, drawer_layout and navigation; the
        // toolbar becomes the support action bar so the drawer toggle can draw its icon in it.
        Toolbar toolbarActionBar = findViewById(R.id.top_toolbar);
        setSupportActionBar(toolbarActionBar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbarActionBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to whether the drawer is open, so the first display
        // shows the right state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.navigation);
        // Drawer item taps are routed to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);
        Menu navigationMenu = navigationView.getMenu();
        // Icon font modules are registered here, before the IconDrawable icons below are built
        // from FontAwesome glyphs.
        initFonts();

        // Each drawer item gets a FontAwesome icon tinted njcolor at action bar size; findItem
        // returns null for an id the menu lacks, so the menu resource must define all ten ids.
        navigationMenu.findItem(R.id.nav_mail).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_envelope).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_myprofile).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_user).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_search).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_search).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_viewedme).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_binoculars).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_favorites).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_star).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_mymatches).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_heart).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_matches_location).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_map_marker).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_winks).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_smile_o).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_portal).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_home).colorRes(R.color.njcolor).actionBarSize());
        navigationMenu.findItem(R.id.nav_logout).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_sign_out).colorRes(R.color.njcolor).actionBarSize());


        ActionBar actionBar = getSupportActionBar();
        // The null check covers a theme without an action bar; otherwise the title text is hidden.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The bye item's title is rebuilt as a span over the whole string, so it renders in
        // njcolor rather than the default menu text color.
        MenuItem byeItem = navigationMenu.findItem(R.id.bye);
        SpannableString s = new SpannableString("Bye");
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.njcolor)), 0, s.length(), 0);
        byeItem.setTitle(s);

    }

    @Override
    protected void onStop() {
        // Hides and drops the inherited progress dialog when the screen leaves view; clearing the
        // field makes gotLocation skip its own hide later.
        if (progress != null && progress.isShowing()) {
            progress.hide();
            progress = null;
        }
        super.onStop();
    }

    private void initFonts() {
        // Registers nine icon font modules with Iconify, once for every initToolbar run.
        Iconify.with(new FontAwesomeModule())
                .with(new EntypoModule())
                .with(new TypiconsModule())
                .with(new MaterialModule())
                .with(new MaterialCommunityModule())
                .with(new MeteoconsModule())
                .with(new WeathericonsModule())
                .with(new SimpleLineIconsModule())
                .with(new IoniconsModule());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the settings menu into the toolbar; returning true makes it visible.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed or absent does the
        // superclass back handling run.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    private void viewMyProfileMs() {
        // The profile view needs the logged-in username; without stored login details the user is
        // logged out instead and no profile opens.
        LoginEntity login = SessionEngine.retrieveLoginDetails(this);
        if (login == null) {
            logMeOut();
            return;
        }
        super.invokeViewProfile(login.getUsername(), "MenuScreenActivity", false);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // At most one branch runs per tapped id; an unknown id does nothing but still closes the
        // drawer below.
        if (id == R.id.nav_mail) {
            viewmailMs();
        } else if (id == R.id.nav_myprofile) {
            viewMyProfileMs();
        } else if (id == R.id.nav_search) {

            viewSearchScreenMs();
        } else if (id == R.id.nav_viewedme) {
            viewedmeList();
        } else if (id == R.id.nav_favorites) {
            viewFavouriteMs();
        } else if (id == R.id.nav_mymatches) {
            viewMyMatchesMs();
        } else if (id == R.id.nav_winks) {

            viewWinkScreenMs();
        } else if (id == R.id.nav_portal) {
            viewPortalMs();
        } else if (id == R.id.nav_matches_location) {
            tinderScreen();
        } else if (id == R.id.nav_logout) {
            logoutMs();
        } else if (id == R.id.action_settings) {
            viewSettingsMs();
        }
        // The drawer is closed after every selection, including ones that finished this activity;
        // returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    private void viewMatchesLocation() {
        // The saved scrollMatchesEntity preference is cleared first, so it is gone even when the
        // location checks below stop the flow.
        SharedPreferenceManager.removeValue(this, "scrollMatchesEntity");
        // With both the GPS and network providers off, the user is offered the system location
        // settings and no permission is requested.
        if (!isLocationServiceEnabled()) {
            showMessageDialog("Alert", "You need to enable location first", this);
            return;
        }
        // Permissions.check asks for fine location, showing the rationale text when needed; a
        // grant starts the lookup, and a denial shows an explanatory dialog after the library's
        // own handling.
        Permissions.check(this/*context*/, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}/*permissions*/, "We need to access your GPS to get your location"/*rationale*/, new Permissions.Options()
                        .setSettingsDialogTitle("Warning!")
                        .setRationaleDialogTitle("Info"),
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        retrieveLocation();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        showLocationMessageDialog("Alert", "We need your location to locate matches around you", SlidingMenuActivity.this);
                    }


                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MyLocation myLocation = new MyLocation();
        switch (requestCode) {
            // Only this request code is handled; other codes fall through the switch with no
            // action. A grant starts the lookup without the progress dialog that retrieveLocation
            // shows.
            case MY_PERMISSIONS_REQUEST_READ_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    myLocation.getLocation(this, locationResult);

                } else {
                    Log.i("erere", "eeeee");
                }
                return;
            }
        }
    }

    private void retrieveLocation() {

        // The dialog is stored in the inherited field so gotLocation and onStop can hide it; it
        // must be set before getLocation, whose callback clears it.
        progress = MessagesUtil.createProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.msg_retrieving_location));
        progress.show();
        MyLocation myLocation = new MyLocation();
        myLocation.getLocation(this, locationResult);
    }

    /**
     * Shared callback for both lookup paths. Example: a fix at 51.5, -0.12 becomes a
     * LocationEntity stamped with the current epoch milliseconds and is stored in the session
     * under cuurentLocation. Its address string is then shown and the location matches screen
     * opens.
     */
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {

        @Override
        public void gotLocation(Location location) {
            // Posted to the main thread because it hides and shows dialogs and starts an activity,
            // which must happen on the UI thread whatever thread MyLocation calls back on.
            SlidingMenuActivity.this.runOnUiThread(() -> {
                if (progress != null) {
                    progress.hide();
                    progress = null;
                }
                // A null location means no fix was obtained; the error dialog ends the flow and
                // nothing is stored.
                if (location == null) {
                    showErrorDialog(SlidingMenuActivity.this);
                    return;
                }
                Double latitude = location.getLatitude();
                Double longitude = location.getLongitude();
                LocationEntity entity = new LocationEntity();
                entity.setDateRead(new Date().getTime());
                entity.setLatitude(latitude);
                entity.setLongitude(longitude);
                String currentAddress = MelreZoUtil.getCompleteAddressString(SlidingMenuActivity.this, latitude, longitude);
                SessionEngine.getSession().put("cuurentLocation", entity);
                showInvokeServiceDialog(currentAddress);
            });

        }
    };

    /**
     * Returns true when either the GPS or the network provider is enabled; an exception from a
     * query counts that provider as disabled, so a device with neither enabled reports false.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) this.
                getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        boolean networkEnabled = false;
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (gpsEnabled || networkEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Shows the resolved address as a long Snackbar over this activity's content view, then opens
     * the location matches screen with CLEAR_TOP.
     */
    public void showInvokeServiceDialog(String address) {
        Snackbar.make(findViewById(android.R.id.content), address, Snackbar.LENGTH_LONG)
                .show();
        this.startActivity(new Intent(this, LocationMatchesScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Dialog for the disabled-location case: Ok opens the system location source settings from the
     * given activity, Cancel only dismisses. The window background takes the melreZoDlg color.
     */
    public void showMessageDialog(String title, String message, Activity currentActivity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(currentActivity);
        builder
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        currentActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }
                );
        Dialog dlg = builder.create();
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(currentActivity.getResources().getColor(R.color.melreZoDlg)));
        dlg.show();
    }

    /**
     * Same styling as showMessageDialog but with a single Ok button that only dismisses; shown
     * after location permission is denied.
     */
    public void showLocationMessageDialog(String title, String message, Activity currentActivity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(currentActivity);
        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()
                );
        Dialog dlg = builder.create();
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(currentActivity.getResources().getColor(R.color.melreZoDlg)));
        dlg.show();
    }


    /**
     * Logout is confirmed first; the session ends only when OK is chosen in showDialog.
     */
    private void logoutMs() {
        showDialog(this, "Status", "Logout?");
    }

    /**
     * Ends the session through the inherited logOutMain; called from the logout confirmation's OK
     * button.
     */
    public void signOutActivityClose() {

        this.logOutMain();
    }

    /**
     * Builds a LogoutTheme dialog whose title, message and button labels are all tinted njcolor
     * through retrieveString. OK calls signOutActivityClose; Cancel has no listener, so it only
     * dismisses. A null title leaves the dialog without one, but message must not be null since
     * toString is called on it.
     */
    public void showDialog(Activity activity, String title, CharSequence message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.LogoutTheme);

        final AlertDialog alert = dialog.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (title != null) {
            dialog.setTitle(retrieveString(title));
        }
        dialog.setMessage(retrieveString(message.toString()));
        SpannableString positiveString = retrieveString("OK");
        SpannableString negativeString = retrieveString("Cancel");

        DialogInterface.OnClickListener positiveListener =
                (dialogInterface, i) -> {
                    signOutActivityClose();
                };


        dialog.setPositiveButton(positiveString, positiveListener);
        dialog.setNegativeButton(negativeString, null);
        dialog.show();
    }

    /**
     * Wraps text in one span from 0 to its length colored njcolor; for example Cancel gets a
     * single span over its six characters.
     */
    private SpannableString retrieveString(String str) {
        SpannableString s = new SpannableString(str);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.njcolor)), 0, s.length(), 0);
        return s;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            viewSettingsMs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void viewSearchScreenMs() {

        // Search, portal and tinder screens finish this activity after starting, so back does not
        // return here; the other destinations leave it on the stack.
        this.startActivity(new Intent(this.getApplication(), SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private void viewedmeList() {
        this.startActivity(new Intent(this, ViewedMeScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void viewFavouriteMs() {
        this.startActivity(new Intent(this, ViewFavouritesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void viewMyMatchesMs() {
        this.startActivity(new Intent(this, MyMatchScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void viewWinkScreenMs() {
        retrieveInitialWinks(this);
    }

    private void retrieveInitialWinks(Activity activity) {
        // The wink screen is started from the passed activity with CLEAR_TOP, like the other list
        // screens.
        activity.startActivity(new Intent(activity, WinkScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void viewPortalMs() {
        this.startActivity(new Intent(this.getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private void tinderScreen() {
        this.startActivity(new Intent(this.getApplication(), TinderActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

}
