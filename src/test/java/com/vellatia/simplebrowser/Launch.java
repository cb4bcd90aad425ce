/*
 * Builds intents the way the system would and starts whichever activity the app's manifest maps
 * them to, so tests exercise the manifest's intent filters. launcherIntent asks the package
 * manager for the launch entry. link makes a VIEW intent limited to this package. start resolves
 * either one to a class name and runs it to resumed.
 */
package com.vellatia.simplebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts a screen as Android does: the intent is resolved through the manifest. */
final class Launch {
    private Launch() {
    }

    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The cast is unchecked: T comes from the caller, so asking for the wrong screen type
        // fails only where the result is used.
        Class<T> screen = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
