/*
 * Adapts NetworkModule.provideQueryHelper() to Dagger's Factory interface. get() and create() both
 * lead to the static proxy, which calls that method on the stored module. The proxy also turns a
 * null result into an exception before the value reaches the consumer.
 */
package com.melrezo.module;

import com.melrezo.database.QueryHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideQueryHelperFactory implements Factory<QueryHelper> {
  private final NetworkModule module;

  public NetworkModule_ProvideQueryHelperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public QueryHelper get() {
    return proxyProvideQueryHelper(module);
  }

  public static NetworkModule_ProvideQueryHelperFactory create(NetworkModule module) {
    return new NetworkModule_ProvideQueryHelperFactory(module);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with this message if
   * provideQueryHelper() returns null.
   */
  public static QueryHelper proxyProvideQueryHelper(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideQueryHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
