package com.utility.bingme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

class MyWebViewClient extends WebViewClient {
	private PopupWindow popupWindow;

	public MyWebViewClient(PopupWindow p) {
		super();
		popupWindow = p;
	}

	/**
	 * With the "youtube" setting ticked, YouTube links open in the app that handles them; every
	 * other link loads in this WebView.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (PreferenceManager.getDefaultSharedPreferences(view.getContext())
				.getBoolean("youtube", false)
				&& (url.contains("youtube.com") || url.contains("youtu.be"))) {
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
