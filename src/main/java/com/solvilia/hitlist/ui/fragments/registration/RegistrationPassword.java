/*
 * Runs the third registration step, where the user picks a password and the account is created.
 * gotoPicAirport is triggered by the host activity's Next button or the keyboard's Next action. It
 * checks that the field is non-empty, reads the name and email saved by the earlier steps, and
 * posts them with the password to a registration endpoint. onUnivesalPostTaskCompleteFunction
 * parses the reply into the jres and token fields. A "registered" reply saves the token under
 * "temptoken" and replaces this step with RegistrationPicTypeAirport on the back stack; any other
 * reply is shown as the field's error. The progress bar is shown when a submission starts and
 * hidden when it ends.
 */
package com.solvilia.hitlist.ui.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.UniversalPostUserData;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationPassword extends Fragment {
	EditText password_field;
	Context context;
	SharedPreferences preferences;
	/**
	 * Host activity, set in onCreateView and used to reach the step circles, back arrow and Next
	 * button in the activity's layout.
	 */
	static Activity maincontext;
	ArrayList<NameValuePair> postValuePairs;
	ProgressBar loading;
	/**
	 * name, email and pass are refilled on each submission; url is set in onCreateView.
	 */
	String pass,name,email,useremaildata,url;
	String jres="";
	String token="";


	public static RegistrationPassword newInstance(String title) {
        RegistrationPassword pageFragment = new RegistrationPassword();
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
		View view = inflater.inflate(R.layout.fragment_password, container, false);
		context = view.getContext();
		maincontext=getActivity();		
		ImageView first_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_one);
		first_circle.setSelected(false);
		ImageView second_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_two);
		second_circle.setSelected(false);
		ImageView third_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_three);
		// Only the third of the four step circles is selected.
		third_circle.setSelected(true);
		ImageView four_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_four);
		four_circle.setSelected(false);
		ImageView back = (ImageView)maincontext.findViewById(R.id.registration_back_image);
		// Registration endpoint, appended to the base URL from Constants.
		url=Constants.SERVICE_STAGING_URL+"2/register/email/";
		TextView password = (TextView)view.findViewById(R.id.pasworDescription);
        String styledtext = "Please secure your account with a <font color='#fda121'>password</font>.";
        Utilities.addHtmlTextToTextView(styledtext, password);

        loading=(ProgressBar)view.findViewById(R.id.progressBar);
		loading.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes the transaction that showed this step, returning to the email step.
				getFragmentManager().popBackStack();
				
			}
		});
		
		// Unlike the other two steps, preferences here come from Utilities.getSharedPreferences.
		// The name and email read below are only present if this is the same store the earlier
		// steps wrote to.
		preferences = Utilities.getSharedPreferences(context);
		password_field=(EditText)view.findViewById(R.id.password_field);
    	TextView next_main = (TextView) maincontext.findViewById(R.id.nextbutton_main);
        password_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean handled = false;
                // Only the Next action is consumed; other editor actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                	
                	loading.setVisibility(View.VISIBLE);
                	gotoPicAirport();
                    
                    
                    handled = true;
                }
                return handled;
            }
        });
		
		
		next_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loading.setVisibility(View.VISIBLE);
            	gotoPicAirport();
            }
        });
		return view;
    }
	
	
	
	// Registers the account with the stored name and email and the entered password.
	
	public void gotoPicAirport()
	{
	 // An empty field shows an error and hides the spinner without sending a request.
	 if(!Utilities.isNotEmptyValid(password_field.getText()))
		{ password_field.setError("please enter your password");
		 	loading.setVisibility(View.GONE);
		}
	 else
	 {
		 // Both default to an empty string when the earlier steps have not saved them, and are
		 // sent exactly as read.
		 name=preferences.getString("name","");
		 email=preferences.getString("email","");
		 pass=password_field.getText().toString();
		 
		
		BasicNameValuePair emailPair = new BasicNameValuePair("email", email);
		// The screen has one password field, so the same text fills both password1 and password2,
		// and the two always match.
		BasicNameValuePair password1Pair = new BasicNameValuePair("password1", pass);
		BasicNameValuePair password2Pair = new BasicNameValuePair("password2", pass);
		BasicNameValuePair firstNamePair = new BasicNameValuePair("first_name", name);
		 
		 // A new list per submission, so each request carries exactly these four pairs.
		 postValuePairs = new ArrayList<NameValuePair>();
		 
	     postValuePairs.add(emailPair);
	     postValuePairs.add(password1Pair);
	     postValuePairs.add(password2Pair);
	     postValuePairs.add(firstNamePair);
	     
	     UniversalPostUserData httpReq = new UniversalPostUserData(context, url, postValuePairs, new UniversalPostUserDataTaskListener() {
	         @Override
	         public void onUnivesalPostTaskComplete(String result, String functionName) {
	        	 onUnivesalPostTaskCompleteFunction(result, functionName);
	           
	         }

			@Override
			public void onHttpResponceError() {
				// A connection failure hides the spinner and shows an alert, leaving the field
				// without an error.
				loading.setVisibility(View.GONE);
				Utilities.createHttpConectionErrorAlert(context,"We are unable to load the data in this time");
				
			}

	     });
	   // Starts the background request; the reply reaches onUnivesalPostTaskCompleteFunction
	   // through the listener above.
	   httpReq.execute("");
	 }	
	
	}

	@Override
	public void onResume() {
		super.onResume();

		// On every resume, the field is found through the activity by id, focused, and the
		// keyboard is requested implicitly.
		EditText someEditText = (EditText) getActivity().findViewById(R.id.password_field);
		someEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(someEditText, InputMethodManager.SHOW_IMPLICIT);

	}



	/**
	 * jres and token are fields. jres is set afresh for each reply: to its "detail", or to a
	 * general error when the reply is not JSON, has no "detail", or is "registered" without a
	 * "token". Error replies carry no "token", so only a "registered" reply's token is read.
	 */
	public void onUnivesalPostTaskCompleteFunction(String result, String functionName) {
		// Two examples. The reply {"detail":"registered","token":"t1"} sets token to t1 and jres
		// to registered. The reply {"detail":"registered"} throws at the token read and skips the
		// jres assignment, so jres keeps this general message.
		jres = "We are unable to load the data in this time";

		try {
			JSONObject jsonObject = new JSONObject(result);
			String detail = jsonObject.getString("detail");
			if (detail.equals("registered")) {
				token = jsonObject.getString("token");
			}
			jres = detail;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		loading.setVisibility(View.GONE);
		if (jres.equals("registered")) {
			SharedPreferences.Editor editor = preferences.edit();
			// Committed synchronously before the transition, so the token is stored by the time
			// the next step is created.
			editor.putString("temptoken", token);
			editor.commit();

			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			RegistrationPicTypeAirport f = RegistrationPicTypeAirport
					.newInstance("");
			transaction
					.replace(R.id.fragment_container, f)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Added to the back stack so that popping it returns to this step.
			transaction.addToBackStack(f.getClass().getName());
			transaction.commit();

		} else {
			// Shows the server's detail, or the general message when the reply could not be read.
			password_field.setError(jres);
		}
		loading.setVisibility(View.GONE);
	}
}
