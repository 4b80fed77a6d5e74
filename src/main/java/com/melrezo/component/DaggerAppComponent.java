/*
 * Implements AppComponent by wiring objects into its two injection targets. The Builder collects
 * the network and database modules, and build checks that both are present. Each inject call then
 * passes module-provided objects into the target through its members injector. Only these two
 * modules are kept; the application-context and app modules are only checked for null.
 */
package com.melrezo.component;

import com.melrezo.action.DatabaseActivity;
import com.melrezo.action.DatabaseActivity_MembersInjector;
import com.melrezo.action.VideoUploadService;
import com.melrezo.action.VideoUploadService_MembersInjector;
import com.melrezo.module.AppModule;
import com.melrezo.module.ApplicationContextModule;
import com.melrezo.module.DatabaseModule;
import com.melrezo.module.DatabaseModule_ProvideDatabaseFactory;
import com.melrezo.module.NetworkModule;
import com.melrezo.module.NetworkModule_ProvideQueryHelperFactory;
import com.melrezo.module.NetworkModule_ProvideRetrofitFactory;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  private NetworkModule networkModule;

  private DatabaseModule databaseModule;

  /**
   * Private; instances come only from Builder.build, which guarantees both modules are non-null.
   */
  private DaggerAppComponent(NetworkModule networkModuleParam, DatabaseModule databaseModuleParam) {
    this.networkModule = networkModuleParam;
    this.databaseModule = databaseModuleParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(DatabaseActivity activity) {
    injectDatabaseActivity(activity);
  }

  @Override
  public void inject(VideoUploadService service) {
    injectVideoUploadService(service);
  }

  /**
   * DatabaseActivity receives three objects: the general app service from provideRetrofit, a query
   * helper and the database helper. Each call goes back to the module's provide method, so whether
   * injections share one instance depends on the module.
   */
  private DatabaseActivity injectDatabaseActivity(DatabaseActivity instance) {
    DatabaseActivity_MembersInjector.injectGeneralAppService(instance, NetworkModule_ProvideRetrofitFactory.proxyProvideRetrofit(networkModule));
    DatabaseActivity_MembersInjector.injectQueryHelper(instance, NetworkModule_ProvideQueryHelperFactory.proxyProvideQueryHelper(networkModule));
    DatabaseActivity_MembersInjector.injectDataBaseHelper(instance, DatabaseModule_ProvideDatabaseFactory.proxyProvideDatabase(databaseModule));

    return instance;
  }
  /**
   * VideoUploadService needs only the general app service from the network module.
   */
  private VideoUploadService injectVideoUploadService(VideoUploadService instance) {
    VideoUploadService_MembersInjector.injectGeneralAppService(instance, NetworkModule_ProvideRetrofitFactory.proxyProvideRetrofit(networkModule));
    return instance;
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private DatabaseModule databaseModule;

    private Builder() {
    }

    /**
     * The argument is null-checked and then discarded; the component keeps no reference to it, and
     * appModule below behaves the same way.
     */
    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    /**
     * Throws if networkModule or databaseModule was never set, so both setters must be called
     * before build.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(this.networkModule, NetworkModule.class);
      Preconditions.checkBuilderRequirement(this.databaseModule, DatabaseModule.class);
      return new DaggerAppComponent(networkModule, databaseModule);
    }
  }
}
