/*
 * Dagger factory whose get asks the module for the application context and throws
 * NullPointerException rather than return null.
 */
package com.vellatia.simplebrowser;

import android.content.Context;

import dagger.internal.Factory;

public final class ApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  public ApplicationContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public Context get() {
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator called by DaggerAppComponent, which wraps the result in DoubleCheck.
   */
  public static Factory<Context> create(AppModule module) {
    return new ApplicationContextFactory(module);
  }
}
