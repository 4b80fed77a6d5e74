/*
 * Adapts DatabaseModule.provideDatabase() to Dagger's Factory interface. get() goes through the
 * static proxy, and the module adds no scope, so each call produces a separate DataBaseHelper. A
 * null result is rejected rather than injected.
 */
package com.melrezo.module;

import com.melrezo.database.DataBaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<DataBaseHelper> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public DataBaseHelper get() {
    return proxyProvideDatabase(module);
  }

  public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideDatabaseFactory(module);
  }

  /**
   * Throws NullPointerException with this message when provideDatabase() returns null, so a
   * consumer never receives a null helper.
   */
  public static DataBaseHelper proxyProvideDatabase(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
