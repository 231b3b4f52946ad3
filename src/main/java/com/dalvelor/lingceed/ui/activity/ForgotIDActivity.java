/*
 * Lets a user request a forgotten ID by entering an email address and a locally generated image
 * verification code. initView wires focus highlighting, the captcha image (a tap regenerates it),
 * and a terms and privacy text whose two clickable spans open their own pages. Pressing sign_in
 * validates the email and compares the typed code with the stored one, then posts the email to
 * FORGET_ID. The callback turns the reply into a handler message. Success returns the server's
 * command string to the caller with result code 10; failure refreshes the captcha and shows an
 * error dialog.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CodeUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ForgotIDActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_email, edit_code;
    private Bitmap bitmap;
    private ImageView image_code;
    /**
     * The expected answer for the captcha currently on screen. It is replaced together with bitmap
     * whenever a new image is generated, so onClick compares input against the latest image.
     */
    private String code;
    private TextView text_email_hint, text_understand;
    private Button sign_in;
    /**
     * Read from the NoToast extra, defaulting to false. When true, the success toast is skipped,
     * but the result is still returned to the caller.
     */
    private boolean noToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_forgot_id);

        noToast = getIntent().getBooleanExtra("NoToast", false);

        initView();
    }

    private void initView() {
        View v = findViewById(R.id.back);
        v.setOnClickListener(this);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.retrieve_id);

        edit_email = (EditText) findViewById(R.id.edit_email);
        // Each input swaps its background between the gray and orange line drawables as it loses
        // or gains focus, marking the field being edited.
        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edit_email.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                } else {
                    edit_email.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });
        image_code = (ImageView) findViewById(R.id.image_code);
        image_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    image_code.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                } else {
                    image_code.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });
        edit_code = (EditText) findViewById(R.id.edit_code);
        initVerificationCode();
        text_understand = (TextView) findViewById(R.id.text_understand);
        initText();
        text_email_hint = (TextView) findViewById(R.id.text_email_hint);

        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    edit_email.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                } else {

                    edit_email.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });

        edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edit_code.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                } else {
                    edit_code.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });
        edit_email.getBackground().clearColorFilter();
        edit_code.getBackground().clearColorFilter();
        sign_in = (Button) findViewById(R.id.sign_in);
        sign_in.setOnClickListener(this);
    }

    public void initText() {
        SpannableString spanableInfo = new SpannableString(text_understand.getText());
        // These are character indices into the text_understand string: 14 to 18 and 19 to 23
        // become links to the terms and privacy pages. If that text changes, the indices must move
        // with it, or the links cover the wrong characters, or setSpan throws once an index passes
        // the text length.
        int termsStart = 14;
        int termsEnd = 18;
        //设置下划线文字
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ForgotIDActivity.this, TermsServiceActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {//设置文件颜色
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }
        }, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStart = 19;
        int privacyEnd = 23;
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ForgotIDActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange));
                ds.setUnderlineText(true);
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the tap selection color. LinkMovementMethod is what lets
        // the ClickableSpans receive clicks at all.
        text_understand.setHighlightColor(Color.TRANSPARENT);
        text_understand.setText(spanableInfo);
        text_understand.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void initVerificationCode() {
        // code is read right after createCodeBitmap, in the same order used by the tap handler and
        // by both failure branches in mHandler.
        bitmap = CodeUtils.getInstance().createCodeBitmap();
        code = CodeUtils.getInstance().getCode();
        image_code.setImageBitmap(bitmap);
        image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = CodeUtils.getInstance().createCodeBitmap();
                code = CodeUtils.getInstance().getCode();
                image_code.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.sign_in:
                // The checks run in the order empty email, email format, empty code, then code
                // match, and only the first failure is shown in a dialog.
                if (!TextUtils.isEmpty(edit_email.getText())) {
                    if (Utils.isEmail(edit_email.getText().toString())) {
                        if (!TextUtils.isEmpty(edit_code.getText())) {
                            // The typed code is upper-cased before comparison, so lower-case input
                            // matches an upper-case stored code.
                            if (edit_code.getText().toString().toUpperCase().equals(code)) {
                                submit();
                            } else {
                                DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.verification_error));
                            }
                        } else {
                            DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.enter_verification));
                        }
                    } else {
                        DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.emai_not_match));
                    }
                } else {
                    DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.input_email));
                }
                break;
        }
    }

    /**
     * The message what field selects the branch. On success obj holds the server's command string;
     * on REQUEST_FAIL it holds the server's message text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 对不同的消息做出不同的响应处理
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                if (!noToast) {
                    ToastUtils.showToast(ForgotIDActivity.this, getResources().getString(R.string.submit_success));
                }
                Intent intent = getIntent();
                // The launching intent is reused as the result data, with command stored as text.
                // Result code 10 is the value the calling activity receives.
                intent.putExtra("command", "" + msg.obj);
                // 设置回传数据
                setResult(10, intent);
                AppManager.getInstance().finishActivity(ForgotIDActivity.this);
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // Both failure branches generate a new captcha, so the code already typed no
                // longer matches and must be re-entered.
                bitmap = CodeUtils.getInstance().createCodeBitmap();
                code = CodeUtils.getInstance().getCode();
                image_code.setImageBitmap(bitmap);
                DialogUtils.showSingleButtonDialog(ForgotIDActivity.this, false, null, null, msg.obj.toString());
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                bitmap = CodeUtils.getInstance().createCodeBitmap();
                code = CodeUtils.getInstance().getCode();
                image_code.setImageBitmap(bitmap);
                DialogUtils.showSingleButtonDialog(ForgotIDActivity.this, false, null, null, getResources().getString(R.string.request_error));
            }
        }
    };

    public void submit() {
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", edit_email.getText().toString());
        HttpClient.getInstance(getActivity()).post(HttpApi.FORGET_ID, "", params, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) throws IOException {
                progressDialog.dismiss();
                // If parsing yields null, no message is sent: the progress dialog is already
                // dismissed and the screen stays as it was.
                JSONObject jsonObject =  JSON.parseObject(result);
                if (jsonObject != null) {
                    // The code field must be present. On 000000, data.command is handed to the
                    // handler; any other code hands over data.message for the error dialog
                    // instead.
                    if (jsonObject.getString("code").equals("000000")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Message message = new Message();
                        message.what = HttpApi.REQUEST_SUCCESS;
                        message.obj = data.getString("command");
                        mHandler.sendMessage(message);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Message message = new Message();
                        message.what = HttpApi.REQUEST_FAIL;
                        message.obj = data.getString("message");
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    /**
     * Returns this activity for callers such as HttpClient.getInstance that take an Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
