/*
 * Dagger module that supplies the Context passed to its constructor as a singleton binding, so all
 * injection points in a component share that one object.
 */
package com.melrezo.module;

import android.content.Context;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationContextModule {
    private final Context context;

    public ApplicationContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context context() {
        return context;
    }
}
