/*
 * Stores the signed-in user's name, password, token, id and a save timestamp in the app's private
 * shared preferences, and can remove part of them again.
 */
package com.melrezo.utilility;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrezo.entity.LoginEntity;

import java.util.Date;

public class LoginUtility {
    private final Context currentContext;


    public LoginUtility(Context packageContext) {
        this.currentContext = packageContext;
    }

    public void saveLoginEntity(LoginEntity loginEntity) {
        SharedPreferences settings = currentContext.getSharedPreferences(MelreZoConstants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // All puts share one editor, so each commit writes every change made so far, and the last
        // commit repeats the full set.
        editor.putString("username", loginEntity.getUsername()).commit();
        editor.putString("password", loginEntity.getPassword()).commit();
        editor.putString("token", loginEntity.getToken()).commit();
        editor.putString("userId", loginEntity.getUserId()).commit();
        // The save time is stored as milliseconds since the epoch.
        editor.putLong("updatedate", new Date().getTime()).commit();
        editor.commit(); // Very important
    }

    public void cleanUpLoginEntity() {
        SharedPreferences prefs = currentContext.getSharedPreferences(MelreZoConstants.PREFS_NAME, Context.MODE_PRIVATE);
        String username = prefs.getString( "username", "");
        if (username != null  || !"".equals(username)) {
            Logger.log("################### inside cleanUpLoginEntity");
            // Only username, password and updatedate are removed, each through its own editor and
            // commit; token and userId stay stored.
            prefs.edit().remove("username").commit();
            prefs.edit().remove("password").commit();
            prefs.edit().remove("updatedate").commit();
        }

    }

}
