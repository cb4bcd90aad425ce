/*
 * Fills an ActivitySettings with the same c_2 and AppState that MainActivity receives, plus the
 * application context in appContext. The component passes DoubleCheck-wrapped providers, so within
 * one component these objects are shared rather than rebuilt per activity, and a proEnabled set by
 * MainActivity's billing check is visible here.
 */
package com.vellatia.simplebrowser;

import android.content.Context;
import android.preference.PreferenceActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsMembersInjector implements MembersInjector<ActivitySettings> {
  private final MembersInjector<PreferenceActivity> parentInjector;
  private final Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider;
  private final Provider<AppState> appStateProvider;
  private final Provider<Context> contextProvider;

  public SettingsMembersInjector(
      MembersInjector<PreferenceActivity> parentInjector,
      Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      Provider<AppState> appStateProvider,
      Provider<Context> contextProvider) {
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
  public void injectMembers(ActivitySettings instance) {
    // A null activity fails with NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent injection for PreferenceActivity runs first; the component supplies a no-op for it.
    parentInjector.injectMembers(instance);
    instance.billingProcessor = billingProcessorProvider.get();
    instance.settings = appStateProvider.get();
    // appContext comes from the same provider that supplies the context to the c_2 and AppState
    // factories.
    instance.appContext = contextProvider.get();
  }

  public static MembersInjector<ActivitySettings> create(
      MembersInjector<PreferenceActivity> parentInjector,
      Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      Provider<AppState> appStateProvider,
      Provider<Context> contextProvider) {
    return new SettingsMembersInjector(
        parentInjector, billingProcessorProvider, appStateProvider, contextProvider);
  }
}
