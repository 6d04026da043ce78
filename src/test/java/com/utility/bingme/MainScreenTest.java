/*
 * Robolectric tests of the main screen: each test builds LanguageRedirectActivity through setup(),
 * which runs create, start and resume, then drives its WebView, toolbar menu, progress bar and ad
 * views and reads the results from shadows. Preferences that the activity reads while starting are
 * written before it is built.
 */
package com.utility.bingme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startLoadsStartPageAndRecreatedScreenRestoresHistory() {
        ActivityController<LanguageRedirectActivity> controller = Robolectric
                .buildActivity(LanguageRedirectActivity.class).setup();
        LanguageRedirectActivity activity = controller.get();
        // The action bar title is expected to be empty rather than the app name.
        assertEquals("", activity.getSupportActionBar().getTitle().toString());
        WebView webView = activity.findViewById(R.id.qISXzpLT);
        assertEquals("https://m.badoo.com/app/", shadowOf(webView).getLastLoadedUrl());

        ProgressBar progressBar = activity.findViewById(R.id.MAArivzaXNhFL);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Progress 100 counts as finished and hides the bar; a lower value, here 40, shows it
        // again and copies the value into it.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());

        // Two visits are pushed onto the shadow history; after recreate() the new activity's
        // WebView is expected to report the last one, so the history must survive the saved
        // instance state.
        shadowOf(webView).pushEntryToHistory("https://m.badoo.com/app/");
        shadowOf(webView).pushEntryToHistory("https://m.badoo.com/profile");
        WebView restored = controller.recreate().get().findViewById(R.id.qISXzpLT);
        assertEquals("https://m.badoo.com/profile", restored.getUrl());
    }

    @Test
    public void menuItemsLoadPagesReloadOpenSettingsAndClose() {
        LanguageRedirectActivity activity = Robolectric
                .buildActivity(LanguageRedirectActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.pjeqXdrSpPI);
        Menu menu = toolbar.getMenu();
        assertEquals(5, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).getTitle().length() > 0);
        }
        assertTrue(menu.findItem(R.id.hTkHyOKW).getIcon() != null);
        WebView webView = activity.findViewById(R.id.qISXzpLT);

        // performIdentifierAction runs an item's action as a tap would, with no flags; each effect
        // is read back from the WebView shadow or the activity shadow.
        menu.performIdentifierAction(R.id.wmwLXwIPN, 0);
        assertEquals("https://m.badoo.com/matches", shadowOf(webView).getLastLoadedUrl());
        menu.performIdentifierAction(R.id.hTkHyOKW, 0);
        assertEquals("https://m.badoo.com", shadowOf(webView).getLastLoadedUrl());
        menu.performIdentifierAction(R.id.EOVuVzmvC, 0);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        menu.performIdentifierAction(R.id.FUiDIziJA, 0);
        assertEquals(new ComponentName(activity, FullScreenSettingsActivity.class),
                shadowOf(activity).getNextStartedActivity().getComponent());
        menu.performIdentifierAction(R.id.gYiiYrvbkqWj, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedAdMobBannerIsReplacedByStartAppBanner() {
        // The ad view's loadAd reports a network error to its listener at once, so by the end of
        // setup the failure has been handled and the layout is expected to hold just the
        // replacement Banner.
        LanguageRedirectActivity activity = Robolectric
                .buildActivity(LanguageRedirectActivity.class).setup().get();
        LinearLayout adLayout = activity.findViewById(R.id.rBvrGRvymc);
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof Banner);
    }

    @Test
    public void adMobBannerStaysHiddenForEightHoursAfterAClick() throws Exception {
        // Seven hours after a click the ad view is still GONE and nine hours after it is VISIBLE,
        // which puts the cut-off between them.
        assertEquals(View.GONE, adMobVisibilityWithLastClickHoursAgo(7));
        assertEquals(View.VISIBLE, adMobVisibilityWithLastClickHoursAgo(9));
    }

    private static int adMobVisibilityWithLastClickHoursAgo(int hours) throws Exception {
        // The L suffix keeps hours times 3,600,000 ms a long; for example, 9 hours gives
        // 32,400,000 ms before now.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("disableadmobonclick", true)
                .putLong("lastadmobclick", System.currentTimeMillis() - hours * 3600000L)
                .commit();
        LanguageRedirectActivity activity = Robolectric
                .buildActivity(LanguageRedirectActivity.class).setup().get();
        // The private field adViewAdmob is read by reflection, so renaming it breaks this test at
        // run time rather than at compile time.
        java.lang.reflect.Field adView = LanguageRedirectActivity.class.getDeclaredField("adViewAdmob");
        adView.setAccessible(true);
        return ((View) adView.get(activity)).getVisibility();
    }
}
