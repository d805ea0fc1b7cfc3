/*
 * Drives one screen in three modes chosen by intent extras: email login, email registration or
 * password reset. onCreate reads the "status" and "forget" flags, adjusts the visible views and
 * button text, and wires the button to validation that dispatches to doLogin, emailRegistration or
 * resetPassword. Each of those records the pending request in requestType before running an
 * SRMURLConnection that reports back to this activity, so onSuccessResponse can tell which JSON
 * shape to parse. A successful login saves session data through FAFApplication and opens the main
 * screen; a successful registration chains straight into a login with the same fields.
 */
package com.obrivio.faf2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.application.FAFApplication;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.models.Login;
import com.obrivio.faf2.models.UserDetail;
import com.obrivio.faf2.models.ValidateUserResponse;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/*This class is used to do Login/Registration using Email*/
public class Login_With_Email_Activity extends Activity implements SRMHttpConnection {

	public FAFApplication fafApplication;
	Activity mContext;
	/**
	 * Set once in onCreate from the intent extras; they pick the screen mode and are read again by
	 * the button handler on every click.
	 */
	Boolean register;
	Boolean forgetPassword;
	private Button btn_login;
	private EditText edt_user_name;
	private EditText edt_password;
	TextView sign_up;
	TextView forgot_password;
	View v_vert;
	/**
	 * Kind of the last request started; onSuccessResponse branches on it, so it must be written
	 * before a connection runs, and each newer request overwrites it.
	 */
	private Constants.RequestType requestType;

	public FAFApplication getFafApplication() {
		return fafApplication;
	}

