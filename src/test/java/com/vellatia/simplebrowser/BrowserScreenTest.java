/*
 * Drives MainActivity under Robolectric after starting it from a manifest-resolved intent through
 * Launch. It then reads the screen's behaviour from shadows: the URL last handed to the WebView,
 * toasts, started intents, permission requests and log lines. Tests reach into the screen's fields
 * (webView, editText, loadingIndicator, settings) and call its WebViewClient directly, because
 * Robolectric's WebView loads no pages. The settings object is shared between screens, so a flag
 * set through one screen is seen by the next one opened.
 */
package com.vellatia.simplebrowser;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    /**
     * Runs after every test, so ownForTest, which some tests call with product IDs, is called
     * again with none before the next test starts.
     */
    @After
    public void ownNothing() {
        com.anjlab.android.iab.v3.c_2.ownForTest();
    }

    /**
     * Launch resolves the intent through the manifest, and setup() takes the activity through
     * create, start and resume, so the returned screen has already run its startup code.
     */
    private static MainActivity open(Intent intent) throws Exception {
        return Launch.<MainActivity>start(intent).get();
    }

    /**
     * Robolectric's WebView fetches nothing, so the URL last passed to loadUrl is what the tests
     * treat as the loaded page.
     */
    private static String loaded(MainActivity screen) {
        return shadowOf(screen.webView).getLastLoadedUrl();
    }

    private static WebViewClient client(MainActivity screen) {
        return shadowOf(screen.webView).getWebViewClient();
    }

    /**
     * Focus is set both on the view and in the shadow activity before a single ACTION_DOWN event
     * goes to the EditText; the result tells whether the event was handled.
     */
    private static boolean press(MainActivity screen, int keyCode) {
        screen.editText.requestFocus();
        shadowOf(screen).setCurrentFocus(screen.editText);
        return screen.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void startShowsHomePageWithSharedStateAndLogging() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationGlobals);
        // With no link in the intent, the screen falls back to this home page in both the address
        // bar and the WebView.
        assertEquals("https://www.google.com", screen.editText.getText().toString());
        assertEquals("https://www.google.com", loaded(screen));
        assertEquals(View.VISIBLE, screen.loadingIndicator.getVisibility());
        assertNotNull(screen.billingProcessor);

        ActivitySettings settingsScreen = Launch.<ActivitySettings>start(new Intent(app, ActivitySettings.class)).get();
        // assertSame, not assertEquals: both screens must hold the one settings object, which is
        // what lets a flag set through one screen reach the other.
        assertSame(screen.settings, settingsScreen.settings);

        // This line reaches ShadowLog at DEBUG only if the app planted a Timber tree that writes
        // to Android's Log, since Timber with no tree drops every message.
        timber.log.Timber.d("planted tree reached");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.equals("planted tree reached") && item.type == Log.DEBUG;
        }
        assertTrue(logged);
    }

    @Test
    public void linkKeepsSchemeHostAndPath() throws Exception {
        MainActivity screen = open(Launch.link("https://example.org/a/b.html?x=1#top"));
        assertEquals("https://example.org/a/b.html", loaded(screen));
        assertEquals("https://example.org/a/b.html", screen.getCurrentUrl());
    }

    @Test
    public void enterLoadsUrlOrSearch() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        // Text that is already a URL is loaded unchanged.
        screen.editText.setText("https://example.org/page.html");
        assertTrue(press(screen, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://example.org/page.html", loaded(screen));

        screen.editText.setText("cats and dogs");
        assertTrue(press(screen, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.google.com.ph/search?q=cats%20and%20dogs", loaded(screen));
        assertEquals(loaded(screen), screen.editText.getText().toString());

        // Digits alone are searched as well, and this input also shows the toast Astronaut.
        screen.editText.setText("123456789");
        assertTrue(press(screen, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.google.com.ph/search?q=123456789", loaded(screen));
        assertEquals("Astronaut", ShadowToast.getTextOfLatestToast());

        // A key other than Enter is not taken by the screen, so it types into the empty field as
        // usual and leaves a.
        screen.editText.setText("");
        press(screen, KeyEvent.KEYCODE_A);
        assertEquals("a", screen.editText.getText().toString());
    }

    @Test
    public void webViewClientKeepsLinksAndReports() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        // The client keeps navigation inside the app: it returns true and loads the link into the
        // same WebView itself.
        assertTrue(client(screen).shouldOverrideUrlLoading(screen.webView, "https://example.org/next.html"));
        assertEquals("https://example.org/next.html", loaded(screen));

        // The indicator shown at start is hidden once the new page becomes visible.
        client(screen).onPageCommitVisible(screen.webView, "https://example.org/next.html");
        assertEquals(View.GONE, screen.loadingIndicator.getVisibility());

        // On page finish the typed text is replaced by webView.getUrl(), not by the URL passed to
        // the callback, and getCurrentUrl follows it too.
        screen.editText.setText("typed");
        client(screen).onPageFinished(screen.webView, "https://other.example/");
        assertEquals(screen.webView.getUrl(), screen.editText.getText().toString());
        assertEquals(screen.webView.getUrl(), screen.getCurrentUrl());

        // Load errors are reported by a toast reading Oh no! followed by the description; the
        // error code and the failing URL are not part of the message.
        client(screen).onReceivedError(screen.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.org/");
        assertEquals("Oh no! net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileLinksGoToAnotherApp() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        ShadowActivity shadow = shadowOf(screen);
        // Drains any activity started during launch, so the queue then holds only what each link
        // causes.
        shadow.getNextStartedActivity();

        // An https link ending in .pdf shows a toast reading pdf and hands the URL to another app
        // by ACTION_VIEW.
        client(screen).shouldOverrideUrlLoading(screen.webView, "https://example.org/doc.pdf");
        assertTrue(ShadowToast.showedToast("pdf"));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/doc.pdf", opened.getDataString());

        // The same file over ftp ends with the No app toast and nothing started.
        client(screen).shouldOverrideUrlLoading(screen.webView, "ftp://example.org/doc.pdf");
        assertEquals("No app present to open this link", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // .htm pages, bare hosts and .php pages with a query stay in the WebView instead of going
        // to another app.
        client(screen).shouldOverrideUrlLoading(screen.webView, "https://example.org/index.htm");
        assertNull(shadow.getNextStartedActivity());

        client(screen).shouldOverrideUrlLoading(screen.webView, "https://example.org");
        assertNull(shadow.getNextStartedActivity());
        client(screen).shouldOverrideUrlLoading(screen.webView, "https://example.org/index.php?id=1");
        assertNull(shadow.getNextStartedActivity());
        assertEquals("https://example.org/index.php?id=1", loaded(screen));
    }

    @Test
    public void menuRefreshesOpensInAppAndOpensSettings() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        ShadowActivity shadow = shadowOf(screen);
        shadow.getNextStartedActivity();
        // The WebView now holds about:blank, yet refresh reloads the screen's own current URL,
        // which is the home page.
        screen.webView.loadUrl("about:blank");

        assertTrue(shadow.clickMenuItem(R.id.refresh));
        assertEquals("https://www.google.com", loaded(screen));

        // The intent item hands the current URL to another app by ACTION_VIEW.
        assertTrue(shadow.clickMenuItem(R.id.intent));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.google.com", opened.getDataString());

        assertTrue(shadow.clickMenuItem(R.id.settings));
        assertEquals(ActivitySettings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWalksHistoryThenCloses() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        // Robolectric loads no page, so the visited pages are put into the history by hand.
        shadowOf(screen.webView).pushEntryToHistory("https://www.google.com");
        shadowOf(screen.webView).pushEntryToHistory("https://example.org/next.html");
        screen.loadingIndicator.hide();

        // With an earlier entry to go to, back calls goBack once and shows the loading indicator
        // again instead of leaving.
        screen.onBackPressed();
        assertEquals(1, shadowOf(screen.webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, screen.loadingIndicator.getVisibility());
        assertFalse(screen.isFinishing());

        // After that goBack the shadow history has nothing before the current entry, so a second
        // back closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adBannerFollowsScreenAndProMode() throws Exception {
        ActivityController<MainActivity> controller = Launch.start(Launch.launcherIntent());
        // The banner is a TextView whose text follows the activity's lifecycle: Ad resumed, Ad
        // paused, then Ad destroyed.
        TextView banner = (TextView) controller.get().findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad resumed", banner.getText().toString());
        controller.pause();
        assertEquals("Ad paused", banner.getText().toString());
        controller.resume();
        assertEquals("Ad resumed", banner.getText().toString());
        controller.pause().stop().destroy();
        assertEquals("Ad destroyed", banner.getText().toString());

        // Pro mode is set through the destroyed screen's settings, which are shared, and it still
        // hides the banner of the next screen opened.
        controller.get().settings.proEnabled = true;
        MainActivity proScreen = open(Launch.launcherIntent());
        assertEquals(View.GONE, proScreen.findViewById(R.id.ad_view).getVisibility());
    }

    /**
     * AsyncTask.execute(Runnable) uses the serial executor, so this runnable runs only after any
     * AsyncTask work the screen queued first. Once the latch opens, idling the main looper runs
     * what that work posted back.
     */
    private static MainActivity openAndSettleBilling() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        final CountDownLatch billingSetUp = new CountDownLatch(1);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                billingSetUp.countDown();
            }
        });
        // Fails the test rather than hanging if the executor has not reached the runnable within
        // 10 seconds.
        assertTrue(billingSetUp.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void billingTurnsProModeOnOnlyForAnOwnedProduct() throws Exception {
        // With no owned product, pro mode stays off; owning donation_3 before the screen opens
        // turns it on.
        MainActivity unpaid = openAndSettleBilling();
        assertFalse(unpaid.settings.proEnabled);

        com.anjlab.android.iab.v3.c_2.ownForTest("donation_3");
        MainActivity donor = openAndSettleBilling();
        assertTrue(donor.settings.proEnabled);
    }

    @Test
    public void internetPermissionIsRequestedWhenNotGranted() throws Exception {
        MainActivity screen = open(Launch.launcherIntent());
        // Without INTERNET granted, opening the screen requests it with request code 0x204.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(0x204, request.requestCode);
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);

        // Once the permission is granted, a new screen makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity granted = open(Launch.launcherIntent());
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
