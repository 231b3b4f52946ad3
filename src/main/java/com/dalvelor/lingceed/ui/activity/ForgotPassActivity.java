/*
 * Runs the forgot-password screen: the user enters an email, an account ID and the characters
 * shown in a locally generated image code, and submit() posts the email and ID to the FORGET_PASS
 * endpoint. onClick checks the fields in a fixed order and stops at the first failing one with a
 * one-button dialog; a request is sent only when the typed code matches the generated one. The
 * HTTP callback passes its outcome to mHandler. On success, mHandler swaps the form layout for a
 * success layout; on failure or error it draws a new image code and shows a dialog. The ID field
 * can also be filled from ForgotIDActivity through startActivityForResult and onActivityResult.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CodeUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class ForgotPassActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_code;
    private TextView text_understand, forgot_id, text_success1, text_success2;
    private EditText edit_email, edit_id, edit_code;
    private LinearLayout layout_forgot_pass, layout_submit_success;
    private Button submit;

    /**
     * bitmap and code are the image currently shown and the text it is checked against; they are
     * replaced together whenever a new code is drawn (tap on the image, refused request or failed
     * request).
     */
    private Bitmap bitmap;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager is what lets the back button close this screen through
        // AppManager.finishActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_forgot_pass);
        initView();
    }

    public void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText(R.string.forgot_pass);
        forgot_id = (TextView)findViewById(R.id.forgot_id);
        forgot_id.setOnClickListener(this);
        text_understand = (TextView)findViewById(R.id.text_understand);

        initText();

        image_code = (ImageView)findViewById(R.id.image_code);
        initVerificationCode();

        edit_email = (EditText)findViewById(R.id.edit_email);
        edit_id = (EditText)findViewById(R.id.edit_id);
        edit_code = (EditText)findViewById(R.id.edit_code);

        layout_forgot_pass = (LinearLayout)findViewById(R.id.layout_forgot_pass);
        layout_submit_success = (LinearLayout)findViewById(R.id.layout_submit_success);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        text_success1 = (TextView)findViewById(R.id.text_success1);
        text_success2 = (TextView)findViewById(R.id.text_success2);
        // The clickable range 26 to 43 is fixed and end-exclusive, so it covers characters 26 to
        // 42 of the layout text; if the string resource changes, these offsets must change with
        // it.
        SpannableString text2 = new SpannableString(text_success2.getText());
        text2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本的颜色
                ds.setColor(getResources().getColor(R.color.orange));
                //超链接形式的下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // ACTION_SENDTO with a mailto URI asks the system for a mail composer addressed to
                // the support address.
                Intent data=new Intent(Intent.ACTION_SENDTO);
                data.addCategory(Intent.CATEGORY_BROWSABLE);
                data.setData(Uri.parse("mailto:support@company.example"));
                try {
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    // No mail app on the device: the link does nothing.
                }
            }
        },26,43,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps a tapped link from being left with a colored background.
        text_success2.setHighlightColor(Color.TRANSPARENT);
        text_success2.setText(text2);
        // Without LinkMovementMethod the TextView does not route taps to its ClickableSpan, so the
        // link would not react.
        text_success2.setMovementMethod(LinkMovementMethod.getInstance());

        // Each of the three inputs swaps its underline drawable: orange while it has focus, gray
        // once focus leaves.
        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edit_email.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                }else {
                    edit_email.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });

        edit_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edit_id.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                }else {
                    edit_id.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });

        edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edit_code.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                }else {
                    edit_code.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                }
            }
        });

        // Clearing the color filter removes any tint on the backgrounds set above, so only the
        // drawable's own color shows.
        edit_email.getBackground().clearColorFilter();
        edit_id.getBackground().clearColorFilter();
        edit_code.getBackground().clearColorFilter();
    }

    /**
     * Turns two fixed, end-exclusive ranges of text_understand into links: 14 to 18 (characters 14
     * to 17) opens TermsServiceActivity and 19 to 23 (characters 19 to 22) opens
     * PrivacyPolicyActivity. It must run after text_understand is looked up in initView.
     */
    public void initText() {
        SpannableString text = new SpannableString(text_understand.getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本的颜色
                ds.setColor(getResources().getColor(R.color.orange));
                //超链接形式的下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ForgotPassActivity.this, TermsServiceActivity.class);
                startActivity(intent);
            }
        },14,18,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本的颜色
                ds.setColor(getResources().getColor(R.color.orange));
                //超链接形式的下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ForgotPassActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        },19,23,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_understand.setHighlightColor(Color.TRANSPARENT);
        text_understand.setText(text);
        text_understand.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Draws the first image code and lets a tap on the image draw a fresh one. The code is read
     * after the bitmap is created, the same order used everywhere in this class, so that code
     * describes the image now on screen.
     */
    public void initVerificationCode() {
        bitmap = CodeUtils.getInstance().createCodeBitmap();
        code = CodeUtils.getInstance().getCode();
        image_code.setImageBitmap(bitmap);

        image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmap = CodeUtils.getInstance().createCodeBitmap();
                code = CodeUtils.getInstance().getCode();
                image_code.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            AppManager.getInstance().finishActivity(this);
        } else if (id == R.id.forgot_id) {
            Intent intent = new Intent(this, ForgotIDActivity.class);
            // ForgotIDActivity is started with request code 10, and onActivityResult waits for
            // that code to fill the ID field.
            intent.putExtra("NoToast", true);
            startActivityForResult(intent, 10);
        } else if (id == R.id.submit) {
            // Checks run email, email format, ID, code, then code match, and each failing check
            // returns after its dialog, so only one message shows per tap.
            if (TextUtils.isEmpty(edit_email.getText())) {
                DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.input_email));
                return;
            }

            if (!Utils.isEmail(edit_email.getText().toString())) {
                DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.emai_not_match));
                return;
            } else {
                if (Utils.isEmail(edit_email.getText().toString())) {
                } else {
                    DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.emai_not_match));
                    return;
                }
            }

            if (TextUtils.isEmpty(edit_id.getText())) {
                DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.input_id));
                return;
            }

            if (TextUtils.isEmpty(edit_code.getText())) {
                DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.enter_verification));
                return;
            }

            // Only the typed input is upper-cased, so typing "ab3d" matches a generated "AB3D". A
            // code that held lowercase letters could never match.
            if (!edit_code.getText().toString().toUpperCase().equals(code)) {
                DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.verification_error));
            } else {
                // Reaching submit() means every field is filled and the image code matched.
                submit();
            }
        }
    }

    /**
     * The HTTP callback is not assumed to be on the UI thread, so results are posted here to touch
     * views on the main looper. REQUEST_SUCCESS means the request was accepted, REQUEST_FAIL means
     * the server refused it with its own message, and REQUEST_ERROR means the request failed.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                layout_forgot_pass.setVisibility(View.GONE);
                // The "#%" placeholder in send_email is replaced with the address the user typed,
                // not with the email the server returned in msg.obj.
                text_success1.setText(getResources().getString(R.string.send_email).replace("#%", edit_email.getText().toString()));
                SpannableString text = new SpannableString(text_success1.getText());
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        //设置文本的颜色
                        ds.setColor(getResources().getColor(R.color.black_28));
                        ds.setFakeBoldText(true);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                },9,9 + edit_email.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_success1.setText(text);
                layout_submit_success.setVisibility(View.VISIBLE);
            } else if (msg.what == HttpApi.REQUEST_FAIL) {

                // A new code is drawn after a refused request, so the next attempt needs the new
                // image.
                bitmap = CodeUtils.getInstance().createCodeBitmap();
                code = CodeUtils.getInstance().getCode();
                image_code.setImageBitmap(bitmap);


                // For REQUEST_FAIL, msg.obj carries the server's message text, which is shown as
                // is.
                DialogUtils.showSingleButtonDialog(ForgotPassActivity.this, false, null, null, msg.obj.toString());
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                // A failed request also replaces the code before the generic request_error dialog
                // is shown.
                bitmap = CodeUtils.getInstance().createCodeBitmap();
                code = CodeUtils.getInstance().getCode();
                image_code.setImageBitmap(bitmap);
                DialogUtils.showSingleButtonDialog(ForgotPassActivity.this, false, null, null, getResources().getString(R.string.request_error));
            }
        }
    };

    public void submit() {
        // The progress dialog is dismissed in both onSuccess and onError, so every finished
        // request closes it.
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // Only the ID and email are sent; the image code is checked on the device and never
        // reaches the server.
        params.put("id", edit_id.getText().toString());
        params.put("email", edit_email.getText().toString());

        HttpClient.getInstance(getActivity()).post(HttpApi.FORGET_PASS, "", params, new HttpCallback() {
            @Override
            public void onSuccess(String body, String status) throws IOException {
                progressDialog.dismiss();

                // If the body does not parse to a JSON object, no message is posted, so the dialog
                // closes and the form stays unchanged.
                JSONObject jsonObject = JSON.parseObject(body);
                if (jsonObject != null) {
                    // "000000" in the code field marks acceptance. Any other code is treated as a
                    // refusal, and its text is read from data.message.
                    if (jsonObject.getString("code").equals("000000")) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        Message msg = new Message();
                        msg.what = HttpApi.REQUEST_SUCCESS;
                        msg.obj = data.getString("email");
                        mHandler.sendMessage(msg);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Message msg = new Message();
                        msg.what = HttpApi.REQUEST_FAIL;
                        msg.obj = data.getString("message");
                        mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // A transport-level failure posts only the REQUEST_ERROR type, with no payload.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 10; the chosen ID arrives in the
        // "command" extra and replaces the ID field's text.
        if (requestCode == 10 && resultCode == 10) {
            String id = data.getStringExtra("command");
            edit_id.setText(id);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
