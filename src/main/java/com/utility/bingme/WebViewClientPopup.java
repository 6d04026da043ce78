/*
 * Sends every link clicked in a web view to the web view inside a popup, and closes that popup
 * when a finished page's URL matches one of two host patterns. For the first pattern the finished
 * URL is also reloaded in the main web view after the popup closes.
 */
package com.utility.bingme;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

class WebViewClientPopup extends WebViewClient {
	private WebView webview;
	private PopupWindow popupWindow;

	public WebViewClientPopup(WebView w, PopupWindow p) {
		super();
		webview = w;
		popupWindow = p;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The link loads in the popup's view whichever view raised it, and returning true stops
		// the calling view from loading it itself.
		WebView wv = popupWindow.getContentView().findViewById(
				R.id.LYwVShpvXrscI);
		wv.loadUrl(url);

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.contains("instagram.com/")) {
			Log.e("popup to main", url);
			Log.e("dismiss", "popup dismiss");
			popupWindow.dismiss();
			webview.loadUrl(url);
		} else if (url.contains("badoo.com/")) {
			popupWindow.dismiss();
			Log.e("dismiss", "popup dismiss");
		}
	}

}
