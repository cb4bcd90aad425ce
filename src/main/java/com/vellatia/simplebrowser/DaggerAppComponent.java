package com.vellatia.simplebrowser;

import android.content.Context;

/**
 * Wires the module's factories into providers and builds the two activity injectors.
 */
public final class DaggerAppComponent implements AppComponent {
  private javax.a.a_2<Context> contextProvider;
  private javax.a.a_2<com.anjlab.android.iab.v3.c_2> billingProcessorProvider;
  private javax.a.a_2<AppState> appStateProvider;
  private a.a_2<ActivitySettings> settingsInjector;
  private a.a_2<MainActivity> mainActivityInjector;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: contextProvider must exist before the billing and AppState factories that take
   * it, and both injectors need all three providers.
   */
  private void initialize(final Builder builder) {

    this.contextProvider =
        a.a.c_2.a(ApplicationContextFactory.create(builder.appModule));

    this.billingProcessorProvider =
        a.a.c_2.a(BillingProcessorFactory.create(builder.appModule, contextProvider));

    this.appStateProvider =
        a.a.c_2.a(AppStateFactory.create(builder.appModule, contextProvider));

    this.settingsInjector =
        SettingsMembersInjector.create(
            a.a.b_2.a(), billingProcessorProvider, appStateProvider, contextProvider);

    // MainActivity gets no context provider because its injector only sets billingProcessor and
    // settings.
    this.mainActivityInjector =
        MainActivityMembersInjector.create(
            a.a.b_2.a(), billingProcessorProvider, appStateProvider);
  }

  @Override
  public void inject(ActivitySettings settings) {
    settingsInjector.a(settings);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityInjector.a(activity);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Fails fast if setAppModule was never called; setAppModule rejects null itself.
     */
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
