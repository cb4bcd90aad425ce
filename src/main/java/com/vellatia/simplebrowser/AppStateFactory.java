/*
 * Dagger factory that takes a context from its provider and passes it to the module's
 * provideAppState on each get.
 */
package com.vellatia.simplebrowser;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppStateFactory implements Factory<AppState> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppStateFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public AppState get() {
    AppState provided = module.provideAppState(contextProvider.get());
    // A null from the module becomes a NullPointerException here, so get never hands null to an
    // injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppState> create(AppModule module, Provider<Context> contextProvider) {
    return new AppStateFactory(module, contextProvider);
  }
}
