/*
 * Base class for Robolectric tests that drive the real activities against a StandInServer loaded
 * from stubs/data.json. Before each test it starts the server, routes HTTP through it as a proxy,
 * gives the telephony shadow a device id and queues AsyncTask work on a paused executor. Tests
 * then act on views and call drain to run the queued work and the main-thread callbacks. signIn,
 * signedInHome and next chain screens together the way a user would.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, which the proxy setting points the app's HTTP at. The
 * stand-in speaks no TLS, so the app's HTTPS reaches it as HTTP marked as having come over HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static {
		// setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
		// second call. When Robolectric loads this class again for a new sandbox, the first
		// factory stays in place.
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					// Only https is replaced. Returning null for other protocols keeps the JVM's
					// default handlers.
					return !"https".equals(protocol) ? null : new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL url) throws IOException {
							// Rebuilds the URL as http with the same host, port, path and query,
							// so the http proxy properties apply. A port of -1 means the default
							// http port.
							URLConnection conn = new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
							conn.setRequestProperty("X-Forwarded-Proto", "https");
							return conn;
						}
					};
				}
			});
		} catch (Error alreadySetByAnEarlierSandbox) {
		}
	}

	protected StandInServer server;
	protected Application app;
	/**
	 * AsyncTask work waits here and runs only when drain calls runAll, so each test decides when
	 * network calls happen.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		server = new StandInServer("stubs/data.json");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		app = RuntimeEnvironment.getApplication();
		// A device id is set for every test. SignInTest clears it to reach the no_sim_card path.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the background tasks and the main looper until neither has work left. */
	protected void drain() {
		// Loops because a main-thread callback, such as an onPostExecute that starts another task,
		// can queue more background work.
		do {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.hasQueuedTasks());
	}

	protected LoginActivity signIn(String mail, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.email_login)).setText(mail);
		((EditText) login.findViewById(R.id.password_login)).setText(password);
		login.findViewById(R.id.login).performClick();
		drain();
		return login;
	}

	protected HomeActivity signedInHome() {
		// Signs in with an account that the server accepts, as SignInTest shows.
		HomeActivity home = next(signIn("ann@example.com", "secret1"), HomeActivity.class);
		drain();
		return home;
	}

	/** Starts the activity that the given one started last, which must be of the given type. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Compares class names, so a different next screen fails here. If no activity was started,
		// the getComponent call throws a NullPointerException rather than failing the assertion.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds the activity from the captured intent, so it sees that intent's extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
