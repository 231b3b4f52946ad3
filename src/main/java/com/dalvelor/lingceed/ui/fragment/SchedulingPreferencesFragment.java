/*
 * Shows a weekly grid of availability checkboxes that it loads from the server, and lets the user
 * change their time zone and submit the slots they have checked. onViewCreated calls initData,
 * which posts SCHEDULE_PRE, parses the rows into dataList and messages mHandler; the handler then
 * runs setTab, which uses getColumn to gather the checkboxes from layout_lessons by position and
 * ticks them. The update button encodes each day's checked indices and sends them through
 * updatePre, while the timezone row opens a wheel dialog and then a confirmation before
 * updateTimezone runs. Every HTTP callback passes its outcome to mHandler as a message code, so
 * all view changes happen on the main looper.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.TimeZoneBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for three views itself: the change-timezone toggle, the timezone row and the
 * update button.
 */
public class SchedulingPreferencesFragment extends BaseFragment implements View.OnClickListener{
    private TextView text_change_timezone,text_timezone,current_timezone,text_isupdate;
    private TextView text_freshman_reminder,text_usually_available_time;
    private RelativeLayout layout_timezone;
    private Button update;
    private LinearLayout layout_lessons;
    /**
     * Local message codes handled by mHandler alongside the HttpApi codes; they must not clash
     * with those codes or the wrong branch would run.
     */
    private int CHANGE_TIME_SUCCESS=40;
    private int SUBMIT_SUCCESS=41;
    /**
     * One String[] per row of the server's ourHourTimeArray; setTab reads row 0 as Sunday through
     * row 6 as Saturday, each entry a "1" or another value for one slot.
     */
    private List<String[]> dataList=new ArrayList<>();
    /**
     * Read from the activity intent in onViewCreated, so it can be null when the extra is absent.
     */
    private String checkStudentInformationStatus="0";
    /**
     * Time zone name from the last successful load; it fills the "#%" placeholder of the
     * confirmation text and is reset on each reload.
     */
    private String timeZoneName = "";
    /**
     * Per-day checkbox lists that getColumn rebuilds from the layout; the list index is the slot
     * index sent to and read from the server.
     */
    private List<CheckBox> sundayBoxes=new ArrayList<>();
    private List<CheckBox> mondayBoxes=new ArrayList<>();
    private List<CheckBox> tuesdayBoxes=new ArrayList<>();
    private List<CheckBox> wednesdayBoxes=new ArrayList<>();
    private List<CheckBox> thursdayBoxes=new ArrayList<>();
    private List<CheckBox> fridayBoxes=new ArrayList<>();
    private List<CheckBox> saturdayBoxes=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates and looks up views; listeners and loading wait for onViewCreated so the
        // activity intent is available.
        View view = inflater.inflate(R.layout.fragment_scheduling_preferences, container, false);
        text_change_timezone=view.findViewById(R.id.text_change_timezone);
        text_timezone=view.findViewById(R.id.text_timezone);
        current_timezone=view.findViewById(R.id.current_timezone);
        layout_timezone=view.findViewById(R.id.layout_timezone);
        update=view.findViewById(R.id.update);
        layout_lessons=view.findViewById(R.id.layout_lessons);
        text_isupdate=view.findViewById(R.id.text_isupdate);
        text_freshman_reminder=view.findViewById(R.id.text_freshman_reminder);
        text_usually_available_time=view.findViewById(R.id.text_usually_available_time);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null is allowed here and is handled by the explicit check below.
        checkStudentInformationStatus=getActivity().getIntent().getStringExtra("checkStudentInformationStatus");
        // AccountSettingActivity.position is a shared static; values 1, 2 and 4 show the
        // text_isupdate hint, and any other value hides it.
        if(AccountSettingActivity.position==1 || AccountSettingActivity.position==2 || AccountSettingActivity.position==4){
            text_isupdate.setVisibility(View.VISIBLE);
        }else {
            text_isupdate.setVisibility(View.GONE);
        }
        if(checkStudentInformationStatus!=null && (checkStudentInformationStatus.equals("1") || checkStudentInformationStatus.equals("2") || checkStudentInformationStatus.equals("5"))){
            text_freshman_reminder.setVisibility(View.VISIBLE);
        }else {
            text_freshman_reminder.setVisibility(View.GONE);
        }
        text_change_timezone.setOnClickListener(this);
        layout_timezone.setOnClickListener(this);
        // Passes the character range 0 to 14 of this label to StringUtils for styling.
        StringUtils.setTextBlackBold(text_usually_available_time,0,14);
        update.setOnClickListener(this);
        // Starts the first load; the grid stays unchecked until the response reaches mHandler.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Toggles the timezone picker row and swaps the link label between "change" and "hide"
            // to match.
            case R.id.text_change_timezone:
                if(layout_timezone.getVisibility()==View.VISIBLE){
                    text_change_timezone.setText(getResources().getString(R.string.change_time_zone));
                    layout_timezone.setVisibility(View.GONE);
                }else {
                    text_change_timezone.setText(getResources().getString(R.string.hide));
                    layout_timezone.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_timezone:
                Utils.hideSoftKeyboard(getActivity());
                // The zone list is parsed again from the bundled time-zone-select.json on every
                // click.
                List<TimeZoneBean> zoneList= JSON.parseArray(FileUtil.getJson("time-zone-select.json", getActivity()),TimeZoneBean.class);
                DialogUtils.alertBottomWheelOption(getActivity(), current_timezone, Utils.TYPE_TIMEZONE, zoneList, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String timeZone) {
                        // "#%" takes the currently saved zone name and "@%" takes
                        // current_timezone's text at the moment the wheel is confirmed.
                        String text=getResources().getString(R.string.are_you_change_timezone).replace("#%",timeZoneName);
                        String info=text.replace("@%",current_timezone.getText().toString());
                        // Highlights the text from just after the last "to" up to the final
                        // character; if "to" is absent, lastIndexOf gives -1 and the range starts
                        // at 1.
                        DialogUtils.showTwoButtonBlackDialog(getActivity(),false,info.lastIndexOf("to")+2,info.length()-1, new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String string) {
                                // The zone is sent to the server only after the second dialog is
                                // confirmed.
                                updateTimezone(timeZone);
                            }
                        },null,info);
                    }
                });
                break;
            case R.id.update:
                // Rebuilds the per-day lists from the live layout so the indices read below match
                // the boxes on screen.
                getColumn();
                // Each day is encoded as indices wrapped in semicolons: with boxes 0 and 3
                // checked, sunday becomes ";0;3;", and with none checked it stays ";".
                String sunday=";";
                boolean anyChecked = false;
                for (int i=0;i<sundayBoxes.size();i++){
                    CheckBox checkBox=sundayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        sunday=sunday+i+";";
                    }
                }
                String monday=";";
                for (int i=0;i<mondayBoxes.size();i++){
                    CheckBox checkBox=mondayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        monday=monday+i+";";
                    }
                }
                String tuesday=";";
                for (int i=0;i<tuesdayBoxes.size();i++){
                    CheckBox checkBox=tuesdayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        tuesday=tuesday+i+";";
                    }
                }
                String wednesday=";";
                for (int i=0;i<wednesdayBoxes.size();i++){
                    CheckBox checkBox=wednesdayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        wednesday=wednesday+i+";";
                    }
                }
                String thursday=";";
                for (int i=0;i<thursdayBoxes.size();i++){
                    CheckBox checkBox=thursdayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        thursday=thursday+i+";";
                    }
                }
                String friday=";";
                for (int i=0;i<fridayBoxes.size();i++){
                    CheckBox checkBox=fridayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        friday=friday+i+";";
                    }
                }
                String saturday=";";
                for (int i=0;i<saturdayBoxes.size();i++){
                    CheckBox checkBox=saturdayBoxes.get(i);
                    if(checkBox.isChecked()){
                        anyChecked = true;
                        saturday=saturday+i+";";
                    }
                }
                // When no box on any day is checked, a dialog is shown and nothing is sent.
                if(!anyChecked){
                    DialogUtils.showSingleButtonDialog(getActivity(),false,null,null,getResources().getString(R.string.no_check));
                }else {
                    updatePre(sunday,monday,tuesday,wednesday,thursday,friday,saturday);
                }

                break;

        }
    }
    public void initData(){
        // Clears the per-day lists before the request; setTab refills them through getColumn when
        // the response arrives.
        progressDialog.show();
        sundayBoxes.clear();
        mondayBoxes.clear();
        tuesdayBoxes.clear();
        wednesdayBoxes.clear();
        thursdayBoxes.clear();
        fridayBoxes.clear();
        saturdayBoxes.clear();
        HashMap<String,String> map=new HashMap<>();
        // The request always sends "0", not the status read from the intent.
        map.put("checkStudentInformationStatus","0");
        String userToken= LingCeedApplication.getApplication().getmPreferences().getToken();
        // Posts with the stored user token; the callback only parses the response and hands the
        // result to mHandler.
        HttpClient.getInstance(getActivity()).post(HttpApi.SCHEDULE_PRE, userToken, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                String resultCode=json.getString("code");
                // Any other code dismisses the progress dialog and sends no message, so the screen
                // stays as it is.
                if ("000000".equals(resultCode)) {
                    // Clearing first keeps a reload from appending a second copy of the week's
                    // rows.
                    if(dataList.size()>0){
                        dataList.clear();
                    }
                    timeZoneName=json.getJSONObject("data").getString("timeZoneName");
                    JSONArray jsonArray=json.getJSONObject("data").getJSONArray("ourHourTimeArray");
                    if(jsonArray!=null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each row is turned into text, its brackets are removed and it is
                            // split on commas, so [1,0,1] becomes {"1","0","1"}.
                            String row = jsonArray.get(i).toString().replace("[","").replace("]","");
                            String[] slots=row.split(",");
                            dataList.add(slots);
                        }
                    }
                    // The views are updated in mHandler rather than here, on the main looper,
                    // where the isAdded check also applies.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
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
     * Sends the chosen zone; CHANGE_TIME_SUCCESS is posted only when the code is "000000" and
     * data.submit is true, and every other outcome is reported as REQUEST_FAIL.
     */
    public void updateTimezone(String timezone){
        progressDialog.show();
        HashMap<String,String> map=new HashMap<>();
        map.put("timeZone",timezone);
        String userToken= LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHANGE_TIMEZONE, userToken, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                String resultCode=json.getString("code");
                if ("000000".equals(resultCode)) {
                    // The server can return a success code with submit false, which counts as a
                    // failure here.
                    if(json.getJSONObject("data").getBoolean("submit")){
                        mHandler.sendEmptyMessage(CHANGE_TIME_SUCCESS);
                    }else {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                    }
                }else {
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
    /**
     * Submits the seven day strings built by onClick; success requires both code "000000" and
     * data.submit true.
     */
    public void updatePre(String sunday,String monday,String tuesday,String wednesday,String thursday,String friday,String saturday){
        progressDialog.show();
        HashMap<String,String> map=new HashMap<>();
        // A length under 2 means the string is only ";" with no checked slot, so an empty value is
        // sent for that day instead.
        map.put("Friday",friday.length()<2?"":friday);
        map.put("Thursday",thursday.length()<2?"":thursday);
        map.put("Wednesday",wednesday.length()<2?"":wednesday);
        map.put("Monday",monday.length()<2?"":monday);
        map.put("Sunday",sunday.length()<2?"":sunday);
        map.put("Tuesday",tuesday.length()<2?"":tuesday);
        map.put("Saturday",saturday.length()<2?"":saturday);
        String userToken= LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.UPDATE_LESSONS, userToken, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                String resultCode=json.getString("code");
                if ("000000".equals(resultCode)) {
                    if(json.getJSONObject("data").getBoolean("submit")){
                        mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
                    }else {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                    }
                }else {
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
    /**
     * Copies dataList onto the checkboxes: row i picks the day (0 Sunday to 6 Saturday) and
     * element h sets box h, checked only for "1"; rows past index 6 are ignored.
     */
    public void setTab(){
        // Collects the boxes fresh, since initData cleared the lists before this response came in.
        getColumn();
        for(int i=0;i<dataList.size();i++){
            String[] strs=dataList.get(i);
            if(i==0){
                for(int h=0;h<sundayBoxes.size();h++){
                    CheckBox checkBox=sundayBoxes.get(h);
                    // Each row must have at least as many elements as the day has boxes, or
                    // indexing strs throws.
                    if("1".equals(strs[h])){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }else if(i==1){
                for(int h=0;h<mondayBoxes.size();h++){
                    CheckBox checkBox=mondayBoxes.get(h);
                    if(strs[h].equals("1")){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }else if(i==2){
                for(int h=0;h<tuesdayBoxes.size();h++){
                    CheckBox checkBox=tuesdayBoxes.get(h);
                    if(strs[h].equals("1")){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }else if(i==3){
                for(int h=0;h<wednesdayBoxes.size();h++){
                    CheckBox checkBox=wednesdayBoxes.get(h);
                    if(strs[h].equals("1")){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }else if(i==4){
                for(int h=0;h<thursdayBoxes.size();h++){
                    CheckBox checkBox=thursdayBoxes.get(h);
                    if(strs[h].equals("1")){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }else if(i==5){
                for(int h=0;h<fridayBoxes.size();h++){
                    CheckBox checkBox=fridayBoxes.get(h);
                    if(strs[h].equals("1")){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }else if(i==6){
                for(int h=0;h<saturdayBoxes.size();h++){
                    CheckBox checkBox=saturdayBoxes.get(h);
                    if(strs[h].equals("1")){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }
    /**
     * Walks the rows of layout_lessons and skips children 0 and 13; each other child is cast to
     * LinearLayout and its children 1 to 7 are taken as the Sunday to Saturday boxes.
     */
    public void getColumn(){
        sundayBoxes.clear();
        mondayBoxes.clear();
        tuesdayBoxes.clear();
        wednesdayBoxes.clear();
        thursdayBoxes.clear();
        fridayBoxes.clear();
        saturdayBoxes.clear();
        // With 14 children, for example, each day ends up with 12 boxes at indices 0 to 11, and
        // these indices are what updatePre sends.
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                // Any counted child that is not a LinearLayout, or that has a non-CheckBox at
                // these positions, makes the cast throw.
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox) layout.getChildAt(1);
                sundayBoxes.add(checkBox);
            }
        }
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox) layout.getChildAt(2);
                mondayBoxes.add(checkBox);
            }
        }
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox) layout.getChildAt(3);
                tuesdayBoxes.add(checkBox);
            }
        }
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox) layout.getChildAt(4);
                wednesdayBoxes.add(checkBox);
            }
        }
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox) layout.getChildAt(5);
                thursdayBoxes.add(checkBox);
            }
        }
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox) layout.getChildAt(6);
                fridayBoxes.add(checkBox);
            }
        }
        for(int i=0;i<layout_lessons.getChildCount();i++){
            if(i!=0 && i!=13){
                LinearLayout layout=(LinearLayout)layout_lessons.getChildAt(i);
                CheckBox checkBox=(CheckBox)layout.getChildAt(7);
                saturdayBoxes.add(checkBox);
            }
        }
    }
    /**
     * Bound to the main looper so the HTTP callbacks can post results from any thread; all view
     * updates for this fragment happen here.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // A response can arrive after the fragment is detached, and getResources or
            // getActivity would then fail, so the message is dropped.
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            if(msg.what==HttpApi.REQUEST_SUCCESS){
                // The info text gets a trailing ". " while the picker shows the bare name.
                text_timezone.setText(timeZoneName+". ");
                current_timezone.setText(timeZoneName);
                // An empty dataList leaves the checkboxes as they are.
                if(dataList.size()>0){
                    setTab();
                }
            }else if(msg.what==CHANGE_TIME_SUCCESS){
                // After a successful change the label shows the zone picked in the wheel, and the
                // picker collapses again.
                text_timezone.setText(current_timezone.getText().toString()+". ");
                text_change_timezone.setText(getResources().getString(R.string.change_time_zone));
                layout_timezone.setVisibility(View.GONE);
                // Reloads so the grid and timeZoneName reflect the new zone.
                initData();
            }else if(msg.what==SUBMIT_SUCCESS){
                text_isupdate.setVisibility(View.GONE);
                // Reloads so the checkboxes show the saved state from the server.
                initData();
                // Any nonzero position is overwritten with 3 and the activity switches to tab 2;
                // position 0 gets a success dialog instead.
                if(AccountSettingActivity.position!=0){
                    AccountSettingActivity.position=3;
                    ((AccountSettingActivity)getActivity()).setTab(2);
                }else if(AccountSettingActivity.position==0){
                    DialogUtils.showSingleButtonDialog(getActivity(),false,null,null,getResources().getString(R.string.updated_success));
                }
            }else if(msg.what==HttpApi.REQUEST_FAIL){
                // REQUEST_FAIL covers a non-success code or submit false from the two update
                // calls.
                ToastUtils.showToast(getActivity(),getResources().getString(R.string.request_failed));
            }else if(msg.what==HttpApi.REQUEST_ERROR){
                // REQUEST_ERROR comes from onError in any of the three requests.
                ToastUtils.showToast(getActivity(),getResources().getString(R.string.request_error));
            }
        }
    };
}
