/*
 * Single-screen browser made of an address field, a WebView, a loading spinner and a banner ad.
 * Navigation from typing, tapping a link, the refresh item or the launching intent goes through
 * loadUrl. loadUrl updates the address field and currentUrl, may hand file links to another app,
 * starts the WebView load and shows the spinner. The WebViewClient hides the spinner once the page
 * is drawn and writes the final URL back when loading ends. Billing setup runs on a background
 * thread and can switch settings.proEnabled on.
 */
package com.vellatia.simplebrowser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.MalformedURLException;
import java.net.URL;

import io.fabric.sdk.android.Fabric;
import org.droidparts.widget.ClearableEditText;
import timber.log.Timber;

public class MainActivity extends AppCompatActivity {

    String tag = "plainBrowser";
    /**
     * Last URL requested or reported finished; refresh and open-externally both act on it.
     */
    String currentUrl = "";
    ClearableEditText editText;
    WebView webView;
    AVLoadingIndicatorView loadingIndicator;
    private AdView adView;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches on it to
     * recognise its own reply.
     */
    final int permissionRequestCode = 0x204;
    /**
     * Injected AppState, the same object other activities get from this component.
     */
    AppState settings;
    /**
     * Injected by the component, then replaced in setupBilling when c_2.a returns true.
     */
    com.anjlab.android.iab.v3.c_2 billingProcessor;

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before anything else, so failures later in onCreate can be
        // reported.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);

