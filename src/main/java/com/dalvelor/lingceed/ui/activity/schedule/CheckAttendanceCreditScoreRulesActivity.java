/*
 * Shows the user's attendance credit score on a dial and fills the rule list with point values
 * from the server. onCreate builds the views first, then starts two POST requests. One reads the
 * user's creditScore and the other reads the score rules. Both callbacks hand their results to
 * mHandler as messages, and the handler updates the dial and the text views. The dial shows 110
 * until the creditScore reply arrives.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.widget.boardview.BoardView;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

/***
 * 检查考勤积分规则
 */

public class CheckAttendanceCreditScoreRulesActivity extends BaseActivity implements View.OnClickListener{

    private BoardView dashboardView;
    private LinearLayout layout_parent;
    private TextView text_normal,text_absenteeism;
    /**
     * Raw creditScore string from the user-info reply; message 39 parses it with Float.parseFloat
     * before drawing it on the dial.
     */
    private String creditScore;

    /**
     * Bound to the main looper, so every view update triggered by the HTTP callbacks runs on the
     * main thread. The only shared state is creditScore and the views found in initView.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the full rules reply that initData posted; the score values are under
            // data.scoreModel.
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                JSONObject jsonObject = JSON.parseObject((String) msg.obj);
                // The rule texts are filled only when the serialized scoreModel is longer than 100
                // characters. A shorter model leaves the layout's default texts in place.
                if (jsonObject.getJSONObject("data").getJSONObject("scoreModel").toJSONString().length() > 100) {
                    JSONObject scoreModel = jsonObject.getJSONObject("data").getJSONObject("scoreModel");
                    // Normal attendance is shown with a leading "+", while absenteeism is printed
                    // as the float's own toString, followed by the localized points label.
                    text_normal.setText("+"+ scoreModel.getFloat("normal").toString()+" "+ getResources().getString(R.string.points));
                    text_absenteeism.setText(scoreModel.getFloat("absenteeism").toString()+" "+ getResources().getString(R.string.points));

                    // 每个规则项的标题中间一行是 scoreModel 中的键
                    for (int i = 0; i < layout_parent.getChildCount(); i++) {
                        // Expects layout_parent to hold LinearLayout groups, each made of
                        // LinearLayout rule items. In each item, child 0 is the title TextView and
                        // child 1 is the value TextView; any other view type there fails the cast.
                        LinearLayout linearLayout = (LinearLayout) layout_parent.getChildAt(i);
                        for (int j = 0; j < linearLayout.getChildCount(); j++) {
                            LinearLayout ruleItem = (LinearLayout) linearLayout.getChildAt(j);
                            TextView textView = (TextView) ruleItem.getChildAt(0);
                            // Takes the text between the first and last newline of the trimmed
                            // title. For example, "Late\nlate\nrule" yields "late", which is then
                            // looked up in scoreModel. The title needs the key on its own line
                            // between two others.
                            String tag = textView.getText().toString().trim().substring(textView.getText().toString().trim().indexOf("\n")+1,textView.getText().toString().trim().lastIndexOf("\n"));
                            TextView value = (TextView) ruleItem.getChildAt(1);
                            // Rule items whose key is not in scoreModel keep whatever value text
                            // the layout gave them.
                            if (scoreModel.get(tag) != null) {
                                value.setText(scoreModel.get(tag).toString() + "\n" + getResources().getString(R.string.points));
                            }
                        }
                    }
                }
            } else if(msg.what == 39) {
                // Message 39 comes only from getUserInfo after a successful reply. If the reply
                // had no creditScore, the field stays empty and the dial keeps its value of 110.
                if (!TextUtils.isEmpty(creditScore)) {
                    setCreate(Float.parseFloat(creditScore));
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(CheckAttendanceCreditScoreRulesActivity.this,getResources().getString(R.string.request_failed));
            }else if( msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(CheckAttendanceCreditScoreRulesActivity.this,getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_credit_score);
        // initView has to run before both requests, because the handler writes to dashboardView,
        // layout_parent and the text views it looks up.
        initView();
        getUserInfo();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.attendance_credit_score);
        dashboardView = (BoardView) findViewById(R.id.dashboardView);
        // Draws the dial at the full 110 before any server data arrives, so the dial starts in the
        // top colour band.
        setCreate(110f);
        layout_parent = (LinearLayout) findViewById(R.id.layout_parent);
        text_normal = (TextView) findViewById(R.id.text_normal);
        text_absenteeism = (TextView) findViewById(R.id.text_absenteeism);
    }

    //设置积分
    public void setCreate(float score){
        // Sets the dial position, then picks the text colour from the band the score falls in,
        // then writes the label.
        dashboardView.setPercent(score);
        int color;
        // Float bounds: a score of exactly 39.8 or 57.1 belongs to the upper band.
        if (score < 39.8f) {
            // Bands are checked from low to high, and the first upper bound that the score is
            // below wins. For example, 60 fails 39.8 and 57.1 but passes 74.4, so it gets score3.
            color = getResources().getColor(R.color.score1);
        } else if (score < 57.1f) {
            color = getResources().getColor(R.color.score2);
        } else if (score < 74.4f) {
            color = getResources().getColor(R.color.score3);
        } else if (score < 91.8f) {
            color = getResources().getColor(R.color.score4);
        } else {
            color = getResources().getColor(R.color.score5);
        }

        dashboardView.setTextColor(color);
        // The label is the score over a fixed 110.0. For example, 87.5f gives "87.5/110.0".
        dashboardView.setText(score+"/"+110.0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }

    }

    /**
     * Posts to USER_INFO with the stored token and no parameters. On a successful code it stores
     * creditScore and sends message 39; any other code sends REQUEST_FAIL.
     */
    public void getUserInfo(){
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();

        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(CheckAttendanceCreditScoreRulesActivity.this).post(HttpApi.USER_INFO, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String entity, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jobjInfo = JSON.parseObject(entity);

                String code = jobjInfo.getString("code");
                if ("000000".equals(code)) {
                    // Checks the raw response text rather than the parsed JSON, so creditScore is
                    // only read when that word appears anywhere in the body.
                    if (entity.contains("creditScore"))

                        creditScore = jobjInfo.getJSONObject("data").getString("creditScore");

                    if (entity.contains("tag")) {
                        String tag = jobjInfo.getJSONObject("data").getString("tag");
                    }

                    // Sent even when creditScore was not found; the handler then skips setCreate
                    // because the field is empty.
                    mHandler.sendEmptyMessage(39);

                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                // Only dismisses the progress dialog; no message goes to the handler, so no toast
                // is shown for this request.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts to SCORE_RULES with the stored token. On a successful code it forwards the whole
     * unparsed body to the handler, which parses it again.
     */
    public void initData(){
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SCORE_RULES, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String entity, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(entity);
                String scode = jsonObject.getString("code");
                if ("000000".equals(scode)) {
                    // The raw entity string goes in msg.obj, because the handler casts obj back to
                    // String before parsing.
                    Message message = new Message();
                    message.obj = entity;
                    message.what = HttpApi.REQUEST_SUCCESS;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // A transport failure becomes REQUEST_ERROR, which the handler shows as the
                // request_error toast.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }
}
