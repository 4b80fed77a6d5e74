/*
 * Adapts ApplicationContextModule.context() to Dagger's Factory interface. get() and create() both
 * route through the static proxy, which calls the module's method and rejects a null result. The
 * factory keeps the module it was given, so every get() reads the same stored Context.
 */
package com.melrezo.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextModule_ContextFactory implements Factory<Context> {
  private final ApplicationContextModule module;

  public ApplicationContextModule_ContextFactory(ApplicationContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyContext(module);
  }

  public static ApplicationContextModule_ContextFactory create(ApplicationContextModule module) {
    return new ApplicationContextModule_ContextFactory(module);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with this message when context() yields
   * null, for example when the module was built with a null Context.
   */
  public static Context proxyContext(ApplicationContextModule instance) {
    return Preconditions.checkNotNull(instance.context(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
