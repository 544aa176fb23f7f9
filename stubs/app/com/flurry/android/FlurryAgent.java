// Stand-in for Flurry's analytics agent, which no registry serves: it lets the app run and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * Both arguments are ignored; the real FlurryAgent starts an analytics session here.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
