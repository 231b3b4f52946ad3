/*
 * Collects a name, email, region and phone number, checks them, and posts them as a registration
 * request. Once the server reports a completed lead, it opens a confirmation screen with the
 * entered values. initView wires the inputs, and onClick validates them and calls submitForm. The
 * HTTP callback passes its outcome to mHandler as a message, and the handler does the UI work on
 * the main thread. The region fields country, areacode and countryKey are set only by
 * onActivityResult from the area search screen; submitForm and the handler both read them, and the
 * handler clears them after a success.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.activity.ConfirmRegistActivity;
import com.dalvelor.lingceed.ui.activity.PrivacyPolicyActivity;
import com.dalvelor.lingceed.ui.activity.SearchAreaActivity;
import com.dalvelor.lingceed.ui.activity.TermsServiceActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class ReceiveFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout_back;
    private LinearLayout layout_name;
    private LinearLayout layout_email;
    private LinearLayout layout_region;
    private LinearLayout layout_phone;
    private EditText edit_name;
    private EditText edit_email;
    private EditText edit_phone;
    private TextView text_region;
    private Button text_submit;
    private TextView text_agreement;
    private String country;//地区
    private String areacode;//地区区号
    /**
     * Key of the chosen region, sent as the country parameter; it is set together with country and
     * areacode from the area search result.
     */
    private String countryKey;
    /**
     * Set from the server response just before the success message is sent and passed on as an
     * extra; it is null until a completed lead comes back.
     */
    private String leadId;
    /**
     * Read when the view is built and on back clicks, so showBack must run before onCreateView for
     * the back button to get its listener.
     */
    private boolean isBack = false;

    public static ReceiveFragment newInstance() {
        ReceiveFragment fragment = new ReceiveFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_receive, container, false);
        initView(view);

        return view;
    }

    public void showBack(boolean isBack) {
        this.isBack = isBack;
    }

    private void initView(View view) {
        layout_back = (LinearLayout) view.findViewById(R.id.back);
        // Without isBack the back layout gets no listener and its visibility is left as inflated.
        if (isBack) {
            layout_back.setVisibility(View.VISIBLE);
            layout_back.setOnClickListener(this);
        }

        layout_name = (LinearLayout) view.findViewById(R.id.layout_name);
        layout_email = (LinearLayout) view.findViewById(R.id.layout_email);
        layout_region = (LinearLayout) view.findViewById(R.id.layout_region);
        layout_phone = (LinearLayout) view.findViewById(R.id.layout_phone);

        edit_name = (EditText) view.findViewById(R.id.edit_name);
        edit_email = (EditText) view.findViewById(R.id.edit_email);
        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if (!TextUtils.isEmpty(edit_email.getText()) && !edit_email.getText().toString().contains("@")) {
                        edit_email.setText(edit_email.getText().toString() + "@gmail.com");
                    }
                }
            }
        });
        edit_phone = (EditText) view.findViewById(R.id.edit_phone);
        text_region = (TextView)view. findViewById(R.id.text_region);
        text_region.setOnClickListener(this);
        text_submit = (Button) view.findViewById(R.id.text_submit);
        text_submit.setOnClickListener(this);

        text_agreement = (TextView) view.findViewById(R.id.text_agreement);
        // Copies the plain agreement text so clickable spans can be laid over parts of it.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text_agreement.getText().toString());
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), TermsServiceActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }
        };
        // Offsets 16 to 20, end exclusive, are character positions in the agreement text from the
        // layout; if that text changes, these and the privacy offsets must move with it.
        builder.setSpan(termsSpan, 16, 20, 0);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }
        };
        builder.setSpan(privacySpan, 21, 25, 0);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans are drawn but
        // not clickable.
        text_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        text_agreement.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isBack) {
                    AppManager.getInstance().finishActivity(getActivity());
                }
                break;
            case R.id.text_region:
                //地区
                Utils.hideSoftKeyboard(getActivity());
                Intent intent = new Intent(getActivity(), SearchAreaActivity.class);
                // The chosen region comes back through onActivityResult, which matches on the
                // result code RESULT_AREA rather than on this request code.
                startActivityForResult(intent, SearchAreaActivity.RESULT_AREA);
                break;
            case R.id.text_submit:
                Utils.hideSoftKeyboard(getActivity());
                // Each failed check appends one message ending in a newline, so all errors are
                // shown together; an empty errorInfo means every check passed.
                String errorInfo = "";
                if (TextUtils.isEmpty(edit_name.getText().toString())) {
                    errorInfo = errorInfo + "请填写您的姓名。\n";
                }
                if (TextUtils.isEmpty(edit_email.getText().toString())) {
                    errorInfo = errorInfo + "请填写您的邮箱。\n";
                } else if (!Utils.isEmail(edit_email.getText().toString())) {
                    errorInfo = errorInfo + "请填写有效的邮箱地址。\n";
                }

                // Region is judged by the label text, which only onActivityResult sets.
                if (TextUtils.isEmpty(text_region.getText().toString())) {
                    errorInfo = errorInfo + "请选择您所在的国家或地区。\n";
                }

                if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                    errorInfo = errorInfo + "请填写您的电话号码。\n";
                }

                // The send flag only decides whether the progress dialog is shown; submitForm
                // posts the request in both branches.
                if (TextUtils.isEmpty(errorInfo)) {
                    submitForm(true);
                } else {
                    submitForm(false);
                    // The last character is the newline of the final message, so with two errors
                    // "A\nB\n" becomes "A\nB".
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null,
                            errorInfo.substring(0, errorInfo.length() - 1));
                }
                break;
        }
    }

    /**
     * Bound to the main looper so the HTTP callback, whatever thread it runs on, can hand UI work
     * to this handler. The isAdded check drops messages that arrive after the fragment is
     * detached, when getActivity would return null and getResources would throw.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // The extras are read from the fields before they are cleared below, so the next
                // screen gets the submitted values.
                Intent intent = new Intent(getActivity(), ConfirmRegistActivity.class);
                intent.putExtra("username", edit_name.getText().toString());
                intent.putExtra("email", edit_email.getText().toString());
                intent.putExtra("countrykey", countryKey);
                intent.putExtra("country_region", country);
                intent.putExtra("areacode", areacode);
                intent.putExtra("phoneNumber", edit_phone.getText().toString());
                intent.putExtra("leadId", leadId);
                startActivity(intent);

                // Clearing the inputs and region state means a return to this screen starts with
                // an empty form.
                edit_name.setText("");
                edit_email.setText("");
                edit_phone.setText("");
                text_region.setText("");
                country = "";
                countryKey = "";
                areacode = "";
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.submit_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    public void submitForm(boolean send) {
        if (send) {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", edit_name.getText().toString());
        params.put("email", edit_email.getText().toString());
        params.put("tel", edit_phone.getText().toString());
        // TextUtils.isEmpty also covers null, so the map holds an empty string rather than null
        // when no region has been chosen.
        params.put("country", TextUtils.isEmpty(countryKey)?"":countryKey);
        params.put("areacode", TextUtils.isEmpty(areacode)?"":areacode);
        params.put("type", "Lingceed");
        params.put("domain", "lingceed");


        Log.e("RRRRRRRRRR",countryKey+"     "+areacode);
        // The request runs asynchronously, and its result reaches the UI only through mHandler
        // messages.
        HttpClient.getInstance(getActivity()).post(HttpApi.REGIST_ONE, "", params, new HttpCallback() {
            @Override
            public void onSuccess(String body, String httpStatus) throws IOException {

                // The inherited progress dialog is dismissed before parsing, so it closes even
                // when no message follows.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject jsonObject = JSON.parseObject(body);
                if (null != jsonObject) {
                    String code = jsonObject.getString("code");

                    // Only code 000000 together with leadsStatus COMPLETE leads to the success
                    // message. Any other code sends REQUEST_FAIL, and a null parse result or a
                    // different status sends no message.
                    if (code.equals("000000")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String status = data.getString("leadsStatus");
                        if (status.equals("COMPLETE")) {
                            // leadId is stored before REQUEST_SUCCESS is sent so the handler passes it
                            // on to the next screen.
                            leadId = data.getString("leadId");
                            mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                        }
                    } else {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                    }
                }
            }

            @Override
            public void onError(String status, String message) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every onError call ends as REQUEST_ERROR, which the handler shows as a toast.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode, so any child activity that returns RESULT_AREA with these extras
        // updates the region, whatever its request code.
        switch (resultCode) {
            case SearchAreaActivity.RESULT_AREA://搜索地区返回结果
                country = data.getStringExtra("country");

                // The label shows the country name, while the key and area code are kept for the
                // request parameters.
                text_region.setText(country);
                areacode = data.getStringExtra("areaCode");
                countryKey=data.getStringExtra("countrykey");
                break;
        }
    }
}
