/*
 * Shows the user's notification settings and sends each change to the server as soon as it is
 * made. The settings come from the UserData passed to newInstance: an email-notification switch
 * and a three-button price threshold (0, 1 or 2). Changing either one posts the new value through
 * Utilities, and a failed post shows a connection alert. A threshold change that succeeds also
 * sets Constants.EXPLORE_CHANGE. The email address shown is read from the global
 * Constants.USER_DATA, not from the passed-in settings.
 */
package com.solvilia.hitlist.ui.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.dom.userdata.UserData;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.Utilities;

public class SettingNotificationsFragment extends Fragment implements NavigationBar {
    RadioButton rb0,rb1,rb2;
    LinearLayout profile_notification_segments;
    SegmentedRadioGroup segmentText;
    /**
     * Holds the settings shown here; newInstance sets it directly, and onCreate rebuilds it from
     * the JSON argument when it is null.
     */
    UserData userdata;
    TextView user_email;
    boolean isTouchedEmail=false;
    String navigationTitle;
    public static SettingNotificationsFragment newInstance(UserData userdata) {
        SettingNotificationsFragment pageFragment = new SettingNotificationsFragment();
        Bundle bundle = new Bundle();
        // userdata is also kept in the arguments as JSON, for a fragment the system recreates.
        pageFragment.userdata = userdata;
        bundle.putString("userdata", new Gson().toJson(userdata));
        pageFragment.setArguments(bundle);
        return pageFragment;
    }


    /**
     * Returns fixed text, separate from the navigationTitle that setTitle stores.
     */
    public String getActionBarTitle() {
        return "Setting";
    }
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made by newInstance already has userdata, so the JSON is parsed only when the
        // field is null; the arguments must then carry the "userdata" string.
        if (userdata == null) {
            userdata = new Gson().fromJson(getArguments().getString("userdata"), UserData.class);
        }

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_notifications_fragment, container, false);
        // The context is kept in a field so the listeners below can still use it after this method
        // returns.
        context = view.getContext();

        Switch emailNotification = (Switch) view.findViewById(R.id.switch_email_notification);

        // Any exception while reading the flag is swallowed, and the switch keeps its layout
        // default. The switch is set before its change listener is attached below, so setting it
        // here posts nothing.
        try {
            emailNotification.setChecked(userdata.getSettings().getSendEmails());
        } catch (Exception e) {
        }

        segmentText  = (SegmentedRadioGroup)view.findViewById(R.id.segment_text);
        rb0 = (RadioButton) view.findViewById(R.id.button_one);
        rb1 = (RadioButton) view.findViewById(R.id.button_two);
        rb2 = (RadioButton) view.findViewById(R.id.button_three);

        user_email = (TextView)view.findViewById(R.id.user_email);


        profile_notification_segments = (LinearLayout) view.findViewById(R.id.profile_notification_segments);
        // The threshold must be a numeric string: "1" checks the middle button, and a value
        // outside 0 to 2 leaves none checked. This parse is not inside a try, so a non-numeric
        // value throws NumberFormatException here.
        switch (Integer.parseInt(userdata.getSettings().getPriceThreshold())) {
            case 0:
                rb0.setChecked(true);
                break;
            case 1:
                rb1.setChecked(true);
                break;
            case 2:
                rb2.setChecked(true);
                break;
            default:
                break;
        }
        // If the global user data or its email cannot be read, the field shows an empty string.
        String uEmail="";
        try {
            uEmail=Constants.USER_DATA.getEmail();
        } catch (Exception e) {
        }
        user_email.setText(uEmail);

        emailNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle is posted at once as "true" or "false". The success result is
                // ignored. On failure an alert is shown and the switch keeps its new position.
                Utilities.sendEmailNotifications(context, Boolean.toString(isChecked), new UniversalPostUserDataTaskListener() {
                    @Override
                    public void onUnivesalPostTaskComplete(String result,String functionName) {

                    }

                    @Override
                    public void onHttpResponceError() {
                        Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
                    }
                });
            }
        });

        // Click listeners are used instead of check-change listeners, so checking a button from
        // the saved value above sends nothing. Each button posts its own index as the threshold
        // string.
        rb0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.sendPriceTreshold(context, "0", new UniversalPostUserDataTaskListener() {
                    @Override
                    public void onUnivesalPostTaskComplete(String result, String functionName) {
                        // The flag is set only after the post succeeds; a failed post leaves it
                        // unchanged.
                        Constants.EXPLORE_CHANGE=true;
                    }

                    @Override
                    public void onHttpResponceError() {
                        Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
                    }
                });
            }
        });

        // Same as the first button, but sends threshold "1".
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utilities.sendPriceTreshold(context, "1", new UniversalPostUserDataTaskListener() {
                    @Override
                    public void onUnivesalPostTaskComplete(String result, String functionName) {
                        Constants.EXPLORE_CHANGE=true;
                    }

                    @Override
                    public void onHttpResponceError() {
                        Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
                    }
                });
            }
        });

        // Same again, with threshold "2".
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utilities.sendPriceTreshold(context, "2", new UniversalPostUserDataTaskListener() {
                    @Override
                    public void onUnivesalPostTaskComplete(String result, String functionName) {
                        Constants.EXPLORE_CHANGE=true;
                    }

                    @Override
                    public void onHttpResponceError() {
                        Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
                    }
                });
            }
        });




        return view;
    }
    @Override
    public String getTitle() {
        // Returns whatever setTitle stored; it is null until setTitle is called.
        return navigationTitle;
    }

    @Override
    public void setTitle(String title) {
        navigationTitle = title;
    }

}