	/**
	 * Filled by emailRegistration and sent as the body of the registration request.
	 */
	UserDetail userDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_login);
		fafApplication = new FAFApplication();
		// The launching intent must carry extras, since getExtras() is used directly; a missing
		// key reads as false, so the forgot-password intent (only "forget") opens login mode with
		// reset on top, and the post-reset intent (only "status") opens plain login.
		register = getIntent().getExtras().getBoolean("status");
		forgetPassword = getIntent().getExtras().getBoolean("forget");

		mContext = Login_With_Email_Activity.this;
		btn_login = (Button) findViewById(R.id.btnRegister);
		sign_up = (TextView) findViewById(R.id.text_sign);
		forgot_password = (TextView) findViewById(R.id.text_forgotpass);
		v_vert = findViewById(R.id.view_vert);
		edt_user_name = (EditText) findViewById(R.id.userName);
		edt_password = (EditText) findViewById(R.id.password);

		// For email Registration
		if (register) {
			forgot_password.setVisibility(View.GONE);
			v_vert.setVisibility(View.GONE);
			btn_login.setText("Register");

		} else {

			// Login mode pre-fills both fields from values FAFApplication stored earlier; after a
			// successful reset this shows the address saved in onSuccessResponse.
			sign_up.setVisibility(View.VISIBLE);
			forgot_password.setVisibility(View.VISIBLE);
			v_vert.setVisibility(View.VISIBLE);
			btn_login.setText("Log In");

			edt_user_name.setText(getFafApplication().getString("loginUsername"));
			edt_password.setText(getFafApplication().getString("loginPassword"));
		}

		// For reset password
		if (forgetPassword) {
			// Runs after the register/login branch so reset mode overrides its views: the username
			// is cleared even though login mode just filled it, and the password field is hidden.
			edt_user_name.setText("");
			forgot_password.setVisibility(View.GONE);
			v_vert.setVisibility(View.GONE);
			btn_login.setText("Reset Password");
			edt_password.setVisibility(View.GONE);
		}

		/* ............................. Login button **************************** */
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = edt_user_name.getText().toString();
				String password = edt_password.getText().toString();
				boolean isValid = Utility.isEmailValid(username);
				// Reset needs only a well-formed address; the hidden password is ignored and the
				// handler returns before the empty-field check.
				if (forgetPassword) {
					if (isValid)
						resetPassword(username);
					else
						edt_user_name.setError(getResources().getString(R.string.invalid_email));
					return;
				}
				// Otherwise both fields must be non-empty before the format is checked, so a
				// well-formed address with an empty password gets the empty-fields toast, not the
				// invalid-email error.
				if (username.length() > 0 && password.length() > 0) {
					if (isValid) {
						if (register) {
							emailRegistration(username, password);
						} else {
							doLogin(username, password);
						}
					} else
						edt_user_name.setError(getResources().getString(R.string.invalid_email));
				} else {
					Toast.makeText(mContext, getString(R.string.email_password_empty_validation), Toast.LENGTH_SHORT).show();
				}
			}
		});

		/* ...................... Sign up button **************************** */
		sign_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign up opens LoginActivity instead of switching this screen into register mode.
				Intent intent = new Intent(Login_With_Email_Activity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		/* ..................... Forgot password button clickable **************** */
		forgot_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fresh copy of this activity carrying only "forget", so "status" reads as
				// false there and the copy starts in login mode before reset mode is applied.
				Intent intent = new Intent(Login_With_Email_Activity.this, Login_With_Email_Activity.class);
				intent.putExtra("forget", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Login method and check api with post parameters
	 */
	private void doLogin(String userName, String password) {
		// Build.MODEL is used only in the log line; the request itself carries
		// Utility.getDeviceName().
		String deviceName = Build.MODEL;
    	Log.d("Device Model", Utility.getDeviceName()+"----"+deviceName+"---"+Utility.getAPIVersion());
		Login login = new Login();
		login.setEmailAddress(userName);
		login.setPassword(password);
		// The device name, the stored "regId" and the API level travel with the credentials in the
		// POST body.
		login.setDevice(Utility.getDeviceName());
		login.setRegistrationKey(getFafApplication().getString("regId"));
		login.setVersion(Utility.getAPIVersion()+"");
		String url = Utility.getUrl(getString(R.string.loginUrl));
		// Set before the network check, so it changes even when the device is offline and no
		// request is sent.
		requestType = Constants.RequestType.EMAIL_LOGIN;
		// Passing this makes the activity the SRMHttpConnection callback that receives the reply.
		SRMURLConnection urlConnection = new SRMURLConnection(this, url, login, Constants.RequestType.EMAIL_LOGIN, null,
				Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(mContext)) {
			urlConnection.execute();
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reset password method and check api with post parameters
	 */
	private void resetPassword(String userName) {
		requestType = Constants.RequestType.RESET_PASSWORD;
		String url = Utility.getUrl(getString(R.string.resetPasswordUrl));
		// The address is appended directly to the end of the reset URL, and the POST carries a
		// null body.
		url = url + userName;
		SRMURLConnection urlConnection = new SRMURLConnection(this, url, null, Constants.RequestType.RESET_PASSWORD, null,
				Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(mContext)) {
			urlConnection.execute();
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Register method and check api with post parameters
	 */
	private void emailRegistration(String username, String password) {
		// The account username is the text before the first '@' of the address, e.g. "ann@host"
		// gives "ann".
		String[] nameAndDomain = username.split("@");
		userDetail = new UserDetail();
		userDetail.setUsername(nameAndDomain[0]);
		userDetail.setPassword(password);
		userDetail.setEmail(username);
		// getDateTime is called twice, so the created and last-login stamps can differ if a minute
		// boundary passes between the two calls.
		userDetail.setDateCreated(getDateTime());
		userDetail.setLastLogin(getDateTime());
		userDetail.setGmtOffset(Utility.getGMTOffset());
		// Every notification and ranking option starts switched on for a new account.
		userDetail.setInGameNotificatiom(true);
		userDetail.setPushNotification(true);
		userDetail.setFafRanking(true);
		userDetail.setHeadtoheadRanking(true);
		userDetail.setCategoryRanking(true);
		userDetail.setEndGameNotification(true);
		userDetail.setDevice(Utility.getDeviceName());
		userDetail.setRegistrationKey(getFafApplication().getString("regId"));
		userDetail.setVersion(Utility.getAPIVersion()+"");
		requestType = Constants.RequestType.EMAIL_REGISTRATION;
		String url = Utility.getUrl(getString(R.string.registrationUrl));
		SRMURLConnection urlConnection = new SRMURLConnection(this, url, userDetail, Constants.RequestType.EMAIL_REGISTRATION,
				null, Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(mContext)) {
			urlConnection.execute();
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Date and time method
	 */
	private String getDateTime() {
		// Day-first date, a literal T, then 24-hour hour and minute with no seconds, in the
		// default locale and time zone; the same Date is formatted for the log and the result, so
		// both show the same text.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MM-yyyy'T'HH:mm");
		Date date = new Date();
		Log.d("Date", dateFormat.format(date));
		return dateFormat.format(date);
	}

	/**
	 * response get and check valid login
	 */
	@Override
	public void onSuccessResponse(Object response) {
		try {
			Gson gson;
			// A null response is ignored entirely, with no toast and no log.
			if (response != null) {

				if (requestType == Constants.RequestType.EMAIL_LOGIN) {
					gson = new Gson();
					Type collectionType = new TypeToken<ValidateUserResponse>() {
					}.getType();
					ValidateUserResponse emailResponse = gson.fromJson(response.toString(), collectionType);
					if (emailResponse.isSuccess()) {

						// Marks a remembered email login, which SplashScreen checks on the next
						// launch to go straight to FAF_MainActivity.
						getFafApplication().putBoolean(true, "loginRememberMe");
						getFafApplication().putBoolean(true, "isEmailLogin");
						getFafApplication().putString("loginUsername", edt_user_name.getText().toString());
						// The password is not kept; a login remembered from before drops it here.
						getFafApplication().remove("loginPassword");
						getFafApplication().setLong("loginLastSuccess", new Date().getTime());
						getFafApplication().putString(Constants.appId, emailResponse.getApiId());
            getFafApplication().putString(Constants.token, emailResponse.getaPIToken());
            getFafApplication().putString(Constants.userName, emailResponse.getUserName());
						// The stored image path is the userImageUrl resource with the
						// server-returned path appended.
						getFafApplication().putString(Constants.userImagePath, getString(R.string.userImageUrl)+emailResponse.getImagePath());
						// The global user id becomes the typed email address, not a server value.
						Constants.USER_ID = edt_user_name.getText().toString();
						Intent intent = new Intent(this, FAF_MainActivity.class);
						// This activity is not finished, so it stays on the back stack behind the
						// main screen.
						startActivity(intent);
					} else {
						// A rejected login clears the remembered username, password and
						// last-success time and turns remember-me off, so the next launch goes to
						// LoginActivity.
						getFafApplication().putBoolean(false, "loginRememberMe");
						getFafApplication().remove("loginUsername");
						getFafApplication().remove("loginPassword");
						getFafApplication().remove("loginLastSuccess");
						Toast.makeText(this, getResources().getString(R.string.login_failed), Toast.LENGTH_LONG)
								.show();

					}
				} else if (requestType == Constants.RequestType.EMAIL_REGISTRATION) {
					gson = new Gson();
					Type collectionType = new TypeToken<ItemResponse>() {
					}.getType();
					ItemResponse regResponse = gson.fromJson(response.toString(), collectionType);
					if (regResponse != null) {
						if (regResponse.isSuccess()) {

							String username = edt_user_name.getText().toString();
							String password = edt_password.getText().toString();
							// doLogin overwrites requestType with EMAIL_LOGIN, so the next
							// callback is parsed as a login reply.
							doLogin(username, password);
						} else {
							Toast.makeText(this, regResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

				} else if (requestType == Constants.RequestType.RESET_PASSWORD) {
					// Its own catch shows the same toast as the outer one, so a bad reset reply is
					// reported identically.
					try {
						gson = new Gson();
						Type collectionType = new TypeToken<ItemResponse>() {
						}.getType();
						ItemResponse resetResponse = gson.fromJson(response.toString(), collectionType);
						if (resetResponse != null) {
							if (resetResponse.isSuccess()) {

								// The address is saved so the reopened login screen pre-fills it;
								// remember-me is off, so SplashScreen will not skip the login
								// screen.
								getFafApplication().putString("loginUsername", edt_user_name.getText().toString());
								getFafApplication().putBoolean(false, "loginRememberMe");

								Intent intent = new Intent(Login_With_Email_Activity.this, Login_With_Email_Activity.class);
								intent.putExtra("status", false);
								startActivity(intent);
							} else {
								Toast.makeText(this, resetResponse.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.reply_not_read), Toast.LENGTH_SHORT).show();
					}
				}
				Log.d("Tag", response.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.reply_not_read), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailureResponse(String message) {

	}

}
