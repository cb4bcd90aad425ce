package com.vellatia.simplebrowser;

import android.app.Application;

import timber.log.Timber;

public class ApplicationGlobals extends Application {

	private AppComponent component;
    boolean loggingEnabled = true;
	
	@Override
		public void onCreate() {
		super.onCreate();
        com.b.a.c.i crashlyticsKit = new com.b.a.c.i.a_2()
                .a(false)
                .a();

        io.fabric.sdk.android.Fabric.with(this, new com.b.a.a_2.a_3()
                .a(crashlyticsKit)
                .a(), new com.b.a.a_2());

        Timber.plant(new ReportingLogTree());

		// Built once here; activities get it through getComponent() and inject themselves before
		// reading their fields.
		component = DaggerAppComponent
				.builder()
				.setAppModule(new AppModule(this))
				.build();
	}

	public AppComponent getComponent() {
		return component;
	}

    /**
     * Passes each log call's priority, tag and message on; the throwable is not forwarded.
     */
    public class ReportingLogTree extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            com.b.a.a_2.a(priority, tag, message);
        }
    }
	
}
