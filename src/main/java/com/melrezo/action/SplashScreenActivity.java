/*
 * Startup screen that initializes Firebase and App Center, shows the app version, then checks
 * connectivity on a background thread. When online, that background step also prepares the local
 * database and puts the country list into the session. The main thread then opens the login
 * screen. When offline, a toast is shown and the exit screen replaces the splash. Each routing
 * branch finishes the splash, so it does not stay on the back stack.
 */
package com.melrezo.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.melrezo.entity.TestWebSiteEntity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SplashScreenActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("it works");
        FirebaseApp.initializeApp(this);

        setContentView(R.layout.splashscreen);
        TextView versionTxt = findViewById(R.id.versionTxt);
        // Starts App Center with analytics and crash reporting for the whole application.
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
        String version = null;
        // versionName feeds the label; any lookup failure leaves it null, which hides the label
        // while INVISIBLE keeps its space.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (version != null) {
            versionTxt.setText("v" + version);
        } else {
            versionTxt.setVisibility(View.INVISIBLE);
        }
        // The connectivity check starts only after the layout and version label are ready.
        init();
    }

    private void init() {
        // isOnline runs on the io scheduler and routing runs on the main thread. The subscription
        // is kept in disposableList. The null that isOnline returns offline reaches fromCallable as
        // an error, which routes as the offline result.
        Disposable background = Observable.fromCallable(
                this::isOnline)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(testWebSiteEntity -> {
                    this.onPostExecute(testWebSiteEntity);
                }, error -> this.onPostExecute(null));
        disposableList.add(background);
    }

    /**
     * Runs on the io thread. Returns null when there is no active network, or when the network is
     * neither connected nor connecting. Otherwise it returns a result marked true even if the
     * database work below throws, since that exception is only printed.
     */
    public TestWebSiteEntity isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return null;
        }

        TestWebSiteEntity result = new TestWebSiteEntity();
        result.setResult(true);
        try {
            // Prepares the database, caches the country list in the session under countryList,
            // then runs queryHelper.init; both inherited helpers are closed in finally whether or
            // not this succeeds.
            queryHelper.createDataBase();
            List<String> countryList = queryHelper.retrieveListOfCountry();
            SessionEngine.getSession().put("countryList", countryList);
            queryHelper.init();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queryHelper != null) {
                queryHelper.close();
            }
            if (dataBaseHelper != null) {
                dataBaseHelper.close();
            }
        }
        return result;
    }

    /**
     * Runs on the main thread. A null result shows the offline toast and opens the exit screen,
     * and a false result opens the exit screen without the toast. Any other result logs both
     * version numbers and opens the login screen.
     */
    private void onPostExecute(TestWebSiteEntity result) {
        if (result == null) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.splashscreen_offline), 2);
            startActivity(new Intent(getApplication(), SplashScreenExitActivity.class));
            finish();
            return;
        }
        if (!result.isResult()) {
            startActivity(new Intent(getApplication(), SplashScreenExitActivity.class));
            finish();
            return;
        }
        Integer androidVersion = getVersion();
        Integer backendVersion = result.getCurrentVersion();
        Logger.log("###############" + androidVersion);
        Logger.log("###############" + backendVersion);
        if (androidVersion != null && backendVersion != null) {
            if (androidVersion >= backendVersion) {
            }
        }
        startActivity(new Intent(getApplication(), LoginActivity.class));
        finish();

    }

    /**
     * Returns the installed versionCode, or 0 when the package info cannot be found.
     */
    public int getVersion() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // cleanUp has an empty body, so pause and destroy reduce to the superclass steps.
        cleanUp();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        cleanUp();
        super.onPause();
    }

    public void cleanUp() {
    }
}
