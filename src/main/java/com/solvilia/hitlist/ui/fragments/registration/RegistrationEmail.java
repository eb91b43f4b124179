/*
 * Runs the second registration step, where the user enters an email address that the server must
 * accept before the flow moves on. The view greets the user by the first word of the name saved in
 * the "hitlistdata" preferences, and pre-fills any saved email. The host activity's Next button
 * and the keyboard's Next action both call gotoPasswordFragment. That method checks the format
 * locally, then posts the address to an email-check endpoint in the background.
 * onUnivesalPostTaskCompleteFunction reads the reply: on "email OK" it saves the address and swaps
 * in RegistrationPassword on the back stack; otherwise it shows the reply on the field.
 */
package com.solvilia.hitlist.ui.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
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

public class RegistrationEmail extends Fragment{
    EditText email_field;
    Context context;
    /**
     * Host activity, set in onCreateView. The step circles, back arrow and Next button are looked
     * up through it because they live in the activity's layout, not in this fragment's view.
     */
    static Activity maincontext;
    SharedPreferences preferences;
    /**
     * Rebuilt for each request in gotoPasswordFragment, so it only carries the address being
     * checked.
     */
    ArrayList<NameValuePair> postValuePairs;
    ProgressBar loading;
    String url;
	public static RegistrationEmail newInstance(String title) {

        RegistrationEmail pageFragment = new RegistrationEmail();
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
		View view = inflater.inflate(R.layout.fragment_email, container, false);
		context = view.getContext();
		// Endpoint for the email check, appended to the base URL from Constants.
		url=Constants.SERVICE_STAGING_URL+"2/register/email/check/";
		maincontext=getActivity();
		// Of the four step circles shared by the registration screens, only the second is
		// selected, marking this as step two.
		ImageView first_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_one);
		first_circle.setSelected(false);
		ImageView second_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_two);
		second_circle.setSelected(true);
		ImageView third_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_three);
		third_circle.setSelected(false);
		ImageView four_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_four);
		four_circle.setSelected(false);
		ImageView back = (ImageView)maincontext.findViewById(R.id.registration_back_image);
		TextView next_main = (TextView) maincontext.findViewById(R.id.nextbutton_main);
		loading=(ProgressBar)view.findViewById(R.id.progressBar);
		loading.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes the transaction that showed this step, returning to the screen shown
				// before it.
				getFragmentManager().popBackStack();
				
			}
		});

        postValuePairs = new ArrayList<NameValuePair>();
        preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		TextView desc= (TextView) view.findViewById(R.id.enter_description);

		// The saved name is split on single spaces and only the first piece is shown. For example,
		// "Ada Lovelace" gives "Ada, what is your email?". An empty saved name gives one empty
		// piece, so the text starts with the comma.
		String names[] = preferences.getString("name","").split(" ");
		String htmlText =names[0]+", what is your <font color='#fda121'>email</font>?";

        // Html.fromHtml turns the font tag into a colored span, so only the word email is
        // highlighted.
        desc.setText(Html.fromHtml(htmlText), TextView.BufferType.SPANNABLE);

        email_field = (EditText) view.findViewById(R.id.editText1);
        // Pre-fills the address saved after an earlier accepted check, so coming back to this step
        // keeps it.
        email_field.setText(preferences.getString("email",""));
        email_field.requestFocus();

        next_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Shown before the call because a network request may follow; gotoPasswordFragment
            	// hides it again if local validation fails.
            	loading.setVisibility(View.VISIBLE);
            	gotoPasswordFragment();
            }
        });
        
        email_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean handled = false;
                // Only the Next action is consumed; returning false for others leaves them to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                	loading.setVisibility(View.VISIBLE);
        			gotoPasswordFragment();
                    handled = true;
                }
                return handled;
            }
        });
        
        
		return view;
    }


    // Validates the entered email and asks the server whether it can be used.
    public void gotoPasswordFragment()
    {
    	// A format failure shows an error and hides the spinner without contacting the server.
    	if(!Utilities.isEmailValid(email_field.getText()))
		{ email_field.setError("enter valid email");
			loading.setVisibility(View.GONE);
		}
		else {
            BasicNameValuePair email = new BasicNameValuePair("email", email_field.getText().toString());
            postValuePairs = new ArrayList<NameValuePair>();
            postValuePairs.add(email);
            UniversalPostUserData httpReq = new UniversalPostUserData(context, url, postValuePairs, new UniversalPostUserDataTaskListener() {
                @Override
                public void onUnivesalPostTaskComplete(String result, String functionName) {
                    onUnivesalPostTaskCompleteFunction(result, functionName);

                }

                @Override
                public void onHttpResponceError() {
                    loading.setVisibility(View.GONE);
                    // On a connection failure the user sees an alert instead of a field error, and
                    // the typed text is kept.
                    Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

                }

            }, "gotoPasswordFragment");
            httpReq.execute("");
        }
    }

    public void onUnivesalPostTaskCompleteFunction(String result, String functionName) {
        String jres="";
        // If the response is not JSON or has no "detail", the check below fails and the else
        // branch shows a general error.
        try {
            JSONObject jsonObject = new JSONObject(result);
            jres = jsonObject.getString("detail");
        } catch (JSONException e) {
            e.printStackTrace();
            jres = "We are unable to load the data in this time";
        }
        // Only the exact detail "email OK" advances. Any other detail, including the general
        // message set above, becomes the field's error text.
        if (jres.equals("email OK")) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            RegistrationPassword f = RegistrationPassword.newInstance("");
            // The address is committed under "email" before the transition because the password
            // step reads "email" from preferences to build its registration request.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("email",email_field.getText().toString());
            editor.commit();
            transaction.replace(R.id.fragment_container, f).setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Adding to the back stack lets the password step's back arrow pop back to this
            // screen.
            transaction.addToBackStack(f.getClass().getName());
            transaction.commit();
        }else{
            email_field.setError(jres);
        }
        // Runs on both branches, so the spinner never stays visible after a reply.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, including a return from the password step, the field is found through
        // the activity by id, focused, and the soft keyboard is requested implicitly.
        EditText someEditText = (EditText) getActivity().findViewById(R.id.editText1);
        someEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(someEditText,InputMethodManager.SHOW_IMPLICIT);

    }

}
