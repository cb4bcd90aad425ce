/*
 * Builds the app's settings screen in code on top of the XML preferences: email and anonymous
 * feedback, store links, pages whose text is loaded from the web, donation and purchase entries,
 * and a version entry. onPostCreate adds a toolbar and registers a receiver that finishes the
 * activity on a "closeSettings" broadcast. It then injects AppState and shows either only the
 * change log page (when settings.trialActive is set, clearing it) or the main list. The add*
 * helpers append to rootScreen, which setupScreen assigns, so addCategoryWithIcon must run before
 * them. Nested screens open as dialogs that onPreferenceTreeClick tops with a toolbar.
 */
package com.vellatia.simplebrowser;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ActivitySettings extends PreferenceActivity {

    /**
     * Shows the chosen value as the summary. A ListPreference shows the entry label at the value's
     * index (for example a value at index 2 shows entries[2]) and clears the summary for an
     * unknown value. A RingtonePreference is left unchanged, and any other preference shows the
     * raw string. Returning true lets the change be stored.
     */
    private static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringVal = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringVal);
                if (prefIndex >= 0) {
                    preference.setSummary(listPreference.getEntries()[prefIndex]);
                } else {
                    preference.setSummary(null);
                }
            } else if (preference instanceof RingtonePreference) {

            } else {
                preference.setSummary(stringVal);
            }
            return true;
        }
    };
    /**
     * Inserted above the list in onPostCreate; addWebScreen also sets its title when it shows a
     * page directly.
     */
    Toolbar toolbar;

    /**
     * Injected in onPostCreate, so it is null before then. Its flags (trialActive, proEnabled,
     * unlocked, donated, debugMode) and its context are read and written across this class.
     */
    @Inject AppState settings;
    /**
     * Screen the add* helpers append to; it stays null until setupScreen runs.
     */
    PreferenceScreen rootScreen;
    /**
     * Each inner list is [preference key, key it depends on]; applyDependencies reads indexes 0
     * and 1, so each needs at least two entries.
     */
    ArrayList<ArrayList<String>> dependencies = new ArrayList<>();
    com.anjlab.android.iab.v3.c_2 billingProcessor;
    Context appContext;
    /**
     * Registered in onPostCreate and unregistered in onDestroy; these two calls must stay paired.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Results that the billing processor reports as handled are not passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Climbs three parents from the list to reach the LinearLayout that wraps the default
        // preference layout; the cast fails if that layout nests differently.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.settings_toolbar, root, false);
        root.addView(toolbar, 0); // insert at top
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerReceiver(closeReceiver, new IntentFilter("closeSettings"));
        ((ApplicationGlobals) getApplication())
                .getComponent().inject(this);
        // Injection above must run before this point because settings is read next. The XML
        // entries load first, so entries added in code appear after them.
        addPreferencesFromResource(R.xml.pref_general);
        // Trial path: only the change log page is shown and the main list is skipped. addWebScreen
        // has already cleared the flag; it is cleared again here.
        if (settings.trialActive) {
            addChangeLogPreference();
            settings.trialActive = false;
            return;
        } else {
            addMainPreferences();
        }

    }

    /**
     * Starts with the About category because setupScreen, reached through addCategoryWithIcon,
     * assigns rootScreen, which each following helper adds to.
     */
    private void addMainPreferences() {

        if (isSimpleMode(this)) {

            // Stored only once; onDestroy checks this context before it may broadcast "maximize".
            if (settings.context == null) {
                settings.context = getApplicationContext();
            }

            addCategoryWithIcon("About", R.mipmap.about);

            addFeedbackPreference();
            addAnonymousFeedbackPreference();
            // The package name is the store id, so the entry opens this app's own store page.
            String linkUrl = getPackageName();
            addLinkPreference("Rate this app", "Rate this app if you like it", linkUrl);
            addWebScreen("Open Source Licenses", "Licences of libraries used in this application", "https://pastebin.com/raw/TtEyYgAs");

            addWebScreen("Privacy Policy", "Privacy policy of this app", "https://pastebin.com/raw/EheHGsZF");
            addOtherAppsPreference();
            addDonatePreference();
            // The fixed key "none" lets this entry be looked up by key.
            addKeyedPreference("App Version", "none", "1.0");

                    addSeparator();
                    applyDependencies();

            // The purchase category is added only while pro mode is off.
            if (!settings.proEnabled) {

                addCategory("PRO MODE");

                Preference buyButton = new Preference(this);

                buyButton.setTitle("Remove Ads");

                buyButton.setSummary("Pro mode removes ads. Restart app after purchase is made.");

                buyButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // "minimize" is broadcast before the purchase call on the next line.
                        getApplicationContext().sendBroadcast(new Intent("minimize"));
                        billingProcessor.a(ActivitySettings.this, "remove_ads");
                        Log.d("ActivitySettings", "onPreferenceClick() returned true");
                        return true;
                    }
                });

                // Added to getPreferenceScreen(), which is the same object as rootScreen once
                // setupScreen has run.
                getPreferenceScreen().addPreference(buyButton);
            }
        }


    }

    private void addDonatePreference() {

        Preference buyButton = new Preference(this);

        buyButton.setTitle("Donate");

        buyButton.setSummary("All donations removes ads and activate pro mode. Local currency values will be shown when the value is clicked. Super thanks if you donated :)");

        buyButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // names and donationIds are parallel arrays: tapping label i uses id i, so "$
                // 10.00" at position 2 uses "donation_3". Keep both arrays the same length and
                // order.
                String[] names = new String[]{"$ 4.00", "$ 5.00", "$ 10.00", "$ 20.00"};

                final CharSequence[] donationIds = new String[]{
                        "donation_1",
                        "donation_2",
                        "donation_3",
                        "donation_4"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
                builder.setTitle("Donate");
                // No listener here; the click handler is attached to the dialog's list view in
                // onShow, since getListView is ready once the dialog is shown.
                builder.setItems(names, null);
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface di) {
                        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                // The one-argument call is checked first, and the two-argument
                                // call with this activity runs only when it returns false.
                                if (!billingProcessor.a(donationIds[position].toString())) {
                                    billingProcessor.a(ActivitySettings.this, donationIds[position].toString());
                                }
                                getApplicationContext().sendBroadcast(new Intent("minimize"));
                                di.dismiss();
                                di.cancel();
                            }
                        });
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return true;
            }
        });

        rootScreen.addPreference(buyButton);
    }

    /**
     * Create a preference that can be identifed by its key
     */
    private void addKeyedPreference(String title, String key, String summary) {
        Preference keyed = new Preference(this);
        keyed.setTitle(title);
        keyed.setKey(key);
        keyed.setSummary(summary);
        rootScreen.addPreference(keyed);
    }

    /**
     * Add a preference that opens the app's store page
     *
     * @param title: Preference title
     * @param summary:  Preference summary
     * @param appId:    App id to open in Google Play
     */
    public void addLinkPreference(String title, String summary, final String appId) {

        Preference button = new Preference(this);

        button.setTitle(title);

        // An empty key for this entry.
        button.setKey("");

        button.setSummary(summary);

        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The market: scheme opens the store app. When no activity handles it, the web
                    // store page is opened instead. Returning false leaves further click handling
                    // to the framework.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appId)
                    ));
                }
                return false;
            }
        });
        rootScreen.addPreference(button);
    }

    public void addOtherAppsPreference() {

        Preference button = new Preference(this);

        button.setTitle("Other Apps");

        button.setSummary("View other apps that we have made");

        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {

                    // Both branches start the same web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                    ));
                }
                return false;
            }
        });

        rootScreen.addPreference(button);

    }

    public void addFeedbackPreference() {
        Preference button = new Preference(this);
        button.setTitle("Feedback");
        button.setSummary("Inform us of bugs or request features through email so we can reply to you");

        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to mail apps; when none is installed,
                // a toast is shown instead.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - " + getPackageName());
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    settings.showToast("There are no email clients installed");
                }
                return false;
            }
        });
        rootScreen.addPreference(button);
    }

    public void addAnonymousFeedbackPreference() {
        Preference button = new Preference(this);
        button.setTitle("Anonymous feedback");
        button.setSummary("Send feedback anonymously");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
                builder.setTitle("Anonymous Feedback");
                LinearLayout ll = new LinearLayout(ActivitySettings.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp=
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(20,20,20,20);
                final EditText input = new EditText(ActivitySettings.this);
                input.setMaxLines(6);
                input.setMinLines(3);
                input.setHint("Message");
                ll.addView(input, lp);
                builder.setView(ll);
                builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so empty or whitespace-only text sends nothing and the
                        // dialog just closes.
                        String input_value =  input.getText().toString().trim();
                        if (!input_value.equals("")) {
                            // The text is URL-encoded, so "&", "#" and "=" stay in value1 and line
                            // breaks become "%0A". For example, "a\nb" becomes "a%0Ab".
                            input_value = Uri.encode(input_value);
                            input_value = input_value.replace(System.getProperty("line.separator"),"%0A");
                            ConnectionWeb webService = new ConnectionWeb();
                            webService.customUrlService.
                                    sendToUrl("https://maker.ifttt.com/trigger/AppAnonFeedback/with/key/YOUR_IFTTT_KEY?value1="
                                            + input_value+"&value2=Anonymous Feedback - " + getPackageName()).
                                    enqueue(new Callback<Object>() {
                                // Nothing is shown on a response; any feedback to the user comes
                                // from onFailure.
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                }
                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    t.printStackTrace();
                                    String message = t.toString();
                                    // the endpoint answers with a non-JSON body, so a parse failure means it was delivered
                                    if (message.contains("EOFException") || message.contains("MalformedJsonException")) {
                                        settings.showToast("Anonymous feedback sent");
                                    } else {
                                        settings.showToast("Error sending feedback please check internet connection");
                                    }
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Not cancelable, so only Send or Cancel closes the dialog.
                builder.setCancelable(false);
                builder.show();
                // Focus goes to the field first. The delayed runnable then sends a down/up tap at
                // the field's centre, which lets the field react as if touched, for example by
                // showing the soft keyboard. The 300 ms delay gives the dialog time to lay out, so
                // getWidth and getHeight are no longer zero.
                input.requestFocus();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, input.getWidth()/2, input.getHeight()/2, 0));
                        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, input.getWidth()/2, input.getHeight()/2, 0));
                    }
                }, 300);

                ((View) input.getParent()).setOnClickListener(new View.OnClickListener() {
                    // Taps on the margin around the field move focus back into it.
                    @Override
                    public void onClick(View v) {
                        input.requestFocus();
                    }
                });

                return false;
            }
        });
        rootScreen.addPreference(button);
    }

    /**
     * Always adds to the activity's own screen, not to rootScreen.
     */
    public void addCategory(String name) {
        PreferenceCategory c = new PreferenceCategory(this);
        c.setTitle(name);
        getPreferenceScreen().addPreference(c);
    }

    public void addCategoryWithIcon(String name, int iconResource) {
        setupScreen(name, "", iconResource);
    }


    /**
     * Points rootScreen at the activity's screen, adds the category, and sets the screen's title
     * and summary. An iconResource of 0 means no icon. Otherwise the icon is multiplied with black
     * and given alpha 137 of 255, about 54% opacity.
     */
    public void setupScreen(String name, String summary, int iconResource) {
        rootScreen = getPreferenceScreen();
        addCategory(name);
        rootScreen.setTitle(name);
        rootScreen.setSummary(summary);
        if (iconResource != 0) {
            Resources res = getResources();
            Drawable appIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(res, iconResource, null);
            // mutate() gives this drawable its own state, so the tint doesn't alter other uses of
            // the same resource.
            appIcon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            rootScreen.setIcon(appIcon);
            rootScreen.getIcon().setAlpha(137);
        }
    }

    public void addSeparator() {
    }

    /**
     * With trialActive set, the page is added straight to the activity's screen and the toolbar
     * takes its title. Otherwise the page goes inside a nested screen that opens as a dialog when
     * tapped.
     */
    public void addWebScreen(String title, String summary, String url) {

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        screen.setTitle(title);
        screen.setSummary(summary);

        HtmlPreference htmlPreference = new HtmlPreference(this);
        htmlPreference.setSelectable(false);
        htmlPreference.setPersistent(false);
        // The title doubles as the key, and HtmlPreference rewrites content only when the key is
        // exactly "Change Logs".
        htmlPreference.setKey(title);
        htmlPreference.setTitle(" ");
        htmlPreference.setSummary("Loading...");
        htmlPreference.setUrl(url);

        if (settings.trialActive) {
            getPreferenceScreen().addPreference(htmlPreference);
            toolbar.setTitle(title);
            settings.trialActive = false;
            settings.debugMode = true;
        } else {
            settings.debugMode = false;
            screen.addPreference(htmlPreference);
            rootScreen.addPreference(screen);
        }
    }

    /**
     * Precondition: the first key of each pair must exist on the screen; findPreference returns
     * null for a missing key, and setDependency would then throw.
     */
    public void applyDependencies() {

        PreferenceScreen screen = getPreferenceScreen();

        for (ArrayList<String> dependency : dependencies) {
            Preference p = screen.findPreference(dependency.get(0));
            p.setDependency(dependency.get(1));
        }

    }

    /**
     * The receiver is unregistered here, matching onPostCreate. "maximize" is broadcast only when
     * a context was stored and both unlocked and donated are set. unlocked is reset on every
     * destroy.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
        unregisterReceiver(this.closeReceiver);
        if (settings.context != null) {
            if (settings.unlocked && settings.donated) {
                sendBroadcast(new Intent("maximize"));
            }
        }
        settings.unlocked = false;
	}
	
	private void addChangeLogPreference() {
		String url = "https://pastebin.com/raw/fjk2xr60";
		addWebScreen("Change Logs", "View version history", url);
	}

	/**
	 * Since isSimpleMode returns true, this always returns false.
	 */
	@Override
	public boolean onIsMultiPane() {
		return isLargeScreen(this) && !isSimpleMode(this);
	}

	/**
	 * Masks out the screen-size bits; only the XLARGE size class passes.
	 */
	private static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Returns true unconditionally, so headers are never loaded and addMainPreferences always
	 * builds the list.
	 */
	private static boolean isSimpleMode(Context context) {
		return true;
		
	}

	@Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBuildHeaders(List<Header> target) {
		if (!isSimpleMode(this)) {
			loadHeadersFromResource(R.xml.pref_general, target);
		}
	}

	/**
	 * super runs first so a nested screen's dialog exists before showToolbarDialog reads it.
	 * Returning false reports the click as unhandled here.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if (preference instanceof PreferenceScreen) {
			showToolbarDialog((PreferenceScreen) preference);
		}
		return false;
		
		
		
	}

	@SuppressWarnings("deprecation")
    public void showToolbarDialog(PreferenceScreen preferenceScreen) {

		// getDialog() is non-null only after the screen was opened, which
		// super.onPreferenceTreeClick does.
		final Dialog dialog = preferenceScreen.getDialog();
        int sdk = Build.VERSION.SDK_INT;
        Toolbar bar = null;
        // inserts at top on API level 14 and above
        if(sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // First attempt assumes the list's parent is a LinearLayout. If that cast fails,
                // the second attempt uses the first child of the content frame.
                LinearLayout root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent();
                bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
                root.addView(bar, 0); // insert at top
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
                    LinearLayout rootl = (LinearLayout) root.getChildAt(0);
                    bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
                    rootl.addView(bar, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Both inserts failed, so sdk is lowered to take the rebuild branch below.
                    sdk = Build.VERSION_CODES.HONEYCOMB_MR2;
                }
            }
        }

        // rebuild the dialog content below API 14 or when inserting at top failed
		if (sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
			// The content view's first child is assumed to be the list. It and the toolbar are
			// re-added as siblings, with the bar added last so it draws on top.
			ListView content = (ListView) root.getChildAt(0);
			
			root.removeAllViews();

			bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);

			int height;
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				// The top padding equals the theme's action bar height in pixels, so the list
				// starts below the toolbar. The bar.getHeight() fallback is 0 before layout.
				height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			} else {
				height = bar.getHeight();
			}
			
			//noinspection deprecation
			content.setPadding(0, height, 0, 0);

			root.addView(content);
			root.addView(bar);
		}

		// The bar takes the screen's title, and its back navigation dismisses only this dialog.
		bar.setTitle(preferenceScreen.getTitle());
		bar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Before Lollipop, when the default factory returns null, these five widget names are built as
	 * AppCompat versions; any other name falls through and returns null so normal inflation
	 * continues.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		final boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
		View view = super.onCreateView(name, context, attrs);

		if (view == null && isPreLollipop) {
			switch (name) {
				case "EditText":
					return new AppCompatEditText(this, attrs);
				case "Spinner":
					return new AppCompatSpinner(this, attrs);
				case "CheckBox":
					return new AppCompatCheckBox(this, attrs);
				case "RadioButton":
					return new AppCompatRadioButton(this, attrs);
				case "CheckedTextView":
					return new AppCompatCheckedTextView(this, attrs);
			}
		}
		return view;
	}


    /**
     * Loads a page's text from the web and renders it as HTML in the summary, with images filled
     * in as they load. content is kept between binds: non-empty text without "img src=" is
     * re-rendered without a new request, and anything else is fetched again on each bind.
     */
    public class HtmlPreference extends Preference {

        String content = "";
        String url;
        TextView summaryView;

        public HtmlPreference(Context context) {
            super(context);
        }

        @Override
        protected void onBindView(View view) {
            super.onBindView(view);
            // summaryView is kept for the async callbacks below. The 1000-line limit lets long
            // pages show in full, and LinkMovementMethod makes links clickable.
            this.summaryView = (TextView) view.findViewById(android.R.id.summary);
            summaryView.setMaxLines(1000);
            summaryView.setTextIsSelectable(true);
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());

            ConnectionWeb webService = new ConnectionWeb();

            if (content.equals("") || content.contains("img src=")) {

                webService.customUrlService.getInfo(url).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {

                            // Retrofit's body() is null for a non-2xx response, so the call throws
                            // and the catch shows the error text.
                            content = response.body().string();

                            if (getKey().equals("Change Logs")) {

                                // Every "XX.XX" becomes "1.0", and every line starting with "//"
                                // is removed with its line break, so "// note\nv1" becomes "v1".
                                content = content.replace("XX.XX", "1.0");
                                content = content.replaceAll("(?m)^//.*(?:\\r?\\n)?", "");

                            }

                            // Html.fromHtml collapses plain line breaks, so each one becomes <br>.
                            content = content.replace(System.getProperty("line.separator"),"<br>");

                            summaryView.setText(Html.fromHtml(content, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    // Each image starts as level 0, the blank mipmap, sized to
                                    // that drawable. ImageLoadTask later adds level 1 with the
                                    // real bitmap and switches to it.
                                    LevelListDrawable d = new LevelListDrawable();
                                    Drawable empty = getResources().getDrawable(R.mipmap.blank);
                                    d.addLevel(0, 0, empty);
                                    d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                                    new ImageLoadTask().execute(source, d);

                                    return d;
                                }
                            }, null));
                            Timber.d("Settings opened "+getKey());
                        } catch (Exception e) {
                            e.printStackTrace();
                            summaryView.setText("Error internet connection");
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        summaryView.setText("Error internet connection ");
                    }
                });

            } else {
                summaryView.setText(Html.fromHtml(content));
            }

        }

        public void setUrl (String url) {
            this.url = url;
        }

        /**
         * Params are [image source String, LevelListDrawable]. The image is decoded in the
         * background and applied on the UI thread.
         */
        class ImageLoadTask extends AsyncTask {
            private LevelListDrawable drawable;
            int resourceId = 0;

            @Override
            protected Object doInBackground(Object[] params) {
                return decodeImage(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showBitmap((Bitmap) result);
            }

            protected Bitmap decodeImage(Object... os) {
                Bitmap bitmap = null;
                try {
                    String url = (String) os[0];
                    drawable = (LevelListDrawable) os[1];
                    // The source is first looked up as a mipmap resource name; getIdentifier
                    // returns 0 when none exists, and the source is then opened as a URL.
                    resourceId = getApplicationContext().getResources().getIdentifier(url, "mipmap", getApplicationContext().getPackageName());
                    if (resourceId != 0) {
                        bitmap = ((BitmapDrawable) android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), resourceId, null)).getBitmap();
                    } else {
                        InputStream stream = new URL(url).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(stream);
                        } finally {
                            // Closed in finally, so the stream is released even if decoding
                            // throws.
                            stream.close();
                        }
                    }
                } catch (Exception e) {
                    // On any failure null is returned, and showBitmap then leaves the blank image
                    // in place.
                    e.printStackTrace();
                }
                return bitmap;
            }

            protected void showBitmap(Bitmap bitmap) {

                Log.d("ActivitySettings", "onPostExecute drawable " + drawable);
                Log.d("ActivitySettings", "onPostExecute bitmap " + bitmap);

                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    drawable.addLevel(1, 1, bitmapDrawable);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.setLevel(1);
                    if (resourceId != 0) {
                        // Only images from local resources are tinted, by multiplying with opaque
                        // mid-gray.
                        drawable.setColorFilter(new PorterDuffColorFilter(0xFF909090, PorterDuff.Mode.MULTIPLY));
                    }
                    // Setting the same text again makes the TextView lay out with the drawable's
                    // new bounds.
                    CharSequence t = summaryView.getText();
                    summaryView.setText(t);
                }
            }
        }

    }
    
}
