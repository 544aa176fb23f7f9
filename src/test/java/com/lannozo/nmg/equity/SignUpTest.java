/*
 * Covers sign-up reached from the sign-in screen. A new address registers and can then sign in, a
 * taken address shows the server's error, and an empty password stops at validation. The info
 * screen's terms page and its external link are also checked.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

	@Test
	public void newEmailSignsUpThenSignsIn() {
		SignUpActivity signUp = signUp("new@example.com", "pw123");
		assertEquals("Registration successful. Please sign in.", ShadowToast.getTextOfLatestToast());
		next(signUp, LoginActivity.class);
		// Signing in with the new account shows that the server kept the registration within the
		// same test.
		next(signIn("new@example.com", "pw123"), HomeActivity.class);
	}

	@Test
	public void takenEmailShowsTheServersError() {
		SignUpActivity signUp = signUp("ann@example.com", "pw123");
		assertEquals("The e-mail address ann@example.com is already taken.", ShadowToast.getTextOfLatestToast());
		// After a failed registration the user stays on the sign-up screen.
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordIsRequired() {
		SignUpActivity signUp = signUp("new@example.com", "");
		assertNotNull(((EditText) signUp.findViewById(R.id.password_signup)).getError());
		// A validation failure sets an error on the field and sends no request, so no toast
		// appears.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void termsLinkShowsTheTerms() throws Exception {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		signUp.findViewById(R.id.tv_terms).performClick();
		InfoActivitySingup info = next(signUp, InfoActivitySingup.class);
		assertEquals("Terms & Condition", ((TextView) info.findViewById(R.id.info_header)).getText().toString());
		String url = shadowOf((WebView) info.findViewById(R.id.mainWebView1)).getLastLoadedUrl();
		assertEquals("file:///android_asset/info_faq_html/terms_and_condition.html", url);
		// Opening the asset shows that the HTML file the WebView points at is packaged; a missing
		// file throws and fails the test.
		app.getAssets().open(url.substring("file:///android_asset/".length())).close();
	}

	@Test
	public void infoLinkThatNoAppOpensSaysSo() {
		// With checkActivities on, startActivity throws ActivityNotFoundException when no activity
		// resolves the intent, which is the case this toast covers.
		shadowOf(app).checkActivities(true);
		InfoActivitySingup info = Robolectric.buildActivity(InfoActivitySingup.class).setup().get();
		info.findViewById(R.id.infoLink).performClick();
		assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
	}

	/** Opens sign-up from the sign-in screen's link and submits the account. */
	private SignUpActivity signUp(String mail, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Goes through the login screen's link, so this helper also covers that navigation.
		login.findViewById(R.id.tv_signup_txt).performClick();
		SignUpActivity signUp = next(login, SignUpActivity.class);
		((EditText) signUp.findViewById(R.id.email_signup)).setText(mail);
		((EditText) signUp.findViewById(R.id.password_signup)).setText(password);
		signUp.findViewById(R.id.signup).performClick();
		drain();
		return signUp;
	}
}
