/*
 * Runs a server check at most once a day and turns its JSON reply into dialogs. doInBackground
 * compares the stored last-connection time with today, then either posts the type, package name,
 * version code and language or returns null, and a null result makes onPostExecute do nothing.
 * With a reply, onPostExecute stores two ad ids when both are present. By the reply's "t" field it
 * then shows either a message that can be turned off per message id or an update dialog whose
 * buttons finish the host activity. The two phases share state through useTurkish and the default
 * shared preferences.
 */
package com.utility.bingme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<Void, Void, String> {

	/**
	 * Number of days between repeat showings of the same type-1 message.
	 */
	private static final int REMIND_EVERY_DAY = 1;
	/**
	 * Both prefixes are joined with the message id from the reply, so each message keeps its own
	 * last-shown time and opt-out flag; for id 7 the keys are ad_id7 and dontshowagainad_id7.
	 */
	private static final String PREF_ID = "ad_id";
	private static final String PREF_DONT_SHOW_AGAIN_ID = "dontshowagainad_id";
	/**
	 * Holds the wall-clock millis of the last request; the default 0 falls in 1970, so the first
	 * run never matches today and connects.
	 */
	private static final String PREF_LAST_CONNECTION = "lastconnection";
	private static final int CONNECT_AFTER_MINUTES = 30;
	Context mContext;
	/**
	 * Set only on the path that connects, which is also the only path where onPostExecute receives
	 * a non-null result.
	 */
	boolean useTurkish = false;
	int type;

	public UpdateCheckTask(Context c, int type) {
		mContext = c;
		this.type = type;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		SharedPreferences pref = android.preference.PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Calendar cNow = Calendar.getInstance();
		Calendar cLastUpdated = Calendar.getInstance();
		long lastCheckedAt = pref.getLong(PREF_LAST_CONNECTION, 0);
		cLastUpdated.setTimeInMillis(lastCheckedAt);
		// Connect at most once per calendar day
		boolean shouldConnect = (!(cNow.get(Calendar.YEAR) == cLastUpdated
				.get(Calendar.YEAR) && cNow.get(Calendar.DAY_OF_YEAR) == cLastUpdated
				.get(Calendar.DAY_OF_YEAR)));
		if (shouldConnect) {
			// Saved before the request is sent, so a failed or empty reply still uses up the day's
			// check.
			pref.edit().putLong(PREF_LAST_CONNECTION, System.currentTimeMillis()).apply();
			useTurkish = isTurkishLanguage();
			// Stays 0 if the app's own package info can't be found, and 0 is then sent as ver.
			int versionCode = 0;
			try {
				PackageInfo pInfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				versionCode = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("t", String.valueOf(type)));
			data.add(new BasicNameValuePair("pn", mContext.getPackageName()));
			data.add(new BasicNameValuePair("ver", String.valueOf(versionCode)));
			data.add(new BasicNameValuePair("lan", Locale.getDefault()
					.getLanguage()));
			// The string resource supplies the address; whatever the helper returns is handed to
			// onPostExecute.
			return new HttpRequestHelper().httpRunPost(
					mContext.getString(R.string.str_link_to_updater), data);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			try {
				final JSONObject json = new JSONObject(result);
				// Both keys must be present; a reply with only one of them leaves both stored ids
				// unchanged.
				if (json.has("ab") && json.has("ai")) {
					SharedPreferences sharedPref = android.preference.PreferenceManager
							.getDefaultSharedPreferences(mContext);
					sharedPref.edit()
							.putString("pref_admob_id", json.getString("ab"))
							.apply();
					sharedPref
							.edit()
							.putString("pref_admob_id_inter",
									json.getString("ai")).apply();
				}
				// A missing "t" throws and is caught at the end, and a type other than 1 or 2
				// matches no case, so nothing is shown.
				int type = json.getInt("t");
				String title = "";
				String text;
				switch (type) {
				case 1:
					final int adID = json.getInt("i");
					final SharedPreferences pref = android.preference.PreferenceManager
							.getDefaultSharedPreferences(mContext);
					final SharedPreferences.Editor editor = pref.edit();
					// Once the user has pressed Yes or No for this id, the message is never shown
					// again.
					if (!pref.getBoolean(PREF_DONT_SHOW_AGAIN_ID + adID, false)) {
						long lastAdShownAt = pref.getLong(PREF_ID + adID,
								0);
						// The interval is REMIND_EVERY_DAY * 24 * 60 * 60 * 1000 = 86,400,000 ms,
						// one day, counted from the time stored under PREF_ID + adID when the
						// message was last shown (0 before the first show).
						if (System.currentTimeMillis() >= (lastAdShownAt + (REMIND_EVERY_DAY * 24 * 60 * 60 * 1000))) {
							// The language picks between the "tr"-suffixed keys and the plain
							// ones; a missing key throws before any dialog is built.
							if (useTurkish) {
								title = json.getString("titr");
							} else {
								title = json.getString("ti");
							}
							if (useTurkish) {
								text = json.getString("txtr");
							} else {
								text = json.getString("tx");
							}
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
									mContext);
							builder.setTitle(title)
									.setMessage(text)
									.setCancelable(false)
									.setPositiveButton(
											R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													try {
														// The opt-out is saved before the link is read, so
														// even a reply without "p" stops the message from
														// coming back.
														editor.putBoolean(
																PREF_DONT_SHOW_AGAIN_ID
																		+ adID,
																true).apply();
														String link = json
																.getString("p");
														Intent i = new Intent(
																Intent.ACTION_VIEW);
														i.setData(Uri
																.parse(link));
														mContext.startActivity(i);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											})
									.setNeutralButton(R.string.later, null)
									.setNegativeButton(R.string.no,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													editor.putBoolean(
															PREF_DONT_SHOW_AGAIN_ID
																	+ adID, true).apply();
													dialog.cancel();
												}
											});
							try {
								builder.setIcon(android.R.drawable.ic_menu_info_details);
							} catch (Exception e) {
							}
							builder.create().show();
							// Recorded after the dialog is shown, so pressing Later only holds the
							// message back for one day.
							editor.putLong(PREF_ID + adID, System.currentTimeMillis()).apply();
						}
					}
					break;
				// Unlike case 1, there is no opt-out or timing check here, so every type-2 reply
				// shows this dialog, and there is no neutral button, so each choice finishes the
				// activity.
				case 2:
					if (useTurkish) {
						title = json.getString("titr");
					} else {
						title = json.getString("ti");
					}
					if (useTurkish) {
						text = json.getString("txtr");
					} else {
						text = json.getString("tx");
					}
					android.app.AlertDialog.Builder updateBuilder = new android.app.AlertDialog.Builder(
							mContext);
					updateBuilder
							.setTitle(title)
							.setMessage(text)
							.setCancelable(false)
							.setPositiveButton(R.string.update,
									new DialogInterface.OnClickListener() {
										// Both buttons cast mContext to LanguageRedirectActivity,
										// so this case expects the task to be constructed with
										// that activity as its context.
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												String link = json
														.getString("p");
												Intent i = new Intent(
														Intent.ACTION_VIEW);
												i.setData(Uri.parse(link));
												mContext.startActivity(i);
												((LanguageRedirectActivity) mContext)
														.finish();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									})
							.setNegativeButton(R.string.exit,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											((LanguageRedirectActivity) mContext)
													.finish();
										}
									});
					try {
						updateBuilder
								.setIcon(android.R.drawable.stat_sys_warning);
					} catch (Exception e) {
					}
					updateBuilder.create().show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lowercases the default language code and checks for the substring "tr"; for example "tr"
	 * gives true and "en" gives false, and any exception leaves false.
	 */
	private boolean isTurkishLanguage() {
		boolean turkish = false;
		try {
			turkish = Locale.getDefault().getLanguage()
					.toLowerCase(Locale.ENGLISH).contains("tr");
		} catch (Exception e) {
		}
		return turkish;
	}
}
