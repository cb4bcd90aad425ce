/*
 * Starts the app as the system would and prints the browser screen's state rather than asserting
 * it. The link system property picks the intent: absent or empty uses the launcher intent, and
 * anything else a VIEW intent for that URL.
 */
package com.vellatia.simplebrowser;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android starts it and prints what the browser screen shows:
 * mvn -q test -Dtest=Start [-Dlink=URL]. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link");
        Intent intent = link == null || link.isEmpty() ? Launch.launcherIntent() : Launch.link(link);
        MainActivity screen = Launch.<MainActivity>start(intent).get();
        System.out.println("Screen:      " + screen.getClass().getSimpleName());
        System.out.println("Address bar: " + screen.editText.getText());
        System.out.println("Web view:    " + shadowOf(screen.webView).getLastLoadedUrl());
        // The banner is a TextView whose text tracks the screen's lifecycle, so after start it
        // reads Ad resumed.
        System.out.println("Ad banner:   " + ((android.widget.TextView) screen.findViewById(R.id.ad_view)).getText());
    }
}
