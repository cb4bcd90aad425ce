/*
 * Builds what the generated factories request: the application context, a new AppState on a given
 * context, and a new c_2 made from a context plus two nulls.
 */
package com.vellatia.simplebrowser;

import android.app.Application;
import android.content.Context;

public class AppModule  {
    Application application;

    public AppModule (Application application) {
        this.application = application;
    }

    Context provideContext() {
        return application.getApplicationContext();
    }

    AppState provideAppState(Context context) {
        return new AppState(context);
    }

    com.anjlab.android.iab.v3.c_2 provideBillingProcessor(Context context) {
        return new com.anjlab.android.iab.v3.c_2(context, null, null);
    }

}
