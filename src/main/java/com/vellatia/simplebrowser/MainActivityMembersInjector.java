package com.vellatia.simplebrowser;

import android.support.v7.app.AppCompatActivity;

/**
 * Sets MainActivity's billingProcessor and settings after the parent injector; setupBilling later
 * replaces billingProcessor.
 */
public final class MainActivityMembersInjector implements a.a_2<MainActivity> {
  private final a.a_2<AppCompatActivity> parentInjector;
  private final javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider;
  private final javax.a.a_2<AppState> settingsProvider;

  public MainActivityMembersInjector(
      a.a_2<AppCompatActivity> parentInjector,
      javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      javax.a.a_2<AppState> settingsProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert billingProcessorProvider != null;
    this.billingProcessorProvider = billingProcessorProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void a(MainActivity instance) {
    // A null activity fails here with a clear message before the parent injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.a(instance);
    instance.billingProcessor = billingProcessorProvider.b();
    instance.settings = settingsProvider.b();
  }

  public static a.a_2<MainActivity> create(
      a.a_2<AppCompatActivity> parentInjector,
      javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      javax.a.a_2<AppState> settingsProvider) {
    return new MainActivityMembersInjector(
        parentInjector, billingProcessorProvider, settingsProvider);
  }
}
