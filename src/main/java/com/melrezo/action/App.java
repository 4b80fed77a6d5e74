/*
 * Application subclass that stores itself in a static field when created and builds the app-wide
 * dependency component from a network module and a database module. The server address comes from
 * one of two string resources, chosen by MelreZoUtil.isSimulator().
 */
package com.melrezo.action;

import androidx.multidex.MultiDexApplication;

import com.melrezo.component.AppComponent;
import com.melrezo.component.DaggerAppComponent;
import com.melrezo.module.DatabaseModule;
import com.melrezo.module.NetworkModule;
import com.melrezo.utilility.MelreZoUtil;

public class App extends MultiDexApplication {

    /**
     * Set in onCreate, so getApp() returns null until the application object has been created.
     */
    private static App sApp;
    private static final String BASE_URL = "https://backend.example/";
    private static final String BASE_URL_DEV = "http://10.0.2.2:8080/";
    private AppComponent appComponent;

    public static App getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;

        // Both branches build the same graph with the same DatabaseModule. They differ only in
        // which string resource supplies the server address, and each gets a trailing slash
        // appended.
        if(MelreZoUtil.isSimulator()){
            appComponent = DaggerAppComponent.builder()
                    .networkModule(new NetworkModule(this, getResources().getString(R.string.server_simulator_ip)+"/"))
                    .databaseModule(new DatabaseModule(this))
                    .build();
        }else{
            appComponent = DaggerAppComponent.builder()
                    .networkModule(new NetworkModule(this, getResources().getString(R.string.server_ip)+"/"))
                    .databaseModule(new DatabaseModule(this))
                    .build();
        }


    }

    /**
     * Null until onCreate has run.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
