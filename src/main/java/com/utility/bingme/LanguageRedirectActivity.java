/*
 * Shows a fixed mobile website in a WebView under a toolbar, with ad banners and full-screen ads
 * around it. Pages that open a new window are sent to a second WebView inside a centred
 * PopupWindow, which resetPopup rebuilds each time. The AdMob banner fills the ad slot first and
 * gives way to a StartApp banner when it fails to load. Full-screen ads appear when a StartApp ad
 * arrives and when back leaves the activity. The full-screen and ad-suppression preferences are
 * read again on every resume, and the page history is saved with the instance state and restored
 * from it.
 */
package com.utility.bingme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.model.AdPreferences;

public class LanguageRedirectActivity extends AppCompatActivity {

    /**
     * Default preferences, assigned in onCreate before toggleFullScreen and checkAdMob read the
     * fullscreen, disableadmobonclick and lastadmobclick keys.
     */
    SharedPreferences sharedPref;

    /**
     * Stays false unless the launching intent carries a true "isTR" extra.
     */
    boolean isTR = false;

    // /////ADS//////
    private AdView adViewAdmob;
    private InterstitialAd interstitialAdmob;
    private AdRequest adRequest;
    private Banner adViewStartapp;
    private LinearLayout adLayout;
    /**
     * Built as a field, so it is bound to the looper of the thread that constructs the activity,
     * and the delayed task in onCreate runs there.
     */
    private Handler mHandler = new Handler();

    // //web/////
    protected WebView webViewPopup;
    protected ProgressBar progressBar;
    protected ProgressBar popupProgressBar;
    protected WebView webview;
    private StartAppAd startAppAd = null;
    /**
     * Replaced by each resetPopup call. onBackPressed and onDestroy use it without a null check,
     * which works because onCreate calls resetPopup before either can run.
     */
    private PopupWindow popupWindow;
    private AdPreferences adPreferences;

