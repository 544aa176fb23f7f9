/*
 * Drives LoginActivity against the server. A good account opens HomeActivity and fills
 * Preferences, and a wrong password shows the server's message. Missing input, no network or no
 * device id each stop sign-in before any request. The reset helper exercises the forgot-password
 * dialog with a known and an unknown address.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lannozo.nmg.equity.utilities.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

	@Test
	public void storedAccountSignsInAndOpensHome() {
		LoginActivity login = signIn("ann@example.com", "secret1");
		next(login, HomeActivity.class);
		// Sign-in replaces the login screen rather than stacking a new screen on top of it.
		assertTrue(login.isFinishing());
		Preferences prefs = new Preferences(app);
		assertTrue(prefs.getLoginStatus());
		assertEquals("Ann Example", prefs.getDisplayName());
		assertEquals("7", prefs.getUID());
		// Only the session's prefix is checked, because the server builds the rest.
		assertTrue(prefs.getSession().startsWith("SESS7="));
		assertEquals("1893456000", prefs.getSubscription());
		// Scans every value in that preferences file to check that the password itself is not kept
		// there.
		assertFalse(app.getSharedPreferences("com.lannozo.dailyMonitor.ereader", 0).getAll().containsValue("secret1"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		LoginActivity login = signIn("ann@example.com", "wrong");
		assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());
		// No next screen means the user stays on sign-in.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyEmailIsRequired() {
		LoginActivity login = signIn("", "secret1");
		assertNotNull(((EditText) login.findViewById(R.id.email_login)).getError());
		// The absence of any toast shows that validation stopped the flow before the network check
		// and the request.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void noConnectionShowsNoInternet() {
		// A null active network info is what ConnectionDetector treats as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		signIn("ann@example.com", "secret1");
		assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noDeviceIdShowsNoSimCard() {
		// Clearing the device id that startServer set takes the no_sim_card path.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		LoginActivity login = signIn("ann@example.com", "secret1");
		assertEquals(app.getString(R.string.no_sim_card), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resetMailsAKnownAddress() {
		assertEquals("An email has been sent to ann@example.com for password reset", reset("ann@example.com"));
	}

	@Test
	public void resetFailsForAnUnknownAddress() {
		assertEquals(app.getString(R.string.forgot_pswd_failed), reset("nobody@example.com"));
	}

	private String reset(String mail) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgot_paswd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(mail);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The reset request runs only here, when drain releases the paused background executor.
		drain();
		return ShadowToast.getTextOfLatestToast();
	}
}
