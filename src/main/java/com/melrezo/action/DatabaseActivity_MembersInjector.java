/*
 * Dagger MembersInjector for DatabaseActivity. It keeps one Provider per injected field, and
 * injectMembers takes a value from each Provider and assigns it to the matching field of the given
 * activity. The static inject methods write the fields directly, which is why DatabaseActivity
 * leaves them package-visible rather than private.
 */
package com.melrezo.action;

import com.melrezo.database.DataBaseHelper;
import com.melrezo.database.QueryHelper;
import com.melrezo.service.GeneralAppService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseActivity_MembersInjector implements MembersInjector<DatabaseActivity> {
  private final Provider<GeneralAppService> generalAppServiceProvider;

  private final Provider<QueryHelper> queryHelperProvider;

  private final Provider<DataBaseHelper> dataBaseHelperProvider;

  public DatabaseActivity_MembersInjector(
      Provider<GeneralAppService> generalAppServiceProvider,
      Provider<QueryHelper> queryHelperProvider,
      Provider<DataBaseHelper> dataBaseHelperProvider) {
    this.generalAppServiceProvider = generalAppServiceProvider;
    this.queryHelperProvider = queryHelperProvider;
    this.dataBaseHelperProvider = dataBaseHelperProvider;
  }

  /**
   * Static factory that takes the same three providers as the constructor.
   */
  public static MembersInjector<DatabaseActivity> create(
      Provider<GeneralAppService> generalAppServiceProvider,
      Provider<QueryHelper> queryHelperProvider, Provider<DataBaseHelper> dataBaseHelperProvider) {
    return new DatabaseActivity_MembersInjector(
        generalAppServiceProvider, queryHelperProvider, dataBaseHelperProvider);
  }

  @Override
  public void injectMembers(DatabaseActivity instance) {
    // Each provider's get() runs once per injection, in the order generalAppService, queryHelper,
    // dataBaseHelper. Whether each call returns a fresh object or a shared one depends on the
    // provider.
    injectGeneralAppService(instance, generalAppServiceProvider.get());
    injectQueryHelper(instance, queryHelperProvider.get());
    injectDataBaseHelper(instance, dataBaseHelperProvider.get());
  }

  /**
   * Static, so a field can be set on any instance without building an injector.
   */
  public static void injectGeneralAppService(
      DatabaseActivity instance, GeneralAppService generalAppService) {
    instance.generalAppService = generalAppService;
  }

  public static void injectQueryHelper(
      DatabaseActivity instance, QueryHelper queryHelper) {
    instance.queryHelper = queryHelper;
  }

  public static void injectDataBaseHelper(
      DatabaseActivity instance, DataBaseHelper dataBaseHelper) {
    instance.dataBaseHelper = dataBaseHelper;
  }
}
