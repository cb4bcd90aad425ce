/*
 * Builds the object graph once, in initialize, then fills activities on each inject call. Every
 * factory is wrapped in DoubleCheck, which calls the underlying get at most once and returns that
 * same object afterwards. All activities injected by one component therefore share one context,
 * one c_2 and one AppState, so a flag MainActivity sets on AppState is seen by ActivitySettings.
 * The Builder must be given an AppModule before build, or build throws IllegalStateException.
 */
package com.vellatia.simplebrowser;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> contextProvider;
  private Provider<com.anjlab.android.iab.v3.c_2> billingProcessorProvider;
  private Provider<AppState> appStateProvider;
  private MembersInjector<ActivitySettings> settingsInjector;
  private MembersInjector<MainActivity> mainActivityInjector;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // contextProvider is created first because the next two factories take it as a dependency.
    this.contextProvider =
        DoubleCheck.provider(ApplicationContextFactory.create(builder.appModule));

    this.billingProcessorProvider =
        DoubleCheck.provider(BillingProcessorFactory.create(builder.appModule, contextProvider));

    this.appStateProvider =
        DoubleCheck.provider(AppStateFactory.create(builder.appModule, contextProvider));

    // The parent injectors are no-ops, so only the fields named in each injector are filled.
    this.settingsInjector =
        SettingsMembersInjector.create(
            MembersInjectors.noOp(), billingProcessorProvider, appStateProvider, contextProvider);

    this.mainActivityInjector =
        MainActivityMembersInjector.create(
            MembersInjectors.noOp(), billingProcessorProvider, appStateProvider);
  }

  @Override
  public void inject(ActivitySettings settings) {
    settingsInjector.injectMembers(settings);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      } else {
        this.appModule = appModule;
        return this;
      }
    }
  }
}
