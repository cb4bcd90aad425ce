/*
 * Sets up process-wide services at app start: Crashlytics crash reporting through Fabric, a Timber
 * tree that forwards log calls to Crashlytics, and the Dagger component that activities use for
 * injection through getComponent.
 */
package com.vellatia.simplebrowser;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import timber.log.Timber;

public class ApplicationGlobals extends Application {

	private AppComponent component;
    boolean loggingEnabled = true;
	
	@Override
		public void onCreate() {
		super.onCreate();
        CrashlyticsCore crashlyticsKit = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        io.fabric.sdk.android.Fabric.with(this, new Crashlytics.Builder()
                .core(crashlyticsKit)
                .build(), new Crashlytics());

        Timber.plant(new ReportingLogTree());

		// Built last in onCreate; getComponent returns null until this runs.
		component = DaggerAppComponent
				.builder()
				.setAppModule(new AppModule(this))
				.build();
	}

	public AppComponent getComponent() {
		return component;
	}

    /**
     * Forwards priority, tag and message to the Crashlytics log; the Throwable argument is not
     * passed on.
     */
    public class ReportingLogTree extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            Crashlytics.log(priority, tag, message);
        }
    }
	
}
