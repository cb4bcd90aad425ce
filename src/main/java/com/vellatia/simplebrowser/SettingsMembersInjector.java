package com.vellatia.simplebrowser;

import android.content.Context;
import android.preference.PreferenceActivity;

/**
 * Fills ActivitySettings' injected fields: parent members first, then billingProcessor, settings
 * and appContext from their providers.
 */
public final class SettingsMembersInjector implements a.a_2<ActivitySettings> {
  private final a.a_2<PreferenceActivity> parentInjector;
  private final javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider;
  private final javax.a.a_2<AppState> appStateProvider;
  private final javax.a.a_2<Context> contextProvider;

  public SettingsMembersInjector(
      a.a_2<PreferenceActivity> parentInjector,
      javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      javax.a.a_2<AppState> appStateProvider,
      javax.a.a_2<Context> contextProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider fails later, at
    // injection time.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert billingProcessorProvider != null;
    this.billingProcessorProvider = billingProcessorProvider;
    assert appStateProvider != null;
    this.appStateProvider = appStateProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void a(ActivitySettings instance) {
    // A null activity fails here with a clear message before the parent injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.a(instance);
    instance.billingProcessor = billingProcessorProvider.b();
    instance.settings = appStateProvider.b();
    instance.appContext = contextProvider.b();
  }

  public static a.a_2<ActivitySettings> create(
      a.a_2<PreferenceActivity> parentInjector,
      javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      javax.a.a_2<AppState> appStateProvider,
      javax.a.a_2<Context> contextProvider) {
    return new SettingsMembersInjector(
        parentInjector, billingProcessorProvider, appStateProvider, contextProvider);
  }
}
