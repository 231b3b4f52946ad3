/*
 * Lets the user change their password. Three fields are checked in a fixed order, and a dialog is
 * shown for the first rule that fails. If all pass, the current, new and confirm values are each
 * RSA-encrypted with one public key and posted with the session token. The reply is turned into a
 * message for the main-looper handler. The handler shows a success dialog and clears the fields,
 * shows the server's message, or shows a toast. A network error instead posts an update_failed
 * toast straight to that handler.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.rsa.RsaUtils;

import java.io.IOException;
import java.security.PublicKey;
import java.util.HashMap;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText text_current_pass;
    private EditText text_new_pass;
    private EditText text_confirm_pass;
    private Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text_current_pass = view.findViewById(R.id.text_current_pass);
        text_new_pass = view.findViewById(R.id.text_new_pass);
        text_confirm_pass = view.findViewById(R.id.text_confirm_pass);
        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order: current not empty, new not empty, new at least 6 characters,
        // new different from current, and confirm not empty and equal to new. For example, current
        // "abc123" with new "abc12" stops at the length rule (5 < 6) before the difference check
        // runs.
        switch (v.getId()) {
            case R.id.submit:
                if (!TextUtils.isEmpty(text_current_pass.getText())) {
                    if (!TextUtils.isEmpty(text_new_pass.getText())) {
                        if (text_new_pass.getText().toString().length() >= 6) {
                            if (!text_new_pass.getText().toString().equals(text_current_pass.getText().toString())) {
                                if (!TextUtils.isEmpty(text_confirm_pass.getText()) && text_new_pass.getText().toString().equals(text_confirm_pass.getText().toString())) {
                                    // 提交请求
                                    submit();
                                } else {
                                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.password_dont_match));
                                }
                            } else {
                                DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.password_be_different));
                            }
                        } else {
                            DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.six_characters_more));
                        }
                    } else {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.enter_password));
                    }
                } else {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.enter_current_password1));
                }
                break;
        }
    }

    /**
     * Posts an empty parameter map with the token. On success the response body is not read; only
     * the dialog is dismissed and REQUEST_DEFAULT is sent.
     */
    public void initData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.PASS_INFO, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();

                handler.sendEmptyMessage(HttpApi.REQUEST_DEFAULT);
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                handler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }

        });
    }

    public void submit() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // One key is parsed and used for all three fields, including the confirmation, which is
        // sent separately as rePassword. getBytes uses the platform default charset, which is
        // UTF-8 on Android.
        PublicKey publicKey = RsaUtils.keyStrToPublicKey();
        String oldPass = RsaUtils.encryptDataByPublicKey(text_current_pass.getText().toString().getBytes(), publicKey);
        String newPass = RsaUtils.encryptDataByPublicKey(text_new_pass.getText().toString().getBytes(), publicKey);
        String rePass = RsaUtils.encryptDataByPublicKey(text_confirm_pass.getText().toString().getBytes(), publicKey);
        params.put("oldPassword", oldPass);
        params.put("password", newPass);
        params.put("rePassword", rePass);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHANGE_PASS, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                // There are three outcomes. A code of "000000" with data.submit true is success.
                // The same code with submit false shows the server's data.msg in a dialog. Any
                // other code shows the request_failed toast.
                if ("000000".equals(jsonObject.getString("code"))) {
                    if (jsonObject.getJSONObject("data").getBoolean("submit")) {
                        handler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                    } else {
                        Message message = new Message();
                        message.obj = jsonObject.getJSONObject("data").getString("msg");
                        message.what = HttpApi.REQUEST_DEFAULT;
                        handler.sendMessage(message);
                    }
                } else {
                    handler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // Toasts need a Looper, so the toast is shown from the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getActivity(), R.string.update_failed);
                    }
                });
            }
        });
    }

    /**
     * 网络请求的Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached, when getActivity is null and
            // getResources throws, so nothing is shown in that case.
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.password_successfully_change));
                // The fields are emptied after a successful change, so tapping submit again stops
                // at the first rule.
                text_current_pass.setText("");
                text_new_pass.setText("");
                text_confirm_pass.setText("");
            } else if (msg.what == HttpApi.REQUEST_DEFAULT) {
                DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, msg.obj.toString());
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(getActivity(), R.string.request_failed);
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), R.string.request_error);
            }
        }
    };
}
