/*
 * Shows a preference screen whose window follows the stored "fullscreen" flag. The flag is applied
 * before the preferences are inflated and again whenever its checkbox changes. The "youtube"
 * checkbox is enabled only when the package named in onCreate has a launch intent.
 */
package com.utility.bingme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

public class FullScreenSettingsActivity extends PreferenceActivity {

	protected SharedPreferences sharedPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPref = android.preference.PreferenceManager
				.getDefaultSharedPreferences(this);
		// Applied before the preferences are inflated so the window opens in the saved mode; a key
		// that was never written reads as false.
		toggleFullScreen(sharedPref.getBoolean("fullscreen", false));
		addPreferencesFromResource(R.xml.pcralilazdlt);

		CheckBoxPreference chkFullScreen = (CheckBoxPreference) getPreferenceManager()
				.findPreference("fullscreen");
		chkFullScreen
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						try {
							// Returning true lets the checkbox store the new value; if the cast or
							// the flag change throws, false keeps the old stored value.
							toggleFullScreen((Boolean) newValue);
							return true;
						} catch (Exception e) {
							return false;
						}
					}
				});
		CheckBoxPreference chkYoutube = (CheckBoxPreference) getPreferenceManager()
				.findPreference("youtube");
		chkYoutube.setEnabled(isAppInstalled("com.google.android.youtube"));
	}

	/**
	 * Each branch clears the opposite flag before adding its own, so the window never carries both
	 * fullscreen flags at once.
	 */
	private void toggleFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * A package counts as installed only if it has a launch intent, so an installed package
	 * without a launcher activity reports false.
	 */
	protected boolean isAppInstalled(String packageName) {
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (launchIntent != null) {
			return true;
		} else {
			return false;
		}
	}
}
