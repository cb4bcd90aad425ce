/*
 * Fills the two injected fields of a MainActivity: the parent injector runs first, then
 * billingProcessor and settings are taken from their providers. The component passes
 * DoubleCheck-wrapped providers, so each activity gets the same c_2 and AppState objects as every
 * other activity that component injects.
 */
package com.vellatia.simplebrowser;

import android.support.v7.app.AppCompatActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<AppCompatActivity> parentInjector;
  private final Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider;
  private final Provider<AppState> settingsProvider;

  public MainActivityMembersInjector(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      Provider<AppState> settingsProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert billingProcessorProvider != null;
    this.billingProcessorProvider = billingProcessorProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Rejects a null activity before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Handles AppCompatActivity fields; the component supplies a no-op here, so this call has no
    // effect.
    parentInjector.injectMembers(instance);
    instance.billingProcessor = billingProcessorProvider.get();
    instance.settings = settingsProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider,
      Provider<AppState> settingsProvider) {
    return new MainActivityMembersInjector(
        parentInjector, billingProcessorProvider, settingsProvider);
  }
}
