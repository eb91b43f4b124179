/*
 * Shows the email and password login form and posts the credentials, with platform and app
 * version, to the staging email-login endpoint. On success it saves the token and email in the
 * hitlistdata preferences. The password field's Go action and the next button both show the
 * progress bar and call tryToLogin, which checks the email before it builds the request.
 * loginCheckAction runs on each resume and after a successful login; when Utilities.IsLogedIn
 * reports true, it finishes the activity and opens LandingActivity. The forgot-password link
 * pushes LoginForgotSendEmail onto the back stack, and that screen can come back here with back
 * set to 1.
 */
package com.solvilia.hitlist.ui.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.UniversalPostUserData;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
	UniversalPostUserData httpReq;
	private String url;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	EditText email_field;
	String username;
	String pass;
	String email;
	private EditText password_field;
	private ArrayList<NameValuePair> postValuePairs;
	Context context;
	View view;
	/**
	 * Holds 1 when the form was opened by LoginForgotSendEmail after a reset request went through,
	 * and 0 otherwise.
	 */
	int back;
	/**
	 * The bar is shown when a login attempt starts and hidden when the reply or error arrives, or
	 * when the email check fails.
	 */
	ProgressBar pb;

	/**
	 * Only the title goes into the arguments. Back and email are set on the instance, and
	 * onCreateView reads them through back and email.
	 */
	public static LoginFragment newInstance(String title, int back,
			String email) {
		LoginFragment pageFragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.back = back;
		pageFragment.email = email;
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.loginfragment, container, false);

		context = view.getContext();

		url = Constants.SERVICE_STAGING_URL + "2/login/email/";

		ImageView authentication_back_image = (ImageView) view
				.findViewById(R.id.registration_back_image);
		authentication_back_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow leaves the login flow: it starts LandingActivity with a fade and
				// finishes the hosting activity.
				Intent i = new Intent(context, LandingActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
				getActivity().finish();
			}
		});

		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		TextView forgotPasswordLink = (TextView) view
				.findViewById(R.id.forgotPasswordLink);
		forgotPasswordLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();

				LoginForgotSendEmail f = LoginForgotSendEmail
						.newInstance(username);

				transaction
						.replace(R.id.fragment_container, f)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

				// This transaction goes on the back stack so that the forgot screen's back arrow
				// can pop back to this form.
				transaction.addToBackStack(f.getClass().getName());
				transaction.commit();
			}
		});

		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		editor = preferences.edit();
		postValuePairs = new ArrayList<NameValuePair>();

		TextView logindescriptionWelcome = (TextView) view
				.findViewById(R.id.logindescriptionWelcome);

		TextView next = (TextView) view.findViewById(R.id.nextbutton_main);
		email_field = (EditText) view.findViewById(R.id.email_field);
		email_field.setText(email);
		password_field = (EditText) view.findViewById(R.id.password_field);
		// Coming back from the forgot-password screen
		if (back == 1) {
			String styledtext = "Please <font color='#fda121'>check your email</font> for a link to reset your password.";
			Utilities.addHtmlTextToTextView(styledtext,
					logindescriptionWelcome);
			// The password field gets focus because the email was already filled in from the reset
			// request.
			password_field.requestFocus();

		}

		editor = preferences.edit();

		KeyboardUtils.ShowFragmentKeyboard(this);

		password_field
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Go action starts a login, and handled stays false for every
						// other action.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							pb.setVisibility(View.VISIBLE);
							tryToLogin();
							handled = true;
						}
						return handled;
					}
				});

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pb.setVisibility(View.VISIBLE);
				tryToLogin();
			}

		});
		return view;
	}

	/**
	 * When the email check fails, an error goes on the email field and the code falls through to
	 * hide the progress bar the caller showed. A valid email sends the request and returns early.
	 * The password is not checked, so an empty password is still posted.
	 */
	public void tryToLogin() {

		if (!Utilities.isNotEmptyValid(email_field.getText()))
			email_field.setError("enter valid email");

		else if (!Utilities.isEmailValid(email_field.getText()))
			email_field.setError("insert correct email");

		else {

			email = email_field.getText().toString();
			pass = password_field.getText().toString();
			// The local pairs hide the fields, so this.email and this.pass are needed to read the
			// strings stored just above.
			BasicNameValuePair email = new BasicNameValuePair("email", this.email);
				
			BasicNameValuePair pass = new BasicNameValuePair("password",this.pass);
			BasicNameValuePair platform = new BasicNameValuePair("platform","android");
			// The version value comes from the app_version string resource.
			BasicNameValuePair version = new BasicNameValuePair("version",context.getResources() .getString(R.string.app_version));

			postValuePairs = new ArrayList<NameValuePair>();
			postValuePairs.add(email);
			postValuePairs.add(pass);
			postValuePairs.add(platform);
			postValuePairs.add(version);

			httpReq = new UniversalPostUserData(context, url, postValuePairs,
					new UniversalPostUserDataTaskListener() {

						@Override
						public void onUnivesalPostTaskComplete(String feedback,
								String functionName) {

							// The bar is hidden here and in onHttpResponceError, so the spinner
							// stops on either outcome.
							pb.setVisibility(View.GONE);
							onUnivesalPostTaskCompleteFunction(feedback, functionName);
						}

						@Override
						public void onHttpResponceError()
						{
							
							pb.setVisibility(View.GONE);
							Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
							
						}

					});			
			httpReq.execute(new String[] { "" });			
			// the progress bar stays until the reply hides it
			return;
		}
		pb.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {

		KeyboardUtils.ShowFragmentKeyboard(this);

		// The check runs on each resume, so coming back to the form with a saved session skips the
		// form.
		loginCheckAction(context);
		super.onResume();
	}

	public void loginCheckAction(Context context) {
		if (Utilities.IsLogedIn(context)) {
			getActivity().finish();
			KeyboardUtils.hideSoftKeyboard(view);
			Intent i = new Intent(context, LandingActivity.class);
			// The loggedIn extra is the string "true", not a boolean.
			i.putExtra("loggedIn", "true");
			startActivity(i);
		}
	}

	public void onUnivesalPostTaskCompleteFunction(String feedback,
			String functionName) {

		try {
			JSONObject jsonObject = new JSONObject(feedback);

			String detail = jsonObject.getString("detail");

			// Only an exact ok counts as success, and any other detail text becomes the email
			// field's error. A reply that is not JSON, or that lacks detail or, on success, token,
			// throws JSONException, which is only printed.
			if (detail.equals("ok")) {

				String token = jsonObject.getString("token");

				editor.putString("token", token);
				editor.putString("email", email);
				// commit writes synchronously, so the token and email are stored before
				// loginCheckAction runs.
				editor.commit();
				loginCheckAction(context);
			} else
				email_field.setError(detail);

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

	}

}
