/*
 * Login screen fragment that collects an id and password, keeps the sign-in button live only while
 * both fields hold text, and posts the credentials to the login endpoint. The HTTP callback parses
 * the reply into the loginBean field and forwards only a status code to mHandler. mHandler runs on
 * the main looper and turns that code into a dialog, a toast or navigation. On success the token,
 * id and teaching center are written to the application preferences before the next activity
 * starts. Links inside two text views open the terms, privacy and apply screens, and a result from
 * the forgot-id screen shows the recovered id.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LoginBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.ForgotIDActivity;
import com.dalvelor.lingceed.ui.activity.ForgotPassActivity;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.PrivacyPolicyActivity;
import com.dalvelor.lingceed.ui.activity.TermsServiceActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.ui.activity.schedule.HomeActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;
import com.dalvelor.lingceed.utils.rsa.RsaUtils;

import java.io.IOException;
import java.security.PublicKey;
import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Gives access to the shared preferences that hold the user id, password, token and teaching
     * center; assigned in onCreateView before initView reads it.
     */
    private LingCeedApplication application;

    private TextView forgot_id;
    private TextView forgot_pass;
    private TextView text_yourid;
    private TextView text_terms;
    private TextView text_apply;
    private EditText edit_id;
    private EditText edit_password;
    private Button sign_in;
    private CheckBox check_showpass;

    /**
     * Shared between the branches of mHandler that pick the next screen; it is reassigned on every
     * successful login.
     */
    private Intent intent;
    /**
     * Written by the HTTP callback and read later by mHandler, so the handler always sees the most
     * recently parsed response rather than one carried in its message.
     */
    private LoginBean loginBean;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before initView, which reads the stored user id through this reference to
        // prefill the id field.
        application = LingCeedApplication.getApplication();
        View rootView = inflater.inflate(R.layout.fragment_login,
                container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        forgot_id = (TextView) rootView.findViewById(R.id.forgot_id);
        forgot_id.setOnClickListener(this);
        forgot_pass = (TextView) rootView.findViewById(R.id.forgot_pass);
        forgot_pass.setOnClickListener(this);
        text_yourid = (TextView) rootView.findViewById(R.id.text_yourid);
        text_terms = (TextView) rootView.findViewById(R.id.text_terms);
        text_apply = (TextView) rootView.findViewById(R.id.text_apply);

        edit_id = (EditText) rootView.findViewById(R.id.edit_id);
        edit_password = (EditText) rootView.findViewById(R.id.edit_password);

        // Prefills the id from preferences; setText runs before the text watchers are attached, so
        // it does not fire them.
        if(!TextUtils.isEmpty(application.getmPreferences().getUserId())){
            edit_id.setText(application.getmPreferences().getUserId());
        }

        sign_in = (Button) rootView.findViewById(R.id.sign_in);
        // Because the prefill above fired no watcher, the button state is set once here by the
        // same rule the watchers use: orange and clickable only when both fields are non-empty.
        if (!TextUtils.isEmpty(edit_id.getText()) && !TextUtils.isEmpty(edit_password.getText().toString())) {
            sign_in.setBackgroundResource(R.drawable.shape_login_button_orange_round);
            // Clicks go into onClick and reach the sign_in case there; in the gray state the
            // listener is removed, so tapping the button does nothing.
            sign_in.setOnClickListener(this::onClick);
        } else {
            sign_in.setBackgroundResource(R.drawable.shape_login_button_gray_round);
            sign_in.setOnClickListener(null);
        }

        edit_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the recovered-id message that onActivityResult may have shown.
                if (text_yourid.getVisibility() == View.VISIBLE)
                    text_yourid.setVisibility(View.INVISIBLE);

                // Emptying the id also empties the password field and the stored password, so a
                // cleared id never leaves a password behind; setText here fires the password
                // watcher, which turns the button gray.
                if(TextUtils.isEmpty(editable) && !TextUtils.isEmpty(edit_password.getText().toString())){
                    edit_password.setText("");
                    if(!TextUtils.isEmpty(application.getmPreferences().getUserPass())){
                        application.getmPreferences().setUserPass("");
                    }
                }

                // Re-evaluates the button after each id edit; for example an id of "abc" with an
                // empty password leaves it gray and without a listener.
                if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(edit_password.getText().toString())) {
                    sign_in.setBackgroundResource(R.drawable.shape_login_button_orange_round);
                    sign_in.setOnClickListener(LoginFragment.this::onClick);
                } else {
                    sign_in.setBackgroundResource(R.drawable.shape_login_button_gray_round);
                    sign_in.setOnClickListener(null);
                }
            }
        });

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (text_yourid.getVisibility() == View.VISIBLE)
                    text_yourid.setVisibility(View.INVISIBLE);

                // Mirror of the id watcher's rule, checked from the password side so either field
                // can enable or disable the button.
                if (!TextUtils.isEmpty(editable.toString()) && !TextUtils.isEmpty(edit_id.getText().toString())) {
                    sign_in.setBackgroundResource(R.drawable.shape_login_button_orange_round);
                    sign_in.setOnClickListener(LoginFragment.this::onClick);
                } else {
                    sign_in.setBackgroundResource(R.drawable.shape_login_button_gray_round);
                    sign_in.setOnClickListener(null);
                }
            }
        });

        check_showpass = (CheckBox) rootView.findViewById(R.id.check_showpass);
        // Routed to the check_showpass case in onClick, which toggles masking of the password.
        check_showpass.setOnClickListener(this);

        initText();
    }

    /**
     * Turns fixed character ranges of two layout texts into orange, underlined links.
     */
    public void initText() {
        SpannableString spannableString = new SpannableString(text_terms.getText());
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Every link span paints its text orange and underlined instead of the default
                // link style.
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TermsServiceActivity.class);
                startActivity(intent);
            }
        };
        // Offsets 16 to 20 and 21 to 25 are fixed positions in the text_terms string, so changing
        // that text means changing these numbers; an end past the text length makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(span, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        };

        spannableString.setSpan(spanPrivacy, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_terms.setHighlightColor(Color.TRANSPARENT); // 点击后的背景颜色为透明 background highlighting transparency
        text_terms.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        text_terms.setMovementMethod(LinkMovementMethod.getInstance()); // 点击文本生效添加这一行

        SpannableString checkapply = new SpannableString(text_apply.getText());
        ClickableSpan checkspan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }

            // Casts the host to MainActivity, so this link only works while the fragment sits in
            // that activity; any other host throws ClassCastException.
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).checkApply();
            }
        };
        // Characters 5 to 12 of text_apply become the link; the same rule about fixed offsets
        // applies.
        checkapply.setSpan(checkspan, 5, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_apply.setHighlightColor(Color.TRANSPARENT); // 点击后的背景颜色为透明 background highlighting transparency
        text_apply.setText(checkapply);
        text_apply.setMovementMethod(LinkMovementMethod.getInstance()); // 点击文本生效添加这一行
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_id:
                if (text_yourid.getVisibility() == View.VISIBLE)
                    text_yourid.setVisibility(View.INVISIBLE);
                // Request code 10 is the one onActivityResult checks before showing the recovered
                // id.
                startActivityForResult(new Intent(getActivity(), ForgotIDActivity.class), 10);
                break;
            case R.id.forgot_pass:
                if (text_yourid.getVisibility() == View.VISIBLE)
                    text_yourid.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getActivity(), ForgotPassActivity.class));
                break;
            case R.id.sign_in:
                Utils.hideSoftKeyboard(getActivity());
                login();
                break;
            case R.id.check_showpass:
                // The checkbox has already changed state when the click arrives: unchecked masks
                // the password, checked shows it in plain text.
                if(!check_showpass.isChecked()){
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Sends the login request; the result comes back through mHandler, not as a return value.
     */
    private void login() {
        // progressDialog comes from BaseFragment and is dismissed in both callbacks below, so
        // neither path leaves it showing.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();

        // One key is built and used for both fields; getBytes uses the platform default charset.
        PublicKey publicKey = RsaUtils.keyStrToPublicKey();
        // The id and password are each passed through RsaUtils.encryptDataByPublicKey, and the map
        // sends only those results under the "id" and "password" keys.
        String id = RsaUtils.encryptDataByPublicKey(edit_id.getText().toString().getBytes(), publicKey);
        String password = RsaUtils.encryptDataByPublicKey(edit_password.getText().toString().getBytes(), publicKey);

        map.put("id", id);
        map.put("password", password);

        HttpClient.getInstance(getActivity()).post(HttpApi.USER_LOGIN, "", map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                // Stored in the field so mHandler can read the response data after the message
                // arrives.
                loginBean = JSON.parseObject(response, LoginBean.class);
                if (loginBean != null) {
                    // The server code arrives as a string and is parsed to an int, then boxed into
                    // message.obj; mHandler unboxes it with an (int) cast.
                    int code = Integer.parseInt(loginBean.getCode());
                    Message message = new Message();
                    message.what = HttpApi.REQUEST_SUCCESS;
                    message.obj = code;
                    mHandler.sendMessage(message);
                } else {
                    // REQUEST_FAIL means the body parsed to null, which is told apart from a
                    // transport error.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // REQUEST_ERROR covers every onError case whatever its status or message.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    /**
     * Bound to the main looper, so the dialogs, toasts and activity starts below run on the main
     * thread whatever thread the HTTP callback used.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the fragment is detached, since getResources and
            // getActivity would then fail or return null.
            if (!isAdded()) {
                return;
            }
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                int code = (int) msg.obj;
                // Code 0 is the only success path; 20, 2, 3 and 4 each have their own message and
                // any other value shows the generic login_failed dialog.
                if (code == 0) {
                    // A REGISTERED student gets a dialog and the method returns before the token
                    // is saved, so no session is stored for them.
                    if (loginBean.getData().getStudentStatus().equals("REGISTERED")) {
                        String text = getResources().getString(R.string.reservations);
                        // The clickable part is the last 29 characters of the reservations text;
                        // for a 120-character string the span runs from 91 to 120, and tapping it
                        // opens a mail compose screen.
                        DialogUtils.showSingleClickDialog(getActivity(), false, getResources().getString(R.string.confirm), text.length() - 29, text.length(), null, new StringUtils.TextClickCallback() {
                            @Override
                            public void ClickCallback() {
                                Intent data = new Intent();
                                data.setAction(Intent.ACTION_SENDTO);
                                data.addCategory(Intent.CATEGORY_BROWSABLE);
                                data.setData(Uri.parse("mailto:info@mail.example"));
                                try {
                                    startActivity(data);
                                } catch (ActivityNotFoundException e) {
                                    // No mail app on the device: the link does nothing.
                                }
                            }
                        }, text);
                        return;
                    }

                    // Token and id are saved only on code 0; the id comes from the field as typed,
                    // not from the encrypted value.
                    application.getmPreferences().setToken(loginBean.getData().getToken());
                    application.getmPreferences().setUserId(edit_id.getText().toString());
                    // The password is never kept: this also clears one that an earlier version stored.
                    application.getmPreferences().setUserPass("");

                    // The teaching center is written only when the response carries one; otherwise
                    // the previous stored value stays.
                    if(loginBean != null && loginBean.getData() != null && loginBean.getData().getStudentTeachingCenter() != null){
                        application.getmPreferences().setStudentCenter(loginBean.getData().getStudentTeachingCenter());
                    }

                    // A non-empty error_type chooses the next screen: PERSONAL, SCHEDULING and
                    // LESSON open AccountSettingActivity at positions 1, 2 and 3, NOT_UPDATED
                    // opens HomeActivity at position 4, and anything else or an empty type opens
                    // HomeActivity with no extras.
                    if (loginBean.getData() != null && !TextUtils.isEmpty(loginBean.getData().getError_type())) {
                        String type = loginBean.getData().getError_type();
                        if(type.equals("PERSONAL")){
                            intent = new Intent(getActivity(), AccountSettingActivity.class);
                            intent.putExtra("noChange", true);
                            intent.putExtra("position", 1);
                            intent.putExtra("checkStudentInformationStatus", loginBean.getData().getCheckStudentInformationStatus());
                        }else if(type.equals("SCHEDULING")){
                            intent = new Intent(getActivity(), AccountSettingActivity.class);
                            intent.putExtra("noChange", true);
                            intent.putExtra("position", 2);
                            intent.putExtra("checkStudentInformationStatus", loginBean.getData().getCheckStudentInformationStatus());
                        }else if(type.equals("LESSON")){
                            intent = new Intent(getActivity(), AccountSettingActivity.class);
                            intent.putExtra("noChange", true);
                            intent.putExtra("position", 3);
                            intent.putExtra("checkStudentInformationStatus", loginBean.getData().getCheckStudentInformationStatus());
                        }else if(type.equals("NOT_UPDATED")){
                            intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra("noChange", true);
                            intent.putExtra("position", 4);
                        }else {
                            intent = new Intent(getActivity(), HomeActivity.class);
                        }
                    } else {
                        intent = new Intent(getActivity(), HomeActivity.class);
                    }

                    // Every branch above assigns intent, so on this path the start always happens.
                    if (intent != null) {
                        startActivity(intent);
                        // Runs after startActivity, asking AppManager to finish HomeActivity.
                        AppManager.getInstance().finishActivity(HomeActivity.class);
                    }
                } else if (code == 20) {
                    String text = getResources().getString(R.string.reservations);
                    // Same dialog as the REGISTERED case but with an empty title and only the last
                    // 17 characters clickable; for a 120-character text the span is 103 to 120.
                    DialogUtils.showSingleClickDialog(getActivity(), false, "", text.length() - 17, text.length(), null, new StringUtils.TextClickCallback() {
                        @Override
                        public void ClickCallback() {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:info@mail.example"));
                            try {
                                startActivity(data);
                            } catch (ActivityNotFoundException e) {
                                // No mail app on the device: the link does nothing.
                            }
                        }
                    }, text);
                } else if (code == 2) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.password_mistake));
                } else if (code == 3) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.not_user));
                } else if (code == 4) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.login_expired));
                } else {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.login_failed));
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // Shown when the response body parsed to null.
                ToastUtils.showToast(getActivity(), R.string.login_failed);
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), R.string.request_error);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 10; the returned intent's "command"
        // extra is formatted into the your_id string and shown below the fields.
        if (requestCode == 10 && resultCode == 10) {
            text_yourid.setVisibility(View.VISIBLE);
            text_yourid.setText(String.format(getResources().getString(R.string.your_id), data.getStringExtra("command")));
        }
    }
}
