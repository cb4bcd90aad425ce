/*
 * Drives ActivitySettings under Robolectric by tapping its preference rows as a user does, then
 * checks what followed: started intents, broadcasts, dialogs, toasts and text fetched over the
 * network. Rows backed by web pages fill in asynchronously, so waitFor polls a condition while
 * idling the main looper, until it holds or 15 seconds pass. StandInServer is started or stopped
 * to give the screen a working or failing connection. Its lastEvent and lastValue fields are read
 * as what the screen sent. The settings object is shared between screens opened in one test.
 */
package com.vellatia.simplebrowser;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @After
    public void ownNothing() {
        com.anjlab.android.iab.v3.c_2.ownForTest();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ActivityController<ActivitySettings> start() throws Exception {
        return Launch.start(new Intent(app(), ActivitySettings.class));
    }

    private static ActivitySettings open() throws Exception {
        return start().get();
    }

    /**
     * Collects the top-level row titles in order; a missing title becomes the string null through
     * String.valueOf.
     */
    private static List<String> titles(PreferenceScreen screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            titles.add(String.valueOf(screen.getPreference(i).getTitle()));
        }
        return titles;
    }

    /** Taps a row of the screen's list, as a user does. */
    private static Preference tap(ActivitySettings settings, String title) {
        // Goes through the list's adapter, so only rows the list actually holds can be tapped, and
        // the first row with that title wins.
        ListView list = settings.getListView();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Preference row = (Preference) list.getAdapter().getItem(position);
            if (title.equals(String.valueOf(row.getTitle()))) {
                list.performItemClick(null, position, 0);
                // Idling runs whatever the click posted to the main thread, such as a dialog or
                // sub-screen opening, before the row is returned.
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tried before the deadline, so one already true returns at once.
        // Otherwise each round fails the test after 15 s, idles the main looper so callbacks
        // posted from background work can run, and sleeps 10 ms to give that work time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    private static void waitForText(final ActivitySettings.HtmlPreference html, final String expected)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // summaryView is checked for null first, since the row may not have made its view
                // yet.
                return html.summaryView != null && html.summaryView.getText().toString().contains(expected);
            }
        });
    }

    /**
     * Depth-first search that also tests the starting view itself; it returns the first match, or
     * null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks through every broadcast the app has sent during the test, not only the latest, so a
     * false result means the action was never sent.
     */
    private static boolean broadcast(String action) {
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensWithToolbarAndAboutRows() throws Exception {
        ActivitySettings settings = open();
        // The toolbar is the first child of the LinearLayout that is also three parents above the
        // list view, so it sits above the list in one layout.
        LinearLayout root = (LinearLayout) settings.toolbar.getParent();
        assertSame(settings.toolbar, root.getChildAt(0));
        assertEquals(root, settings.getListView().getParent().getParent().getParent());
        PreferenceScreen screen = settings.getPreferenceScreen();
        assertNotNull(screen.getIcon());
        // Row order is fixed; App Version, found by its key none, shows 1.0 as its summary.
        assertEquals(java.util.Arrays.asList("About", "Feedback", "Anonymous feedback", "Rate this app",
                "Open Source Licenses", "Privacy Policy", "Other Apps", "Donate", "App Version", "PRO MODE",
                "Remove Ads"), titles(screen));
        assertEquals("1.0", screen.findPreference("none").getSummary());

        // The first ImageButton in the toolbar, its navigation button, closes the screen.
        find(settings.toolbar, ImageButton.class).performClick();
        assertTrue(settings.isFinishing());

        // Pro mode set on the shared settings removes both purchase rows from the next screen
        // opened.
        settings.settings.proEnabled = true;
        List<String> proTitles = titles(open().getPreferenceScreen());
        assertFalse(proTitles.contains("PRO MODE"));
        assertFalse(proTitles.contains("Remove Ads"));
    }

    @Test
    public void trialShowsOnlyTheChangeLogOnce() throws Exception {
        StandInServer.start();
        // The first screen only serves to reach the shared settings; setting trialActive there
        // changes what the second screen shows.
        open().settings.trialActive = true;
        ActivitySettings trial = open();
        final PreferenceScreen screen = trial.getPreferenceScreen();
        // A trial start shows only the Change Logs row, titles the toolbar after it and clears
        // trialActive, so the third open is back to the full list.
        assertEquals(1, screen.getPreferenceCount());
        assertEquals("Change Logs", screen.getPreference(0).getKey());
        assertEquals("Change Logs", trial.toolbar.getTitle().toString());
        assertFalse(trial.settings.trialActive);

        ActivitySettings.HtmlPreference log = (ActivitySettings.HtmlPreference) screen.getPreference(0);
        waitForText(log, "Browse");
        String text = log.summaryView.getText().toString();
        // The fetched text begins with the version line, and the check on draft shows that part of
        // the fetched page is not displayed.
        assertTrue(text, text.startsWith("Version 1.0\nBrowse, search"));
        assertFalse(text.contains("draft"));

        assertTrue(titles(open().getPreferenceScreen()).contains("Feedback"));
    }

    @Test
    public void feedbackOpensMailChooserOrSaysNoMailApp() throws Exception {
        ActivitySettings settings = open();
        // Feedback wraps an ACTION_SEND mail of type message/rfc822 in a chooser; its subject is
        // Feedback - followed by the package name.
        tap(settings, "Feedback");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback - com.vellatia.simplebrowser", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and the screen answers with the no-email toast.
        shadowOf(app()).checkActivities(true);
        tap(settings, "Feedback");
        assertEquals("There are no email clients installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the row, takes the dialog it opened and types the message into the dialog's first
     * EditText, leaving the choice of button to the caller.
     */
    private static AlertDialog feedbackDialog(ActivitySettings settings, String message) {
        tap(settings, "Anonymous feedback");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(shadowOf(dialog).getView(), EditText.class).setText(message);
        return dialog;
    }

    @Test
    public void anonymousFeedbackReachesTheWebhook() throws Exception {
        StandInServer.start();
        // Cleared first, since the field is static, so the null check below is not fooled by a
        // value from an earlier test.
        StandInServer.lastValue1 = null;
        ActivitySettings settings = open();

        // Whitespace-only text sends nothing and shows no toast. With nothing to wait for, a fixed
        // 200 ms sleep gives any background send a chance before the checks.
        feedbackDialog(settings, "  \n ").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StandInServer.lastValue1);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A real message is sent with event AppAnonFeedback, its text kept with line breaks as
        // value1 and a subject naming the package as value2.
        feedbackDialog(settings, "first line\nsecond line").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast();
        assertEquals("Anonymous feedback sent", ShadowToast.getTextOfLatestToast());
        assertEquals("AppAnonFeedback", StandInServer.lastEvent);
        assertEquals("first line\nsecond line", StandInServer.lastValue1);
        assertEquals("Anonymous Feedback - com.vellatia.simplebrowser", StandInServer.lastValue2);

        AlertDialog cancelled = feedbackDialog(settings, "never sent");
        // Cancel only closes the dialog.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void anonymousFeedbackWithoutConnectionSaysSo() throws Exception {
        // With the server stopped, the send fails and the toast asks the user to check the
        // connection.
        StandInServer.stop();
        feedbackDialog(open(), "hello").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast();
        assertEquals("Error sending feedback please check internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLinksOpen() throws Exception {
        ActivitySettings settings = open();
        ShadowActivity shadow = shadowOf(settings);
        tap(settings, "Rate this app");
        // Rate this app opens a market: link first; Other Apps goes to the developer page on the
        // web.
        assertEquals("market://details?id=com.vellatia.simplebrowser", shadow.getNextStartedActivity().getDataString());
        tap(settings, "Other Apps");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                shadow.getNextStartedActivity().getDataString());

        // With checkActivities on, the market: link cannot start, and Rate this app falls back to
        // the https store page.
        shadowOf(app()).checkActivities(true);
        tap(settings, "Rate this app");
        assertEquals("https://play.google.com/store/apps/details?id=com.vellatia.simplebrowser",
                shadow.getNextStartedActivity().getDataString());
    }

    /** Opens a web page row; returns its sub-screen once the page has been shown. */
    private static PreferenceScreen openPage(ActivitySettings settings, String title, String expected)
            throws Exception {
        // A page row is a PreferenceScreen whose first preference is an HtmlPreference that shows
        // the fetched text.
        PreferenceScreen page = (PreferenceScreen) tap(settings, title);
        waitForText((ActivitySettings.HtmlPreference) page.getPreference(0), expected);
        return page;
    }

    private static void waitForImage(PreferenceScreen page) throws Exception {
        final ActivitySettings.HtmlPreference html = (ActivitySettings.HtmlPreference) page.getPreference(0);
        // Takes the drawable of the first ImageSpan in the shown text and waits until its level is
        // set to 1; a text without any ImageSpan makes [0] throw.
        final Drawable image = ((Spanned) html.summaryView.getText())
                .getSpans(0, html.summaryView.getText().length(), ImageSpan.class)[0].getDrawable();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getLevel() == 1;
            }
        });
    }

    @Test
    public void webPagesAreFetchedAndShownWithTheirImages() throws Exception {
        StandInServer.start();
        ActivitySettings settings = open();
        PreferenceScreen licences = openPage(settings, "Open Source Licenses", "Retrofit");
        String text = ((ActivitySettings.HtmlPreference) licences.getPreference(0)).summaryView.getText().toString();
        // The licences text starts with its heading line and, as openPage waited for, contains
        // Retrofit.
        assertTrue(text, text.startsWith("Open Source Licenses\n"));
        waitForImage(licences);
        // Closes the licences sub-screen before the next row is tapped.
        licences.getDialog().dismiss();

        waitForImage(openPage(settings, "Privacy Policy", "personal data"));
    }

    @Test
    public void webPageWithoutConnectionSaysSo() throws Exception {
        StandInServer.stop();
        // Without a connection the page's text becomes an error message, which is waited for like
        // fetched text.
        openPage(open(), "Privacy Policy", "Error internet connection");
    }

    @Test
    public void subScreenOpensInDialogWithItsToolbar() throws Exception {
        ActivitySettings settings = open();
        Dialog dialog = ((PreferenceScreen) tap(settings, "Privacy Policy")).getDialog();
        assertTrue(dialog.isShowing());
        // The sub-screen dialog carries a framework Toolbar titled after the row, and the
        // toolbar's first ImageButton closes the dialog.
        android.widget.Toolbar bar = find(dialog.getWindow().getDecorView(), android.widget.Toolbar.class);
        assertEquals("Privacy Policy", bar.getTitle().toString());
        find(bar, ImageButton.class).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Intent purchase(ShadowActivity shadow) {
        // Null when nothing was started for a result since the last call, which is how a skipped
        // purchase shows.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    @Test
    public void donateStartsPurchaseUnlessOwned() throws Exception {
        ActivitySettings settings = open();
        tap(settings, "Donate");
        AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
        ListView amounts = donate.getListView();
        // The third amount, $ 10.00, buys donation_3; choosing it broadcasts minimize and closes
        // the dialog.
        assertEquals("$ 10.00", amounts.getAdapter().getItem(2));
        amounts.performItemClick(null, 2, 0);
        assertEquals("donation_3", purchase(shadowOf(settings)).getStringExtra("productId"));
        assertTrue(broadcast("minimize"));
        assertFalse(donate.isShowing());

        // After ownForTest("donation_1") and the call to d, choosing the first amount starts no
        // purchase.
        com.anjlab.android.iab.v3.c_2.ownForTest("donation_1");
        settings.billingProcessor.d();
        tap(settings, "Donate");
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertNull(purchase(shadowOf(settings)));
    }

    @Test
    public void removeAdsStartsPurchaseAndItsResultGoesToBilling() throws Exception {
        ActivitySettings settings = open();
        tap(settings, "Remove Ads");
        // Remove Ads broadcasts minimize and requests product remove_ads for a result.
        assertTrue(broadcast("minimize"));
        Intent request = purchase(shadowOf(settings));
        assertEquals("remove_ads", request.getStringExtra("productId"));

        // The cancelled result handed back to the screen must reach billing; exactly one INFO line
        // tagged BillingProcessor is taken as the sign.
        shadowOf(settings).receiveResult(request, android.app.Activity.RESULT_CANCELED, null);
        int taken = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingProcessor")) {
            taken += item.type == Log.INFO ? 1 : 0;
        }
        assertEquals(1, taken);
    }

    @Test
    public void closesOnBroadcastAndSendsMaximizeWhenUnlockedAndDonated() throws Exception {
        ActivitySettings settings = open();
        // A closeSettings broadcast, delivered once the main looper is idled, finishes the screen.
        app().sendBroadcast(new Intent("closeSettings"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());

        ActivityController<ActivitySettings> plain = start();
        plain.get().settings.unlocked = true;
        // Destroying the screen clears unlocked, and unlocked alone sends no maximize broadcast.
        plain.pause().stop().destroy();
        assertFalse(broadcast("maximize"));
        assertFalse(plain.get().settings.unlocked);

        ActivityController<ActivitySettings> donor = start();
        donor.get().settings.unlocked = true;
        donor.get().settings.donated = true;
        // With unlocked and donated both set, destroying the screen sends maximize and still
        // clears unlocked.
        donor.pause().stop().destroy();
        assertTrue(broadcast("maximize"));
        assertFalse(donor.get().settings.unlocked);
    }
}
