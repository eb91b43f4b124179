/*
 * Runs the first registration step, which asks for the user's name. Each time its view is created,
 * it passes the preferences and their editor to Utilities.cleanUserPreferences, marks the first of
 * the four step circles, and shows the keyboard on the name field. The Next button and the
 * keyboard's Next action both call gotoMailFragment. That method requires a non-empty name, saves
 * it trimmed under "name", and swaps in RegistrationEmail on the back stack. The back arrow leaves
 * registration for LandingActivity.
 */
package com.solvilia.hitlist.ui.fragments.registration;

import android.content.Context;
import android.content.Intent;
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
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.Utilities;

public class RegistrationName extends Fragment{
    EditText name_field;
    Context context;
    View view;
    ProgressBar loading;
    /**
     * Created in onCreateView and reused both for the clean-up call and for writing the name.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    String username;
	public static RegistrationName newInstance(String title) {
        RegistrationName pageFragment = new RegistrationName();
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
		view = inflater.inflate(R.layout.fragment_name, container, false);
		context = view.getContext();
        preferences = context
                .getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
        editor = preferences.edit();

        TextView profileTextView = (TextView)view.findViewById(R.id.profileUserName);
        String styledtext = "Hello, what is your <font color='#fda121'>name</font>?";
        Utilities.addHtmlTextToTextView(styledtext, profileTextView);

        // Runs on every view creation, which also happens when the user comes back here from the
        // email step.
        Utilities.cleanUserPreferences(editor,preferences);

        name_field=(EditText) view.findViewById(R.id.namefild);
    	TextView next_main = (TextView) getActivity().findViewById(R.id.nextbutton_main);
    	ImageView first_circle = (ImageView)getActivity().findViewById(R.id.image_view_circle_one);
		first_circle.setSelected(true);
		ImageView second_circle = (ImageView)getActivity().findViewById(R.id.image_view_circle_two);
		second_circle.setSelected(false);
		ImageView third_circle = (ImageView)getActivity().findViewById(R.id.image_view_circle_three);
		third_circle.setSelected(false);
		ImageView four_circle = (ImageView)getActivity().findViewById(R.id.image_view_circle_four);
		four_circle.setSelected(false);
		ImageView back = (ImageView)getActivity().findViewById(R.id.registration_back_image);
		loading=(ProgressBar)view.findViewById(R.id.progressBar);
		loading.setVisibility(View.GONE);
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay open over the next
                // activity.
                KeyboardUtils.hideFragmentKeyboard(RegistrationName.this);
                Intent i = new Intent(context, LandingActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing the host activity removes the registration screens from the task, so
                // Back from the landing screen does not return here.
                getActivity().finish();
			}
		});
        name_field.requestFocus();
        // Requests the keyboard as soon as the view is built; onResume asks again.
        KeyboardUtils.ShowFragmentKeyboard(RegistrationName.this);

        name_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean handled = false;
                // Only the Next action is consumed; other editor actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                	loading.setVisibility(View.VISIBLE);
                	gotoMailFragment();
                	handled = true;
                }
                return handled;
            }
        });
        
        next_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loading.setVisibility(View.VISIBLE);
            	gotoMailFragment();
            }
        });
		return view;
    }
    
    
    // Stores the entered name and moves on to the email step.
    public void gotoMailFragment()
    {
    	// No request is made in this step, so the spinner is hidden at the end of the method on
    	// both branches.
    	if(!Utilities.isNotEmptyValid(name_field.getText()))
		{ name_field.setError("please enter your name");
		
		}
    	else{
    	FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		username = name_field.getText().toString();
		// Trimmed before saving. For example, "  Ada Lovelace " is stored as "Ada Lovelace", and
		// the email step then greets the user with its first word.
		username = username.trim();
		editor.putString("name",username);
		// commit writes synchronously, so the name is already stored when the email step reads it
		// while building its view.
		editor.commit();

		// The trimmed name is passed as the new fragment's title argument.
		RegistrationEmail f = RegistrationEmail.newInstance(username);
		transaction
		.replace(R.id.fragment_container, f).setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        // On the back stack so the email step's back arrow returns to this screen.
        transaction.addToBackStack(f.getClass().getName());
		      
        transaction.commit();
    	}
    	loading.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The field is found through the activity by id; on every resume it is refocused and the
        // keyboard is requested.
        EditText someEditText = (EditText) getActivity().findViewById(R.id.namefild);
        someEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(someEditText, InputMethodManager.SHOW_IMPLICIT);

    }

}