        ApplicationGlobals globals = (ApplicationGlobals)getApplication();
        // Injection must come before initBilling and before the proEnabled check below, since both
        // read injected fields.
        globals.getComponent().inject(this);
        initBilling();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Asks for INTERNET only when it is not already granted and no rationale is due; onCreate
        // carries on without waiting for the answer.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.INTERNET)) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.INTERNET},
                        permissionRequestCode);
            }
        }


        editText = (ClearableEditText) findViewById(R.id.editText);
        webView = (WebView) findViewById(R.id.webView);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so the matching key-up does not load the
                // page a second time; other keys return false and reach the field normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String url = editText.getText().toString();
                    String searchURL = "https://www.google.com.ph/search?q=";

                    //determine action based on url or keywords
                    if (isValidUrl(url) == false) {
                        //add search
                        String newUrl = searchURL + Uri.encode(url);
                        url = newUrl;
                    }

                    loadUrl(url);


                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of whichever view currently has
                    // focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Returning true marks the Enter event as consumed.
                    return true;
                }
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for every page loaded in this WebView.
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(tag, "Processing webview url click...");
                // Tapped links go through loadUrl so the address field, currentUrl and file-type
                // check update as for typed input; returning true stops the WebView loading the
                // link by itself.
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Hides the spinner shown by loadUrl or onBackPressed as soon as the new page
                // becomes visible, before it has fully loaded.
                loadingIndicator.hide();
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(tag, "Finished loading URL: " + url);
                // Uses webView.getUrl rather than the callback's url argument, so after a redirect
                // the field and currentUrl show the WebView's current address.
                editText.setText(webView.getUrl());
                setCurrentUrl(webView.getUrl());

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(tag, "Error: " + description);
                String text = "Oh no! " + description;
                showToast(text);
            }
        });

        // Fallback start page, kept when the intent has no data or its URL cannot be built.
        String homeUrl = "https://www.google.com";
        try {
            Uri linkUrl = getIntent().getData();
            // Only scheme, host and path are used, so a query string, fragment or port in the
            // incoming link is not carried over. When the activity starts without data, getData
            // returns null, getScheme throws, and the catch leaves homeUrl unchanged.
            URL url = new URL(linkUrl.getScheme(),
                    linkUrl.getHost(),
                    linkUrl.getPath());
            homeUrl = url.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadUrl(homeUrl);

        adView = (AdView) findViewById(R.id.ad_view);
        // proEnabled is read once here. The billing work started by initBilling runs on a
        // background thread and may set it later, and nothing afterwards hides an ad already
        // requested.
        if (settings.proEnabled) {
            adView.setVisibility(View.GONE);
        } else {
            //Ad Block
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Short toast on the application context, used for WebView errors and for the file type sent
     * to another app.
     */
    private void showToast(String desc) {
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, desc, duration);
        toast.show();
    }


    /**
     * The field and currentUrl take the requested string at once; onPageFinished later overwrites
     * both with the WebView's own URL.
     */
    private void loadUrl(String newUrl) {
        editText.setText(newUrl);
        setCurrentUrl(newUrl);
        // handleFileUrl may start another app; the WebView load below runs either way.
        handleFileUrl(newUrl);
        webView.loadUrl(newUrl);
        showLoading();
    }

    private void setCurrentUrl(String newUrl) {
        currentUrl = newUrl;
    }

    void handleFileUrl(String newUrl) {
        // The extension comes from the path, so a bare host such as example.org has none; one
        // with no known file type (a .php page) loads in the webview too.
        String type = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(newUrl).getEncodedPath());
        if (type.equals("") == true || !MimeTypeMap.getSingleton().hasExtension(type)) {
            //do nothing

        } else if (type.equals("html") == true) {
            //load in webview
        } else if (type.equals("htm") == true) {
            //load in webview
        } else if (type.equals("com") == true) {
            //load in webview
        } else {
            showToast(type);
            openExternalLink(newUrl);
        }
    }

    public void openExternalLink(String url) {
        //Open in external link
        Uri newUri = Uri.parse(url);
        Intent newIntent = new Intent(Intent.ACTION_VIEW, newUri);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI;
        // checking first avoids the exception startActivity would throw, and a long toast is shown
        // instead.
        if(newIntent.resolveActivity(getPackageManager())!= null){
            startActivity(newIntent);
        }
        else{
            Toast.makeText(getApplicationContext(),"No app present to open this link",Toast.LENGTH_LONG).show();
        }
    }


    private void showLoading() {
        loadingIndicator.show();
        loadingIndicator.setVisibility(View.VISIBLE);
    }


    private boolean isValidUrl(String url) {
        boolean result = false;
        // An input of exactly 123456789 shows a toast through AppState; validation then continues
        // as usual.
        if (url.equals("123456789")){
            settings.showToast("Astronaut");
        }
        /* Try creating a valid URL */
        try {
            // Fails for any text without a protocol java.net.URL recognises, such as example.org
            // or plain words, and returns false at once.
            new URL(url);
        } catch(MalformedURLException e) {
            return result;
        }

        /* Determine if URL contains web protocol */
        if(URLUtil.isValidUrl(url)) {
            /* Protocol is found, make sure its correct */
            result = Patterns.WEB_URL.matcher(url).matches();
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first walks the WebView history; only when there is none does the default behaviour
        // run, which finishes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
            // goBack bypasses loadUrl, so the spinner is shown here and the address field is
            // updated later by onPageFinished.
            showLoading();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the three handled items; unknown ids return whatever the superclass returns.
        boolean retValue = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                //refresh page
                loadUrl(getCurrentUrl());
                break;
            case R.id.intent:
                //open in intent
                openExternalLink(getCurrentUrl());
                break;
            case R.id.settings:
                //open settings window
                Intent intent = new Intent(MainActivity.this, ActivitySettings.class);
                startActivity(intent);
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    public void onPause() {
        if(adView != null) {
            // The ad is paused before the superclass call and, in onResume, resumed after it; the
            // null check covers onCreate failing before adView is assigned.
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if(adView != null) {
            // Destroyed before super.onDestroy, matching the order used in onPause.
            adView.destroy();
        }
        super.onDestroy();
    }

    private void initBilling() {
        // setupBilling runs on a background thread, so onCreate does not wait for it and the
        // fields it writes can change after onCreate returns.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                setupBilling();
            }
        });
    }

    void setupBilling() {
        // Builds a new c_2 with the key string and a callback only when the static c_2.a check on
        // the application context returns true; otherwise the injected instance stays in place.
        if (com.anjlab.android.iab.v3.c_2.a(getApplicationContext()) == true) {
            String googleKey = "YOUR_LICENSE_KEY";
            billingProcessor = new com.anjlab.android.iab.v3.c_2(getApplicationContext(), googleKey,
                    new com.anjlab.android.iab.v3.c_2.b_2() {
                        @Override
                        public void a(String productId, TransactionDetails details) {
                            // Only logs the product id and transaction details; proEnabled is not
                            // changed in this callback.
                            Timber.d("BillingProcessor onProductPurchased " + productId + " " + details.toString());

                        }

                        @Override
                        public void a() {
                            // Re-runs the full purchase check below.
                            checkPurchases();
                        }

                        @Override
                        public void a(int errorCode, Throwable error) {
                            Timber.d("BillingProcessor onBillingError " + error + " "+ errorCode);
                        }

                        @Override
                        public void b() {
                            Timber.d("BillingProcessor onBillingInitialized");
                            // Exceptions from d or checkPurchases are sent to Crashlytics instead
                            // of escaping the callback.
                            try {
                                if (billingProcessor != null) {
                                    billingProcessor.d();
                                    checkPurchases();
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        // Checks five product ids in turn. Any one for which a returns true sets
                        // proEnabled, and nothing here sets it back to false. The pro_mode key is
                        // written after the first check and again at the end. An exception stops
                        // the remaining checks and is logged.
                        void checkPurchases() {
                            try {
                                if (billingProcessor.a("remove_ads")) {
                                    settings.proEnabled = true;
                                }
                                Crashlytics.setBool("pro_mode", settings.proEnabled);
                                if (billingProcessor.a("donation_1")) {
                                    settings.proEnabled = true;
                                }
                                if (billingProcessor.a("donation_2")) {
                                    settings.proEnabled = true;
                                }
                                if (billingProcessor.a("donation_3")) {
                                    settings.proEnabled = true;
                                }
                                if (billingProcessor.a("donation_4")) {
                                    settings.proEnabled = true;
                                }
                                Crashlytics.setBool("pro_mode", settings.proEnabled);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                    });
        }
    }
}
