/*
 * Dagger module that builds a new DataBaseHelper from its stored Context on every request, because
 * the provider method carries no scope annotation.
 */
package com.melrezo.module;

import android.content.Context;

import com.melrezo.database.DataBaseHelper;

import dagger.Provides;

@dagger.Module
public class DatabaseModule {
    Context context;

    public DatabaseModule(final Context context){
        this.context = context;
    }

    @Provides
    DataBaseHelper provideDatabase(){
        return new DataBaseHelper(context);
    }
}
