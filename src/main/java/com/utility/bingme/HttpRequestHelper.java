package com.utility.bingme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class HttpRequestHelper {

	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Posts the pairs form-encoded and returns the response body, or null when the request fails.
	 */
	public String httpRunPost(String url, ArrayList<NameValuePair> data) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : data) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			return request(url, body.toString());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Requests the page on a thread of its own, so a caller on the main thread never waits; any
	 * failure is ignored.
	 */
	public void httpRunGet(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					request(url, null);
				} catch (IOException e) {
				}
			}
		}).start();
	}

	/** A GET when body is null, else a form POST of body. */
	private String request(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line).append('\n');
			}
			reader.close();
			return response.toString();
		} finally {
			connection.disconnect();
		}
	}
}