    /**
     * Answers the pick started by openFileChooser. A cancelled pick or a missing intent still
     * delivers null, so the page's pending upload always finishes. The callback is then cleared so
     * it is never answered twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }

    /**
     * Holds the page's pending upload from openFileChooser until onActivityResult answers it. Null
     * means no pick is in progress.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code that lets onActivityResult pick out results of the file chooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.yxjoflkwvjvq);
        Toolbar myToolbar = findViewById(R.id.pjeqXdrSpPI);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);

        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(LanguageRedirectActivity.this);
        // If the intent has no extras, getExtras returns null and getBoolean throws. The exception
        // is swallowed and isTR stays false.
        try {
            Bundle extras = getIntent().getExtras();
            isTR = extras.getBoolean("isTR");
        } catch (Exception exception) {
        }

        adLayout = findViewById(R.id.rBvrGRvymc);

        // initAdMob must run first because showAdMob and checkAdMob use the views and request it
        // builds. adLayout must already be found, since showAdMob and showStartApp add views to
        // it.
        initAdMob();
        initStartApp();
        showAdMob();
        checkAdMob();
        try {
            // Posts a one-off task that calls httpRunGet ten seconds (10000 ms) later with the
            // store details URL for this app's package name. Any exception from that call is
            // swallowed.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        new HttpRequestHelper()
                                .httpRunGet("https://play.google.com/store/apps/details?id="
                                        + getApplicationContext()
                                        .getPackageName());
                    } catch (Exception exception) {
                    }
                }
            }, 10000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        UpdateCheckTask update = new UpdateCheckTask(this, 2);
        update.execute();

        // Applied here and again in onResume, so a change made on the settings screen takes effect
        // on return.
        toggleFullScreen(sharedPref.getBoolean("fullscreen", false));

        webview = findViewById(R.id.qISXzpLT);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccess(true);

        // Together with the next setting, this lets window.open from a page reach onCreateWindow
        // in the chrome client that resetPopup installs.
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The main view and the popup view both send the same desktop Safari user agent.
        webview.getSettings().setUserAgentString( "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_5) AppleWebKit/601.6.17 (KHTML, like Gecko) Version/9.1.1 Safari/601.6.17" );

        progressBar = findViewById(R.id.MAArivzaXNhFL);

        // Must run after webview and progressBar are found, because resetPopup installs clients on
        // webview that use progressBar.
        resetPopup();

        // A recreated activity gets its history back from the state saved in onSaveInstanceState.
        // Only a first start loads the start page.
        if (savedInstanceState != null)
            webview.restoreState(savedInstanceState);
        else {
            webview.loadUrl("https://m.badoo.com/app/");
        }

    }

    /**
     * Builds a new popup and its WebView, then reinstalls the clients on both views. The main
     * view's MyWebViewClient is built again here, so it always holds the popup that is currently
     * in use.
     */
    private void resetPopup() {
        Log.e("reset","popup reset");
        popupWindow = new PopupWindow(getLayoutInflater().inflate(
                R.layout.ealbmvjskzmik, null), LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A focusable popup takes touch and key input, including typing into its page.
        popupWindow.setFocusable(true);
        View view = popupWindow.getContentView();
        popupProgressBar = view.findViewById(R.id.rKelQYyD);

        webViewPopup = view.findViewById(R.id.LYwVShpvXrscI);
        webViewPopup.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // For example, progress 40 with the bar hidden makes it visible and sets it to 40.
                // At 100 it is hidden again, so the bar only shows while a load is running.
                if (progress < 100
                        && popupProgressBar.getVisibility() == View.GONE) {
                    popupProgressBar.setVisibility(View.VISIBLE);
                }
                popupProgressBar.setProgress(progress);
                if (progress == 100) {
                    popupProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // The popup's client receives both the main view and the popup window that holds it.
        webViewPopup.setWebViewClient(new WebViewClientPopup(webview,
                popupWindow));
        webViewPopup.getSettings().setJavaScriptEnabled(true);
        webViewPopup.getSettings().setSupportMultipleWindows(false);
        webViewPopup.getSettings().setUserAgentString( "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_5) AppleWebKit/601.6.17 (KHTML, like Gecko) Version/9.1.1 Safari/601.6.17" );
        webview.setWebViewClient(new MyWebViewClient(popupWindow));
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100
                        && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onCreateWindow(final WebView view,
                                          boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // resetPopup replaces the popup, so a popup still on screen is closed first.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                resetPopup();
                Log.e("new window","new window");
                // A freshly built PopupWindow is not showing, so this shows it centred over the
                // view that asked for the window.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    Log.e("show"," popup show");

                }
                // Hands the popup WebView to the engine as the new window. sendToTarget completes
                // the request, and returning true reports that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webViewPopup);
                resultMsg.sendToTarget();
                return true;
            }

            // Stores the callback so onActivityResult can answer it, then opens a chooser limited
            // to openable image content.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }
        });
    }

    /**
     * Builds the AdMob banner, the interstitial and the shared ad request, but loads nothing.
     * Loading is left to showAdMob and checkAdMob.
     */
    private void initAdMob() {
        adViewAdmob = new AdView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            adViewAdmob.setLayerType(AdView.LAYER_TYPE_SOFTWARE, null);
        }
        adViewAdmob.setAdSize(AdSize.SMART_BANNER);
        // A unit id stored in preferences overrides the string resource, and the interstitial
        // below follows the same rule.
        adViewAdmob
                .setAdUnitId(PreferenceManager
                        .getDefaultSharedPreferences(
                                LanguageRedirectActivity.this)
                        .getString("pref_admob_id",
                                getString(R.string.str_admob_id)));

        // When the banner fails to load, its slot is handed to a StartApp banner.
        adViewAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showStartApp();
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            }
        });

        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId(PreferenceManager
                .getDefaultSharedPreferences(LanguageRedirectActivity.this)
                .getString("pref_admob_id_inter",
                        getString(R.string.str_admob_id_inter)));

        // One request is reused for every banner and interstitial load, including the reloads in
        // checkAdMob.
        adRequest = new AdRequest.Builder().addKeyword("girlfriend")
                .addKeyword("girl").addKeyword("adult").addKeyword("teen")
                .addKeyword("social").setGender(AdRequest.GENDER_MALE).build();
    }

    /**
     * Starts the StartApp SDK and loads a full-screen ad. If any step throws, the exception is
     * printed and startAppAd may stay null, which onBackPressed checks for.
     */
    private void initStartApp() {

        try {
            adPreferences = new AdPreferences()
                    .setKeywords("girl,adult,dating,love,teen,social,girlfriend");
            StartAppSDK.init(this, getString(R.string.str_startapp_appid),
                    false);
            startAppAd = new StartAppAd(this);
            startAppAd.loadAd(adPreferences, new AdEventListener() {

                @Override
                public void onReceiveAd(Ad ad) {
                    // Shows the ad as soon as it arrives, then preloads the next one without a
                    // listener. That next ad is shown only from onBackPressed.
                    if (startAppAd != null) {
                        startAppAd.showAd();
                        startAppAd.loadAd(adPreferences);
                    }

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Clears the slot, removing the AdMob banner, and puts a new StartApp banner there. Its
     * listener callbacks do nothing.
     */
    private void showStartApp() {
        try {
            adViewStartapp = new Banner(this);
            adLayout.removeAllViews();
            adLayout.addView(adViewStartapp);
            adViewStartapp.setBannerListener(new BannerListener() {

                @Override
                public void onReceiveAd(View bannerView) {
                }

                @Override
                public void onFailedToReceiveAd(View bannerView) {
                }

                @Override
                public void onClick(View bannerView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the AdMob banner in the slot and starts loading both the banner and the interstitial
     * with the shared request.
     */
    private void showAdMob() {
        adLayout.removeAllViews();
        adLayout.addView(adViewAdmob);
        adViewAdmob.loadAd(adRequest);
        interstitialAdmob.loadAd(adRequest);
    }

    /**
     * Hides and pauses the banner while suppression is on and the last click is recent. For
     * example, a click 7 hours ago gives 25,200,000 ms, which is under the limit, so the banner
     * stays hidden. With no stored click time the default 0 makes the difference huge, so the
     * banner is shown and reloaded.
     */
    private void checkAdMob() {
        try {
            if (sharedPref.getBoolean("disableadmobonclick", false)
                    && System.currentTimeMillis()
                    - sharedPref.getLong("lastadmobclick", 0) < 28800000) {// 8 hours
                adViewAdmob.pause();
                adViewAdmob.setEnabled(false);
                adViewAdmob.setVisibility(View.GONE);
            } else {
                adViewAdmob.setEnabled(true);
                adViewAdmob.setVisibility(View.VISIBLE);
                adViewAdmob.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through popup history first, then closes the popup, then goes through main page
     * history, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow.isShowing()) {
            if (webViewPopup.canGoBack()) {
                webViewPopup.goBack();
            } else
                popupWindow.dismiss();
        } else if (webview.canGoBack()) {
            webview.goBackOrForward(-1);

        } else {
            // A loaded AdMob interstitial is preferred over StartApp. Either way,
            // super.onBackPressed then finishes the activity.
            if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                interstitialAdmob.show();
            } else if (startAppAd != null) {
                startAppAd.showAd();
                startAppAd.loadAd();
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stwbgzyt, menu);

        // Each item is looked up by id and given its icon. An id missing from the inflated menu
        // would give null here.
        MenuItem home = menu.findItem(R.id.hTkHyOKW);
        home.setIcon(R.mipmap.ic_launcher);
        MenuItem messages = menu.findItem(R.id.wmwLXwIPN);
        messages.setIcon(android.R.drawable.ic_menu_send);
        MenuItem settings = menu.findItem(R.id.FUiDIziJA);
        settings.setIcon(android.R.drawable.ic_menu_preferences);
        MenuItem refresh = menu.findItem(R.id.EOVuVzmvC);
        refresh.setIcon(android.R.drawable.ic_popup_sync);
        return true;
    }

    /**
     * Returns true for every id, including unmatched ones, so no selection reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.EOVuVzmvC:
                webview.reload();
                break;
            case R.id.wmwLXwIPN:
                webview.loadUrl("https://m.badoo.com/matches");

                break;
            case R.id.hTkHyOKW:
                webview.loadUrl("https://m.badoo.com");
                break;
            case R.id.FUiDIziJA:
                Intent i = new Intent(LanguageRedirectActivity.this,
                        FullScreenSettingsActivity.class);
                startActivity(i);
                break;
            case R.id.gYiiYrvbkqWj:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
        // process, which includes the popup view.
        webview.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.resumeTimers();
        // Reapplies the preferences that the settings screen may have changed while this activity
        // was paused.
        toggleFullScreen(sharedPref.getBoolean("fullscreen", false));
        checkAdMob();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup while the activity's window still exists, so it is not left attached
        // to a destroyed window.
        popupWindow.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saves the page history into the same bundle that onCreate passes to restoreState.
        webview.saveState(outState);
    }

    /**
     * Clears the opposite flag before adding the new one, so only one of FULLSCREEN and
     * FORCE_NOT_FULLSCREEN is set at a time.
     */
    private void toggleFullScreen(boolean isEnabled) {
        if (isEnabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
