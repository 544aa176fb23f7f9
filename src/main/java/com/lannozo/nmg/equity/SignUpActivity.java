/*
 * Sign-up screen. The sign-up button runs saripaar validation on the two required fields. If they
 * pass and a network is connected, RegisterTask fetches a CSRF token and then posts the e-mail and
 * password with it. A response that holds uid counts as success and moves the user to
 * LoginActivity. Otherwise the first entry of errors, or reg_failed, is shown as a long toast in
 * the centre. The terms link opens InfoActivitySingup.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannozo.nmg.equity.utilities.ConnectionDetector;
import com.lannozo.nmg.equity.utilities.JSONParser;
import com.lannozo.nmg.equity.utilities.Preferences;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener,
		Validator.ValidationListener {
	public static final String TAG = "SignUpActivity";
	/**
	 * order sets which field saripaar checks first. Only the first rule that fails reaches
	 * onValidationFailed.
	 */
	@Required(order = 1)
	EditText ed_email;
	@Required(order = 2)
	EditText ed_paswd;
	Validator validator;
	Preferences prefs;
	ConnectionDetector cd;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		ed_email = (EditText) findViewById(R.id.email_signup);
		ed_paswd = (EditText) findViewById(R.id.password_signup);
		findViewById(R.id.signup).setOnClickListener(this);
		findViewById(R.id.tv_terms).setOnClickListener(this);

		validator = new Validator(this);
		validator.setValidationListener(this);
		prefs = new Preferences(this);
		cd = new ConnectionDetector(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.pls_wait));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is taken as the terms link, because only these two views have
		// this listener.
		if (v.getId() == R.id.signup)
			validator.validateAsync();
		else
			startActivity(new Intent(this, InfoActivitySingup.class));
	}

	@Override
	public void onValidationSucceeded() {
		// The e-mail is trimmed but the password is sent as typed, so leading or trailing spaces
		// in it count.
		if (cd.isConnectingToInternet())
			new RegisterTask().execute(ed_email.getText().toString().trim(),
					ed_paswd.getText().toString());
		else
			showToast(getString(R.string.no_internet));
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// The cast holds because only EditText fields carry rules.
		failedView.requestFocus();
		((EditText) failedView).setError(failedRule.getFailureMessage());
	}

	private void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Fetches a CSRF token, then posts the new account with it. */
	class RegisterTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog.show();
		}

		@Override
		protected String doInBackground(String... account) {
			try {
				JSONParser parser = new JSONParser(SignUpActivity.this);
				// A new token is fetched for every attempt. It is also stored with
				// prefs.setCSRFToken, the value that JSONParser.getOrderDetails later reads back
				// through getCSRFToken.
				String token = new JSONObject(parser.postCSRFTokenUrl(CSRF_URL))
						.getString("token");
				prefs.setCSRFToken(token);
				return parser.postRegisterUrl(REGISTER_URL, token, account[0],
						account[1]);
			} catch (Exception e) {
				// Any failure, network or JSON, returns null. The JSONObject parse in
				// onPostExecute then fails, and the reg_failed toast is shown.
				Log.v(TAG, "" + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json) {
			// The dialog is dismissed first, so it closes on every outcome, including a parse
			// failure.
			pDialog.dismiss();
			try {
				JSONObject res = new JSONObject(json);
				if (res.has("uid")) {
					showToast("Registration successful. Please sign in.");
					startActivity(new Intent(SignUpActivity.this,
							LoginActivity.class));
					finish();
				} else {
					// The server reports a rejection as an errors array, and only its first
					// message is shown, for example the taken-address text that SignUpTest
					// expects.
					showToast(res.getJSONArray("errors").get(0).toString());
				}
			} catch (Exception e) {
				Log.v(TAG, "" + e.getMessage());
				showToast(getString(R.string.reg_failed));
			}
		}
	}

	/**
	 * These are instance fields, so they are set when the activity is constructed, before any
	 * RegisterTask can run. Both endpoints share sUrl.
	 */
	String sUrl = "https://equity.example/apiV2";
	String CSRF_URL = sUrl + "/user/token";
	String REGISTER_URL = sUrl + "/user/register";

}
