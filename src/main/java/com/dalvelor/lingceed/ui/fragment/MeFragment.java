/*
 * Profile tab fragment that shows the stored user id as the name and sends each menu row to its
 * own screen. initView registers this fragment as the click listener of every row, and onClick
 * dispatches on the view id to start the matching activity. The account status row depends on the
 * host HomeActivity's ownAccounts flag; when it is false, a dialog offers a mail link instead of
 * opening the screen.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.PrivacyPolicyActivity;
import com.dalvelor.lingceed.ui.activity.TermsServiceActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountStatusActivity;
import com.dalvelor.lingceed.ui.activity.schedule.ClassRoomChatActivity;
import com.dalvelor.lingceed.ui.activity.schedule.ContactUsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.HomeActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LearningMaterialsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.NotificationsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.SettingActivity;
import com.dalvelor.lingceed.ui.activity.schedule.StudyActivity;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.StringUtils;

public class MeFragment extends BaseFragment implements View.OnClickListener{

    private TextView text_name;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me,
                container, false);
        initView(rootView);
        // Shows the user id that LoginFragment saved to preferences on its last successful login.
        text_name = (TextView)rootView.findViewById(R.id.text_name);
        text_name.setText(LingCeedApplication.getApplication().getmPreferences().getUserId());
        return rootView;
    }

    private void initView(View rootView){

        // Each view registered here needs a matching case in onClick; a view without one is
        // clickable but does nothing.
        rootView.findViewById(R.id.image_setting).setOnClickListener(this);
        rootView.findViewById(R.id.layout_account_settings).setOnClickListener(this);
        rootView.findViewById(R.id.layout_account_status).setOnClickListener(this);
        rootView.findViewById(R.id.layout_notifications).setOnClickListener(this);
        rootView.findViewById(R.id.layout_learning_materials).setOnClickListener(this);
        rootView.findViewById(R.id.layout_classroom_chat).setOnClickListener(this);
        rootView.findViewById(R.id.layout_study_resource).setOnClickListener(this);
        rootView.findViewById(R.id.layout_terms_service).setOnClickListener(this);
        rootView.findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.layout_contact_us).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.layout_account_settings:
                startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                break;
            case R.id.layout_account_status:
                // Casts the host to HomeActivity to read ownAccounts, so this row works only while
                // the fragment is inside that activity; any other host throws ClassCastException.
                if(((HomeActivity)getActivity()).ownAccounts){
                    startActivity(new Intent(getActivity(), AccountStatusActivity.class));
                }else{
                    String text = getResources().getString(R.string.activate_service);
                    // Only the last 28 characters of the activate_service text are clickable; for
                    // a 90-character string the span runs from 62 to 90.
                    DialogUtils.showSingleClickDialog(getActivity(), false, "", text.length() - 28, text.length(), null, new StringUtils.TextClickCallback() {
                        @Override
                        public void ClickCallback() {
                            // ACTION_SENDTO with a mailto URI opens a mail compose screen; if no
                            // app can handle it, startActivity throws ActivityNotFoundException,
                            // which is caught, so the tap has no effect.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:service@support.example"));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No mail app on the device: the link does nothing.
                            }
                        }
                    },text);
                }
                break;
            case R.id.layout_notifications:
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                break;
            case R.id.layout_learning_materials:
                startActivity(new Intent(getActivity(), LearningMaterialsActivity.class));
                break;
            case R.id.layout_classroom_chat:
                startActivity(new Intent(getActivity(), ClassRoomChatActivity.class));
                break;
            case R.id.layout_study_resource:
                startActivity(new Intent(getActivity(), StudyActivity.class));
                break;
            case R.id.layout_terms_service:
                startActivity(new Intent(getActivity(), TermsServiceActivity.class));
                break;
            case R.id.layout_privacy_policy:
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                break;
            case R.id.layout_contact_us:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                break;
        }
    }
}
