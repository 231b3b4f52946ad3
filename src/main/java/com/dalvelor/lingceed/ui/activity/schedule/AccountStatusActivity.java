/*
 * Shows the status of a service plan by posting the chosen accountId, together with the saved
 * token, to the account-status endpoint. The HTTP callback parses the JSON into the plan list, the
 * status bean, the history list and strategyType. It then sends a message to a main-looper
 * Handler, which fills the labels, shows or hides the credit rows and rebuilds the history
 * adapter. The first load sends an empty accountId. Picking another plan from the dialog stores
 * that plan's accountId and loads again, reusing the plan list from the first response.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.PlanHistoryBean;
import com.dalvelor.lingceed.entity.PlanStatusBean;
import com.dalvelor.lingceed.entity.ServicePlanBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.PlanHistoryAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountStatusActivity extends BaseActivity implements View.OnClickListener{

    private TextView text_plan,text_holidays,text_determined,text_history_hint;
    private TextView text_time_zone,text_enrollment_date,text_expiration_date,text_suspension_days,text_available_suspension,text_plan_status;
    private TextView text_lessons_tanken,text_available_lessons,text_of_lessons;

    private LinearLayout layout_time_type;
    private XRecyclerView mRecyclerView;
    private PlanHistoryAdapter adapter;
    private String strategyType,accountId;

    private List<ServicePlanBean> planList = new ArrayList<>();
    private List<PlanHistoryBean> planHistory = new ArrayList<>();
    private PlanStatusBean planStatusBean;
    /**
     * Built on the main looper, so handleMessage updates views on the UI thread whatever thread
     * the HTTP callback ran on.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HttpApi.REQUEST_SUCCESS){
                // The plan label takes the name at DialogUtils.planPosition and becomes clickable
                // only while accountId is empty; after a pick, onSubmit has already set the label.
                if(planList.size()>0&& TextUtils.isEmpty(accountId)){
                    text_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                    text_plan.setOnClickListener(AccountStatusActivity.this);
                }
                // Any other non-empty strategyType leaves the credit rows as they were.
                if(!TextUtils.isEmpty(strategyType)){
                    if(strategyType.equals("time-sensitive")){
                        layout_time_type.setVisibility(View.GONE);
                    }else if(strategyType.equals("point-sensitive")){
                        layout_time_type.setVisibility(View.VISIBLE);
                    }
                }
                // Must follow the visibility change, because setPlanStatus fills the credit fields
                // only while that layout is visible.
                setPlanStatus();
                if(planHistory.size()>0){
                    text_history_hint.setVisibility(View.VISIBLE);
                }else {
                    text_history_hint.setVisibility(View.GONE);
                }
                // strategyType has arrived, so the adapter is made again with it.
                mRecyclerView.setAdapter(adapter = new PlanHistoryAdapter(planHistory,strategyType));
            }else if(msg.what == HttpApi.REQUEST_FAIL){
                ToastUtils.showToast(AccountStatusActivity.this, getResources().getString(R.string.request_failed));
            }else if(msg.what == HttpApi.REQUEST_ERROR){
                ToastUtils.showToast(AccountStatusActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_account_status);
        // Static index shared with DialogUtils, reset here so this screen's first label uses the
        // first plan in the list.
        DialogUtils.planPosition = 0;
        initView();
        // Starts with an empty accountId, which the handler takes as the sign to set up the plan
        // label.
        initData("");
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.account_status);

        text_plan = (TextView) findViewById(R.id.text_plan);
        text_holidays = (TextView) findViewById(R.id.text_holidays);
        text_determined = (TextView) findViewById(R.id.text_determined);

        setDrawableRight(text_plan);
        text_time_zone = (TextView) findViewById(R.id.text_time_zone);
        text_enrollment_date = (TextView) findViewById(R.id.text_enrollment_date);
        text_expiration_date = (TextView) findViewById(R.id.text_expiration_date);
        text_suspension_days = (TextView) findViewById(R.id.text_suspension_days);
        text_available_suspension = (TextView) findViewById(R.id.text_available_suspension);
        text_plan_status = (TextView) findViewById(R.id.text_plan_status);

        layout_time_type = (LinearLayout) findViewById(R.id.layout_time_type);
        text_lessons_tanken = (TextView) findViewById(R.id.text_lessons_tanken);
        text_available_lessons = (TextView) findViewById(R.id.text_available_lessons);
        text_of_lessons = (TextView) findViewById(R.id.text_of_lessons);

        text_history_hint = (TextView) findViewById(R.id.text_history_hint);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manage = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manage);
        // Pull-to-refresh and load-more are both off; the list is only refilled through initData.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        // strategyType is still null at this point; the adapter is made again once it arrives.
        adapter = new PlanHistoryAdapter(planHistory,strategyType);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.text_plan:
                // Does nothing until a response has filled planList.
                if(planList.size()>0){
                    DialogUtils.showServicePlanDialog(AccountStatusActivity.this, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String position ) {
                                    // position comes back as a string index into planList; for
                                    // example "1" selects the second plan, whose accountId drives
                                    // the reload.
                                    text_plan.setText(planList.get(Integer.parseInt(position)).getPackageName());
                                    accountId = planList.get(Integer.parseInt(position)).getAccountId();
                                    initData(accountId);
                                }
                        },planList
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bounds 0,0,30,18 are set first because setCompoundDrawables draws the drawable with the
     * bounds it already has; the triangle sits right of the text.
     */
    public void setDrawableRight(TextView textView){
        Drawable top_right = getResources().getDrawable(R.mipmap.triangle_down);
        top_right.setBounds(0,0,30,18);
        textView.setCompoundDrawables(null,null,top_right,null);
    }

    public void initData(String accountId) {
        progressDialog.show();
        // History is emptied and the adapter told before the request, so old rows vanish while the
        // next account loads.
        planHistory.clear();
        adapter.notifyDataSetChanged();
        HashMap<String, String> map = new HashMap<>();
        // On the first load the empty string is sent as the accountId.
        map.put("accountId", accountId);
        final String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.ACCOUNT_STATUS, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String responseInfo, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(responseInfo);
                String resultCode = jsonObject.getString("code");
                // Only code "000000" counts as success; any other code sends REQUEST_FAIL, and
                // onError sends REQUEST_ERROR.
                if ("000000".equals(resultCode)) {
                    // These are plain substring checks on the raw text, and the key checked for may
                    // appear as a value rather than a key. "account", which "accounts" also
                    // contains, is looked up as a key.
                    if(responseInfo.contains("accounts")){
                        JSONArray dataJson = jsonObject.getJSONObject("data").getJSONArray("accounts");
                        // Filled only while empty, so reloads for another account don't add the
                        // plans a second time.
                        if(planList.size()<1){
                            List<ServicePlanBean> accountList =  JSON.parseArray(dataJson.toJSONString(), ServicePlanBean.class);
                            planList.addAll(accountList);
                        }
                    }
                    // When data has no account, planStatusBean keeps the value from the previous
                    // load.
                    if(jsonObject.getJSONObject("data").get("account")!=null){
                        planStatusBean =  JSON.parseObject(jsonObject.getJSONObject("data").getString("account"), PlanStatusBean.class);
                    }
                    if(responseInfo.contains("siAlters")){
                        JSONArray dataJson = jsonObject.getJSONObject("data").getJSONArray("siAlters");
                        List<PlanHistoryBean> historyList =  JSON.parseArray(dataJson.toJSONString(), PlanHistoryBean.class);
                        planHistory.addAll(historyList);
                    }
                    // When absent, strategyType keeps its previous value.
                    if(responseInfo.contains("strategyType")){
                        strategyType = jsonObject.getJSONObject("data").getString("strategyType");
                    }
                    // Sent only after all parsed fields are stored, so the handler sees the whole
                    // result.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                } else{
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    public void setPlanStatus(){
        // Nothing is shown until a status bean has arrived.
        if(planStatusBean!=null){
            text_plan_status.setText(planStatusBean.getShowStatus());
            text_time_zone.setText(planStatusBean.getTimeZoneShow());
            text_enrollment_date.setText(planStatusBean.getCreateTime());
            text_expiration_date.setText(planStatusBean.getExpirationTime());
            // Joining with "" makes a String, so setText shows the number rather than reading it
            // as a string resource id.
            text_suspension_days.setText(planStatusBean.getUsedSuspensionChance()+"");
            text_available_suspension.setText(planStatusBean.getSuspensionChance()+"");
            if(layout_time_type.getVisibility() == View.VISIBLE) {
                text_lessons_tanken.setText(planStatusBean.getUsedCredit() + "");
                text_available_lessons.setText(planStatusBean.getCredit() + "");
                text_of_lessons.setText(planStatusBean.getTotalCredit()+"");
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
