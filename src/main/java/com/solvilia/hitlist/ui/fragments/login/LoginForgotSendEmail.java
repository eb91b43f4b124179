/*
 * Collects an email address, checks it, and posts it to the forgot-password endpoint on the
 * staging service so that a reset link can be sent. The keyboard Next action and the next button
 * run the same checks and build the same request, each replacing postValuePairs with a single
 * email pair. onUnivesalPostTaskCompleteFunction parses the JSON reply. If its detail does not
 * mention no such user, the screen is replaced by LoginFragment with back set to 1 and the entered
 * email filled in. Otherwise the detail text is shown as an error on the email field.
 */
package com.solvilia.hitlist.ui.fragments.login;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.UniversalPostUserData;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginForgotSendEmail extends Fragment {
	UniversalPostUserData httpReq;
	private String url;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	EditText email_field;
	String username;
	String pass;
	String email;
	private ArrayList<NameValuePair> postValuePairs;
	Context context;
	View view;

	/**
	 * Puts title into the arguments bundle, but nothing in this fragment reads it back.
	 */
	public static LoginForgotSendEmail newInstance(String title) {
		LoginForgotSendEmail pageFragment = new LoginForgotSendEmail();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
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

		view = inflater.inflate(R.layout.login_forgot_send_email_fragment,
				container, false);

		context = view.getContext();

		url = Constants.SERVICE_STAGING_URL + "2/login/email/forgot_password/";

		TextView descriptionResetPasswordSend = (TextView) view
				.findViewById(R.id.descriptionResetPasswordSend);

		// The text goes in as HTML markup, so the font tag colours only the word email.
		String styledtext = "We can <font color='#fda121'>email</font> you a link to reset your password.";
		Utilities.addHtmlTextToTextView(styledtext, descriptionResetPasswordSend);

		ImageView authentication_back_image = (ImageView) view
				.findViewById(R.id.registration_back_image);
		authentication_back_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// LoginFragment adds this screen with addToBackStack, so popping the back stack
				// returns to the login form.
				getFragmentManager().popBackStack();
			}
		});

		// LoginFragment stores the token and email in the same "hitlistdata" file.
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		editor = preferences.edit();
		postValuePairs = new ArrayList<NameValuePair>();
		TextView next = (TextView) view.findViewById(R.id.nextbutton_main);
		email_field = (EditText) view.findViewById(R.id.email_field);

		editor = preferences.edit();

		KeyboardUtils.ShowFragmentKeyboard(this);

		email_field
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Next IME action is handled, and any other action returns false.
						// Because handled is set even when a check fails, the key press is
						// consumed and the field keeps its error.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							// The checks run in order, and the first one that fails sets its
							// message, so an entry that fails both shows only the first message.
							if (!Utilities.isNotEmptyValid(email_field.getText()))
								email_field.setError("min char 3");
							else if (!Utilities.isEmailValid(email_field.getText())) 
								email_field.setError("insert corect email");
							else {
								email = email_field.getText().toString();

								// The local pair hides the email field, so
								// LoginForgotSendEmail.this.email is needed to read the string
								// stored just above.
								BasicNameValuePair email = new BasicNameValuePair(
										"email", LoginForgotSendEmail.this.email);

								// A new list for each request keeps a second send from posting two
								// email pairs.
								postValuePairs = new ArrayList<NameValuePair>();
								postValuePairs.add(email);
								
								
								httpReq = new UniversalPostUserData(
										context,
										url,
										postValuePairs,
										new UniversalPostUserDataTaskListener() {

											@Override
											public void onUnivesalPostTaskComplete(
													String feedback,
													String functionName) {

												onUnivesalPostTaskCompleteFunction(
														feedback, functionName);
												
											}

											@Override
											public void onHttpResponceError()
											{
												
												Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

											}

										}
										);

								// The single empty string is only the execute argument, because
								// the URL and the post body were already given to the constructor.
								httpReq.execute(new String[] { "" });

							}
							handled = true;
						}
						return handled;
					}
				});

		// The button runs the same checks and request as the keyboard Next action.
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utilities.isNotEmptyValid(email_field.getText()))
					email_field.setError("min char 3");
				else if (!Utilities.isEmailValid(email_field.getText())) 
					email_field.setError("insert corect email");

				else {
					email = email_field.getText().toString();
					BasicNameValuePair email = new BasicNameValuePair("email",
							LoginForgotSendEmail.this.email);
					

					postValuePairs = new ArrayList<NameValuePair>();
					postValuePairs.add(email);
					
					
					httpReq = new UniversalPostUserData(
							context,
							url,
							postValuePairs,
							new UniversalPostUserDataTaskListener() {

								@Override
								public void onUnivesalPostTaskComplete(
										String feedback, String functionName) {

									onUnivesalPostTaskCompleteFunction(
											feedback, functionName);
								}

								@Override
								public void onHttpResponceError() 
								{
									
									Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

								}

							});

					httpReq.execute(new String[] { "" });
				}

			}

		});

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * A reply that is not JSON, or that has no detail, throws JSONException, which is only
	 * printed, so the screen stays as it is. Any detail without the phrase counts as success:
	 * {"detail":"sent"} opens the login form, while {"detail":"no such user"} puts that text on
	 * the email field.
	 */
	public void onUnivesalPostTaskCompleteFunction(String feedback,
			String functionName) {
		try {
			JSONObject jsonObject = new JSONObject(feedback);
			String detail = jsonObject.getString("detail");

			if (!detail.contains("no such user")) {

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Passing back as 1 makes LoginFragment show the check-your-email text and focus
				// the password field, and the entered email fills its email field.
				LoginFragment f = LoginFragment.newInstance(
						"", 1 ,email);
						// This replace is not added to the back stack.
						transaction.replace(R.id.fragment_container, f)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

				transaction.commit();

			} else
				email_field.setError(detail);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Swaps in a fresh login form with back as 0, so the welcome text is left alone, and with an
	 * empty email field.
	 */
	public void backToStart() {

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		LoginFragment f = LoginFragment.newInstance("", 0, "");

		transaction
				.replace(R.id.fragment_container, f)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		transaction.commit();
	}

}
