/*
 * Adapts NetworkModule.provideRetrofit() to Dagger's Factory interface, yielding the
 * GeneralAppService endpoint interface. get() delegates to the static proxy on the stored module.
 * Whether each call returns a fresh instance depends on that module method, not on this factory.
 */
package com.melrezo.module;

import com.melrezo.service.GeneralAppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<GeneralAppService> {
  private final NetworkModule module;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GeneralAppService get() {
    return proxyProvideRetrofit(module);
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module) {
    return new NetworkModule_ProvideRetrofitFactory(module);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with this message if provideRetrofit()
   * returns null.
   */
  public static GeneralAppService proxyProvideRetrofit(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
