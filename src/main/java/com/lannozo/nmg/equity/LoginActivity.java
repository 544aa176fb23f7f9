/*
 * Signs a user in or asks for a password reset, both through a two-step chain of AsyncTasks.
 * Either path first runs GetCSRFTokenTask, which stores a token in Preferences. It then starts
 * LoginTask or GetForgotPswdTask, chosen by the shared from_where flag, and those read the token
 * back from Preferences when they post. Login is reached only after the Saripaar Validator passes
 * the two @Required fields; the reset path only checks connectivity. A successful login stores
 * session and user details in Preferences and moves on to HomeActivity.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.nmg.equity.utilities.ConnectionDetector;
import com.lannozo.nmg.equity.utilities.JSONParser;
import com.lannozo.nmg.equity.utilities.Preferences;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		Validator.ValidationListener {
	public static final String TAG = "LoginActivity";
	/**
	 * The order values set the sequence in which the Validator checks the annotated fields, so the
	 * email is checked before the password.
	 */
	@Required(order = 1)
	EditText ed_email;
	@Required(order = 3)
	EditText ed_paswd;
	TextView btn_login;
	View tv_signup;
	Validator validator;
	TextView tv_forgot_pswd;
	Preferences prefs;
	ConnectionDetector cd;
	private ProgressDialog pDialog;
	/**
	 * Mode flag read by GetCSRFTokenTask.onPostExecute to pick the follow-up task; it must be set
	 * to from_login (1) or from_forgot_password (2) before the token task starts.
	 */
	int from_where = 1;
	int from_login = 1;
	int from_forgot_password = 2;
	/**
	 * Carries the address typed in the reset dialog across the token request to GetForgotPswdTask.
	 */
	String forgotEmailVal = "";
	MessageDBHandler msgDB;

	boolean fromGetUrl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ed_paswd = (EditText) findViewById(R.id.password_login);
		ed_email = (EditText) findViewById(R.id.email_login);
		tv_signup = findViewById(R.id.tv_signup_txt);
		tv_forgot_pswd = (TextView) findViewById(R.id.tv_forgot_paswd);
		btn_login = (TextView) findViewById(R.id.login);
		btn_login.setOnClickListener(this);
		tv_signup.setOnClickListener(this);
		tv_forgot_pswd.setOnClickListener(this);

		validator = new Validator(this);
		validator.setValidationListener(this);
		prefs = new Preferences(this);
		cd = new ConnectionDetector(this);
		// One dialog shared by all three tasks: each shows it in onPreExecute and dismisses it in
		// onPostExecute, so a chained request hides it briefly and then shows it again.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.pls_wait));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		
		msgDB = new MessageDBHandler(this);

		// Pressing Done on the keyboard in the password field starts the same validation as the
		// login button.
		ed_paswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					validator.validateAsync();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent signup;
		switch (v.getId()) {
		case R.id.login:
			// Validation reports back through onValidationSucceeded or onValidationFailed rather
			// than returning a result here.
			validator.validateAsync();
			break;

		case R.id.tv_forgot_paswd:
			// Connectivity is checked only before the dialog opens, not again when Reset is
			// pressed.
			if (cd.isConnectingToInternet())
				showForgotPswdDialog();
			else
				showToast(getString(R.string.no_internet));

			break;

		case R.id.tv_signup_txt:
			// This activity is finished before SignUpActivity starts, so Back from sign-up does
			// not return to this screen.
			finish();
			signup = new Intent(this, SignUpActivity.class);
			startActivity(signup);
			break;

		default:
			break;
		}
	}

	private void showForgotPswdDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(getString(R.string.app_name));

		final EditText input = new EditText(this);
		input.setHint("Enter your E-mail");
		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		dialog.setView(input);

		dialog.setMessage("Enter your E-mail to reset your password");

		dialog.setPositiveButton("Reset",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The trimmed address goes into value, which the success toast reads, and
						// into forgotEmailVal, which is the request argument.
						value = input.getText().toString().trim();

						// Switching the mode before starting the token task makes its
						// onPostExecute branch to the reset request instead of the login.
						from_where = from_forgot_password;

						forgotEmailVal = value;

						new GetCSRFTokenTask().execute(CSRF_URL);
						
					}
				});

		dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = dialog.create();

		alertDialog.show();

	}

	/**
	 * Last address entered in the reset dialog; empty until Reset has been pressed once.
	 */
	String value = "";

	public void onValidationCancelled() {
	}

	public void preValidation() {
	}

	@Override
	public void onValidationSucceeded() {

		// The login chain runs only with a connection, but the analytics event below is sent
		// either way.
		if (cd.isConnectingToInternet()) {
			from_where = from_login;
			new GetCSRFTokenTask().execute(CSRF_URL);
		} else
			showToast(getString(R.string.no_internet));

		googleAnalyticsButtonPressTracker_login();

	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();

		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Posts the typed credentials with the serial number and the CSRF token that GetCSRFTokenTask
	 * stored, so it must only start after that task succeeds.
	 */
	class LoginTask extends AsyncTask<String, String, Boolean> {

		String json = null;
		String suplement = "";

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... f_url) {
			Boolean res = true;
			JSONParser parser = new JSONParser(LoginActivity.this);
			try {
				json = parser.postLoginUrl(LOGIN_URL,
						ed_email.getText().toString(), ed_paswd.getText()
								.toString(), prefs.getSerialNumber(),
						prefs.getCSRFToken());
				
				// Credentials are saved whenever the request itself completed, before
				// onPostExecute checks whether the server accepted them.
				prefs.setUserName(ed_email.getText().toString());
				prefs.setPassword(ed_paswd.getText().toString());


			} catch (Exception e) {
				e.printStackTrace();

				Log.v(TAG, "" + e.getMessage());
				// A false result makes onPostExecute show the server-not-found message without
				// parsing anything.
				res = false;
			}

			return res;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			if (result) {
				try {
					Log.v(TAG, "Jason received");

					JSONObject res = new JSONObject(json);
					// A reply with "user" counts as success and one with "errors" shows its first
					// entry; a reply with neither key shows nothing and the screen stays as it is.
					if (res.has("user")) {

						// The session is stored as one name=value string, e.g. session_name "S"
						// and sessid "abc" give "S=abc".
						String session = res.getString("session_name") + "="
								+ res.getString("sessid");
						prefs.setSession(session);
						JSONObject user = res.getJSONObject("user");
						prefs.setCreatedDate(user.getString("created"));

						prefs.setLoginStatus(true);
						prefs.setSubscriptionRenewDate(user
								.getString("subscription_start"));
						prefs.setDisplayName(user.getString("name"));
						prefs.setUID(user.getString("uid"));
						// The subscription end falls back to "0" when the key is missing
						// (getString throws and the exception is caught), when the value is blank,
						// or when it is the text "null".
						String end_date = "0";
						try {
							end_date = user.getString("subscription_end").trim();
							if (end_date.equalsIgnoreCase("null") || end_date.isEmpty() || end_date.equals("")) {
								end_date = "0";
							} 					
						}catch (Exception e) {
							e.printStackTrace();
						}		
						prefs.setSubscription(end_date);
						
						System.out.println("end_date " + end_date);
						Intent login = new Intent(LoginActivity.this,
								HomeActivity.class);
						// Tells HomeActivity that it was opened from the login screen rather than
						// from the splash screen.
						login.putExtra("from_splash", false);
						startActivity(login);
						// Finishing here removes the login screen from the back stack once the
						// user is signed in.
						finish();
					} else if (res.has("errors")) {
						JSONArray error = res.getJSONArray("errors");
						showToast(error.get(0).toString());
					}

				} catch (Exception e) {
					e.printStackTrace();

					Log.v(TAG, "" + e.getMessage());
					showToast(getString(R.string.login_failed));
				}
			} else {
				showToast(getString(R.string.server_not_found));
			}

		}

	}

	/**
	 * First step of both flows: it fetches a token, stores it in Preferences, and then starts the
	 * request chosen by from_where.
	 */
	class GetCSRFTokenTask extends AsyncTask<String, String, Boolean> {

		String json = null;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... f_url) {
			Boolean res = true;
			try {
				JSONParser parser = new JSONParser(LoginActivity.this);
				json = parser.postCSRFTokenUrl(f_url[0]);

			} catch (Exception e) {
				Log.v(TAG, "" + e.getMessage());
				res = false;
			}

			return res;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			if (result) {
				try {
					JSONObject res = new JSONObject(json);
					String token = res.getString("token");
					Log.v(TAG, "token received");
					if (token != null) {

						prefs.setCSRFToken(token);

						// Without a stored serial number neither follow-up request is sent, and
						// the user sees the no-SIM message.
						if (prefs.getSerialNumber() != null) {

							// If from_where holds neither mode value, the token is stored but no
							// follow-up task starts.
							if (from_where == from_login) {
								new LoginTask().execute("");

							} else if (from_where == from_forgot_password) {

								Log.v(TAG, "Send reg details");

								new GetForgotPswdTask()
										.execute(forgotEmailVal);
							}

						} else {
							showToast(getString(R.string.no_sim_card));
						}

					} else {

						if (from_where == from_login)
							showToast(getString(R.string.login_failed));
						else if (from_where == from_forgot_password)
							showToast(getString(R.string.reg_failed));

					}

				} catch (Exception e) {
					Log.v(TAG, "" + e.getMessage());
					showToast(getString(R.string.login_failed));
				}
			} else {
				// The fetch failed or threw, so the login-failure text is shown even when the
				// reset flow started the request.
				showToast(getString(R.string.login_failed));
			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the stop calls in onStop, so analytics sessions follow the activity's
		// visible lifetime.
		EasyTracker.getInstance(this).activityStart(this); // Google Analytics
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Google Analytics
	     FlurryAgent.onEndSession(this);
	}

	/**
	 * Sends a ui_action/button_press event labelled login_button each time validation succeeds.
	 */
	void googleAnalyticsButtonPressTracker_login() {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press",
				"login_button", null).build());
	}

	/**
	 * Posts the reset address together with the stored token; the server's reply decides which
	 * toast is shown.
	 */
	class GetForgotPswdTask extends AsyncTask<String, String, Boolean> {

		String json = null;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... f_url) {
			Boolean res = true;
			try {
				JSONParser parser = new JSONParser(LoginActivity.this);
				
				json = parser.postForgotPswdUrl(FORGOT_PASSWORD_URL,
						prefs.getCSRFToken(), f_url[0]);

			} catch (Exception e) {
				Log.v(TAG, "" + e.getLocalizedMessage());
				res = false;
			}

			return res;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			if (result) {
				try {
					JSONArray res = new JSONArray(json);
					// Only a reply that parses as an array and prints as [true] counts as success;
					// [false] or any other array gives the failure toast, and a reply that is not
					// an array throws and lands in the catch below.
					if (res.toString().equalsIgnoreCase("[true]")) {

						Toast.makeText(
								LoginActivity.this,
								"An email has been sent to " + value
										+ " for password reset",
								Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(LoginActivity.this,
								R.string.forgot_pswd_failed, Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
					Log.v(TAG, "" + e.getMessage());
					Toast.makeText(LoginActivity.this,
							R.string.forgot_pswd_failed, Toast.LENGTH_LONG)
							.show();

				}
			} else {

				Toast.makeText(LoginActivity.this, R.string.forgot_pswd_failed,
						Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * The three endpoint addresses are all built by adding a path to this one base.
	 */
	String sUrl = "https://equity.example/apiV2";
	String CSRF_URL = sUrl + "/user/token";
	String LOGIN_URL = sUrl + "/user/login";
	String FORGOT_PASSWORD_URL = sUrl + "/user/request_new_password";

}
