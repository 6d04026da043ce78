/*
 * Robolectric tests of the main WebView: start() gives each test a freshly set-up activity, and
 * the tests call the installed WebViewClient and WebChromeClient directly, as the browser engine
 * would, then read the effects from shadows. They cover video links, popups opened for new
 * windows, the back key and the image chooser.
 */
package com.utility.bingme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private LanguageRedirectActivity activity;
    private WebView webView;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LanguageRedirectActivity.class).setup().get();
        webView = activity.findViewById(R.id.qISXzpLT);
    }

    @Test
    public void youTubeLinkOpensTheAppOnlyWithTheSettingTicked() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String video = "https://www.youtube.com/watch?v=abc";
        // With the setting off, the client claims the link by returning true and loads it in the
        // WebView itself; no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, video));
        assertEquals(video, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("youtube", true).commit();
        // With the setting on, the short link opens an ACTION_VIEW intent and the WebView's last
        // loaded URL stays the earlier video; other links still load in place.
        client.shouldOverrideUrlLoading(webView, "https://youtu.be/abc");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://youtu.be/abc"), opened.getData());
        assertEquals(video, shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "https://m.badoo.com/profile");
        assertEquals("https://m.badoo.com/profile", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void newWindowOpensThePopupAndAnInstagramPageMovesToTheMainWebView() {
        Message result = newWindow();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        WebView popupWebView = popup.getContentView().findViewById(R.id.LYwVShpvXrscI);
        // The popup's WebView must be the one handed back through the message's WebViewTransport,
        // so that the new window's content lands in the popup.
        assertSame(popupWebView, ((WebView.WebViewTransport) result.obj).getWebView());

        WebViewClient popupClient = shadowOf(popupWebView).getWebViewClient();
        popupClient.shouldOverrideUrlLoading(popupWebView, "https://www.instagram.com/oauth");
        assertEquals("https://www.instagram.com/oauth", shadowOf(popupWebView).getLastLoadedUrl());
        // When the popup finishes a page on that site's accounts path, it closes and the main
        // WebView loads that URL.
        popupClient.onPageFinished(popupWebView, "https://www.instagram.com/accounts/");
        assertFalse(popup.isShowing());
        assertEquals("https://www.instagram.com/accounts/", shadowOf(webView).getLastLoadedUrl());

        newWindow();
        WebView secondPopupWebView = latestPopup().getContentView().findViewById(R.id.LYwVShpvXrscI);
        // A popup that finishes a page of the start site also closes.
        shadowOf(secondPopupWebView).getWebViewClient()
                .onPageFinished(secondPopupWebView, "https://m.badoo.com/signin");
        assertFalse(latestPopup().isShowing());

        newWindow();
        PopupWindow shown = latestPopup();
        // Opening a new window while a popup shows dismisses the old popup, and a page start in
        // the main WebView dismisses the current one.
        newWindow();
        assertFalse(shown.isShowing());
        assertTrue(latestPopup().isShowing());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://m.badoo.com/", null);
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void backClosesThePopupThenStepsBackThenLeaves() {
        // Back works in order: the popup steps back through its own history, then the popup
        // closes, then the main WebView steps back, and the activity finishes only when no history
        // is left.
        shadowOf(webView).pushEntryToHistory("https://m.badoo.com/app/");
        shadowOf(webView).pushEntryToHistory("https://m.badoo.com/matches");
        newWindow();
        WebView popupWebView = latestPopup().getContentView().findViewById(R.id.LYwVShpvXrscI);
        shadowOf(popupWebView).pushEntryToHistory("https://www.instagram.com/oauth");
        shadowOf(popupWebView).pushEntryToHistory("https://www.instagram.com/login");
        activity.onBackPressed();
        assertTrue(latestPopup().isShowing());
        assertEquals("https://www.instagram.com/oauth", popupWebView.getUrl());
        activity.onBackPressed();
        assertFalse(latestPopup().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals("https://m.badoo.com/app/", webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedImageReachesThePageAndACancelledPickHandsNull() throws Exception {
        List<Uri> received = new ArrayList<>();
        ValueCallback<Uri> callback = received::add;
        Uri image = Uri.parse("content://media/external/images/1");

        openFileChooser(callback);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals("image/*",
                ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A RESULT_OK result hands its data URI to the callback; a cancelled pick still calls the
        // callback, with null.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(image));

        openFileChooser(callback);
        shadowOf(activity).receiveResult(
                shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(java.util.Arrays.asList(image, null), received);
    }

    private Message newWindow() {
        // The message targets a main-looper handler and carries a new WebViewTransport, which
        // onCreateWindow is expected to fill before returning true.
        Message result = Message.obtain(new Handler(Looper.getMainLooper()), 0,
                webView.new WebViewTransport());
        assertTrue(shadowOf(webView).getWebChromeClient()
                .onCreateWindow(webView, false, true, result));
        return result;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void openFileChooser(ValueCallback<Uri> callback) throws Exception {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // openFileChooser isn't declared on WebChromeClient, so it is found by name on the runtime
        // class; getMethod sees only public methods, so the client must declare it public.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class)
                .invoke(chrome, callback);
    }
}
