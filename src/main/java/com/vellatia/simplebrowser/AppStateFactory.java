package com.vellatia.simplebrowser;

import android.content.Context;

/**
 * Creates an AppState from the module and the provided context on every get().
 */
public final class AppStateFactory implements a.a.a_2 {
  private final AppModule module;
  private final javax.a.a_2<Context> contextProvider;

  public AppStateFactory(AppModule module, javax.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public AppState get() {
    AppState provided = module.provideAppState(contextProvider.b());
    // A null from the module becomes an immediate exception rather than an injected null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<AppState> create(AppModule module, javax.a.a_2<Context> contextProvider) {
    return new AppStateFactory(module, contextProvider);
  }
}
