/*
 * Dagger singleton component built from the application-context, app, network and database
 * modules. It exposes member injection for DatabaseActivity and VideoUploadService only.
 */
package com.melrezo.component;

import com.melrezo.action.DatabaseActivity;
import com.melrezo.action.VideoUploadService;
import com.melrezo.module.AppModule;
import com.melrezo.module.ApplicationContextModule;
import com.melrezo.module.DatabaseModule;
import com.melrezo.module.NetworkModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = { ApplicationContextModule.class, AppModule.class, NetworkModule.class, DatabaseModule.class })
public interface AppComponent {
    void inject(DatabaseActivity activity);
    void inject(VideoUploadService service);
}
