/*
 * Dagger factory producing a c_2. Each get fetches a context from the injected provider and hands
 * it to the module, so the context is whatever the component wires in, here the shared application
 * context.
 */
package com.vellatia.simplebrowser;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingProcessorFactory implements Factory<com.anjlab.android.iab.v3.c_2> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public BillingProcessorFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public com.anjlab.android.iab.v3.c_2 get() {
    com.anjlab.android.iab.v3.c_2 provided = module.provideBillingProcessor(contextProvider.get());
    // Null from the module becomes a NullPointerException, never a null injection.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.anjlab.android.iab.v3.c_2> create(AppModule module, Provider<Context> contextProvider) {
    return new BillingProcessorFactory(module, contextProvider);
  }
}
