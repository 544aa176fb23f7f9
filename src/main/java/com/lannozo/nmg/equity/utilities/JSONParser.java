/*
 * Small HTTP client for the app's JSON API. Each public method builds a URL-encoded form, or none,
 * and calls request, which returns the raw response text for the caller to parse. Calls with a
 * body are POSTs and the rest are GETs. A CSRF token goes in X-CSRF-Token and a session in Cookie;
 * for order details both are read from Preferences.
 */
package com.lannozo.nmg.equity.utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class JSONParser {

	/**
	 * Milliseconds, used for both connecting and reading, so a stalled call fails after 30 seconds
	 * at either stage.
	 */
	static final int TIMEOUT = 30000;

	Preferences prefs;

	public JSONParser(Context c) {
		prefs = new Preferences(c);
	}

	public String postCSRFTokenUrl(String url) throws IOException {
		// The body is empty rather than null, so the token is fetched with a POST that carries no
		// form fields.
		return request(url, null, null, "");
	}

	public String postLoginUrl(String url, String username, String password,
			String serialNumber, String csrfToken) throws IOException {
		return request(url, csrfToken, null, "username=" + encode(username)
				+ "&password=" + encode(password) + "&serial_number="
				+ encode(serialNumber));
	}

	public String postForgotPswdUrl(String url, String csrfToken, String email)
			throws IOException {
		return request(url, csrfToken, null, "name=" + encode(email));
	}

	public String postRegisterUrl(String url, String csrfToken, String email,
			String password) throws IOException {
		return request(url, csrfToken, null, "mail=" + encode(email) + "&pass="
				+ encode(password));
	}

	/**
	 * Uses the stored token and session. If either is null, its header is left out.
	 */
	public String getOrderDetails(String url) throws IOException {
		return request(url, prefs.getCSRFToken(), prefs.getSession(), null);
	}

	/**
	 * Unlike the other methods, this one catches IOException and returns an empty string, so
	 * callers get "" instead of an exception.
	 */
	public String getData(String url) {
		try {
			return request(url, null, null, null);
		} catch (IOException e) {
			return "";
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * GETs the url, or POSTs the form body when there is one, and returns the
	 * response body, that of an error status too.
	 */
	private String request(String url, String csrfToken, String cookie,
			String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (csrfToken != null)
				conn.setRequestProperty("X-CSRF-Token", csrfToken);
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Statuses of 400 and above read the error stream, so the body of a 403, for example,
			// still reaches the caller instead of an exception. getErrorStream may return null,
			// which leaves the result empty.
			InputStream in = conn.getResponseCode() < 400 ? conn
					.getInputStream() : conn.getErrorStream();
			StringBuilder response = new StringBuilder();
			if (in != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null)
					response.append(line).append('\n');
				reader.close();
			}
			return response.toString();
		} finally {
			// Disconnects on every path, including when writing or reading throws.
			conn.disconnect();
		}
	}
}
