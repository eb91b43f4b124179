/*
 * Entry screen: a user with a saved "token" is forwarded to the main menu, and anyone else can
 * choose email login, email registration or Facebook login. Facebook login runs in steps. A
 * session change reaches SessionStatusCallback, which requests the user, sends the access token to
 * the server through Utilities.facebookSendSession, and passes the reply to
 * onUnivesalPostTaskCompleteFunction. That method saves a temporary token and opens registration
 * for a new user, or saves the token and forwards through initializeLandingView. The Facebook
 * session and lifecycle helper are also stored in static Constants fields. Buttons that switch the
 * API server exist in the layout but are hidden.
 */
package com.solvilia.hitlist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends Activity {
	
	Button login, reg_email, login_fb;
	LinearLayout hitlistButtons;
	// Facebook
	private UiLifecycleHelper uiHelper;
	/**
	 * The same callback is given to the lifecycle helper and to both session-opening calls in
	 * FbLoginRequest, so every session change goes through SessionStatusCallback.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	Context context;
	SharedPreferences preferences;
	Boolean isInternetPresent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing);

		this.login_fb = (Button) findViewById(R.id.fb_login);
		// This store holds the "token" that decides whether the user counts as logged in.
		preferences = Utilities.getSharedPreferences(context);
      hitlistButtons = (LinearLayout)findViewById(R.id.landingButtonsHolder);
       hitlistButtons.setVisibility(View.VISIBLE);


		this.reg_email = (Button) findViewById(R.id.reg_email);
		this.login = (Button) findViewById(R.id.log_in);
		KeyboardUtils.hideHardKeyboard(this);
		KeyboardUtils.hideSoftKeyboard(this.login_fb);
		isInternetPresent = ConnectionDetector
				.isConnectingToInternet(context);
		KeyboardUtils.hideSoftKeyboard(this.login);
		KeyboardUtils.hideHardKeyboard(this);
        Button staging = (Button) findViewById(R.id.staging);
        staging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets both the static service URL and the saved base URL that CityDealsActivity
                // reads when loading deals.
                Constants.SERVICE_STAGING_URL = "https://staging.travelapp.example/api/";
                ShPrefsHelper.setApiUrl(getApplicationContext(), "https://staging.travelapp.example/api/3");
            }
        });
        Button custom = (Button) findViewById(R.id.custom);
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built in Utilities; this handler only opens it.
                Utilities.createCustomApiDialog(context);
            }
        });
        Button production = (Button) findViewById(R.id.production);
        production.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.SERVICE_STAGING_URL = "https://api.travelapp.example/api/";
                ShPrefsHelper.setApiUrl(getApplicationContext(), "https://api.travelapp.example/api/3/");

            }
        });
        // server switch buttons are hidden
        staging.setVisibility(View.GONE);
        custom.setVisibility(View.GONE);
        production.setVisibility(View.GONE);

		this.login_fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked again when the button is tapped; offline, an alert is
				// shown instead of starting a login.
				isInternetPresent = ConnectionDetector
						.isConnectingToInternet(context);
				if (isInternetPresent) {
					FbLoginRequest();
				} else {
					Utilities.createInternetDisabledAlert(context);
				}
			}
		});

		this.login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	        	// This activity finishes here, so back from an empty login back stack relies on
	        	// LoginFragmentActivity starting LandingActivity again.
	        	Intent i = new Intent(context, LoginFragmentActivity.class);
	            startActivity(i);
	            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            finish(); 
	        }
	    });
		
		this.reg_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Registration opens only when no token is stored; otherwise a prompt says the
				// user is already logged in.
				if(preferences.getString("token", "").equals("")){
					Intent i = new Intent(context, RegistrationFragmentActivity.class);
					// Marks the registration as started from email, as against "fb" in the
					// Facebook path below.
					i.putExtra("registration_sender", "mail");
	            	startActivity(i);
	            	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            	finish();
				}else{
					Utilities.createLoggedInPrompt(context, "You are already logged in", LandingActivity.this);

				}
	        	
	        }
	    });
		// Facebook
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		Constants.uiFacebookHelper = uiHelper;
		uiHelper.onCreate(savedInstanceState);
	}

	/**
	 * Called from onResume and after an existing Facebook user's token is saved. With a token, it
	 * hides the buttons, shows the loading text, opens the main menu and finishes; without one, it
	 * does nothing.
	 */
	public void initializeLandingView() {
		// a saved token means the user is logged in
		if(!preferences.getString("token", "").equals("")){
			hitlistButtons.setVisibility(View.INVISIBLE);
			findViewById(R.id.loadingtext).setVisibility(View.VISIBLE);
			Intent i=new Intent(context, SlideMainActivityMenu.class);
			startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			KeyboardUtils.hideHardKeyboard(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Offline, only an alert is shown, so even a logged-in user is not forwarded until a later
		// resume finds a connection.
		if (ConnectionDetector.isConnectingToInternet(context)) {
			KeyboardUtils.hideHardKeyboard(this);
			KeyboardUtils.hideSoftKeyboard(this.login_fb);
			initializeLandingView();
			checkPlayServices();
		} else {
			Utilities.createInternetDisabledAlert(context);
		}
	}
 
	// Facebook session change
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Only an opened session starts the server exchange; every other state is ignored.
			if (session.isOpened()) {
				Constants.facebookseesion = session;
				Request meRequest = Request.newMeRequest(Constants.facebookseesion,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								// A null user, from a failed request, ends the flow without a
								// message.
								if (user != null) {
									// The server reply goes to onUnivesalPostTaskCompleteFunction;
									// an HTTP error shows a connection alert.
									Utilities.facebookSendSession(context, 
											Constants.facebookseesion
													.getAccessToken(), new UniversalPostUserDataTaskListener(){
														@Override
														public void onUnivesalPostTaskComplete(String result,
																String functionName) {
															onUnivesalPostTaskCompleteFunction(result, functionName);
														}
														@Override
														public void onHttpResponceError() {
															Utilities.createHttpConectionErrorAlert(context, "");

														}

                                                                                                    });
								}
							}
						});
				// Fixes the Graph API version used for this request.
				meRequest.setVersion("v2.0");
				meRequest.executeAsync();
			}
		}
	}

	int i = 0;

	// FbLoginRequest
	public void FbLoginRequest() {
		// Without an active session, the tap does nothing. A session that is neither opened nor
		// closed is opened with read permissions; otherwise openActiveSession creates a new one
		// and may show the login UI.
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(this)
						.setPermissions(
								Arrays.asList("email", "public_profile",
										"user_friends",
										"user_location")).setCallback(
								statusCallback));
			} else {
				Session.openActiveSession(this, true, statusCallback);
			}
		}
	}

	// on activity result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the Facebook login screen's result to the active session, which then reports its
		// new state to statusCallback.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * Expects JSON with "detail", "new_user" and "token". A missing key throws JSONException,
	 * so nothing is saved, no screen opens and an alert says the data could not be loaded.
	 */
	public void onUnivesalPostTaskCompleteFunction(String result,
			String functionName) {
		SharedPreferences preferences = Utilities
				.getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The value of "detail" is discarded; the call only requires that the key exists.
			jsonObject.getString("detail");
			boolean isNewUser = jsonObject.getBoolean("new_user");
			String token = jsonObject.getString("token");
			// A new user gets a temporary token and the "fb" registration; a known user gets the
			// real token and is forwarded by initializeLandingView.
			if (isNewUser) {
				editor.putString("temptoken", token);
				// commit writes at once, so the saved token is in place before the next screen or
				// initializeLandingView reads it.
				editor.commit();
				Intent i = new Intent(context, RegistrationFragmentActivity.class);
					i.putExtra("registration_sender", "fb");
	            context.startActivity(i);
	            	finish();
			} else {
			    editor.putString("token", token);
				editor.commit();
			initializeLandingView();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/*
	 * Checks if the device supports Google Play Services. If it doesn't, shows
	 * an error dialog when the error is recoverable, otherwise finishes the activity
	 */
	private boolean checkPlayServices() {
		// On a recoverable error, a dialog with request code 9000 is shown; on any other error,
		// the activity finishes.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}
    
}
