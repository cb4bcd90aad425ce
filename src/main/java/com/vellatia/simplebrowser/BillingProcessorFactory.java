package com.vellatia.simplebrowser;

import android.content.Context;

/**
 * Builds a billing processor from the module, using a context from contextProvider, on every
 * get().
 */
public final class BillingProcessorFactory implements a.a.a_2 {
  private final AppModule module;
  private final javax.a.a_2<Context> contextProvider;

  public BillingProcessorFactory(AppModule module, javax.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public com.anjlab.android.iab.v3.c_2 get() {
    com.anjlab.android.iab.v3.c_2 provided = module.provideBillingProcessor(contextProvider.b());
    // A null from the module becomes an immediate exception rather than an injected null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<com.anjlab.android.iab.v3.c_2> create(AppModule module, javax.a.a_2<Context> contextProvider) {
    return new BillingProcessorFactory(module, contextProvider);
  }
}
