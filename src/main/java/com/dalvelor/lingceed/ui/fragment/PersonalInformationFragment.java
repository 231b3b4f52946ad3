/*
 * Displays and edits the user's personal profile form. onViewCreated loads the country, language
 * and time-zone option lists from bundled JSON, binds the views, attaches one shared text watcher
 * and calls initData. initData posts the USER_INFO request and hands the parsed profile to
 * mHandler, which runs on the main looper and fills the form. Tapping a row opens a bottom wheel
 * picker that writes the chosen label into a TextView; for country, language and time zone it also
 * keeps the key that is later sent. The update button runs an ordered chain of checks, and if all
 * pass, submit() posts the form to SUBMIT_USER, whose outcome again reaches the screen through
 * mHandler.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CountryBean;
import com.dalvelor.lingceed.entity.LanguageBean;
import com.dalvelor.lingceed.entity.PersonalInformationBean;
import com.dalvelor.lingceed.entity.TimeZoneBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks: onClick dispatches on the view id for every picker row and for the
 * update button.
 */
public class PersonalInformationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Free-text inputs whose current text goes straight into the submit payload. The area fields
     * hold the dialling zone codes sent beside each number.
     */
    private EditText edit_name, edit_parentname, edit_parentemail, edit_area,
            edit_mobile, edit_tel, edit_email, edit_wechat,
            edit_address, edit_skype, edit_tel_area, edit_parentarea, edit_parenttel;
    /**
     * Labels filled by the pickers or by the loaded profile. Validation compares several of them
     * with the select_hint, year_hint and month_hint strings to tell an unpicked row from a picked
     * one. text_classin_area and edit_classin_phone only display loaded values and are never
     * submitted.
     */
    private TextView text_month, text_year,
            text_country, text_family, text_learner, text_zone,
            text_level, text_language, text_occupation, text_agerange,
            text_classin_area, edit_classin_phone, text_isupdate;
    /**
     * Sections whose visibility follows the age range. Entries before index 7 show
     * layout_minor_age and layout_parentinfo and hide layout_occupation, and later entries do the
     * reverse. The update checks read these visibilities.
     */
    private LinearLayout layout_minor_age, layout_occupation, layout_parentinfo;
    /**
     * Tappable rows; each one opens a wheel picker in onClick.
     */
    private RelativeLayout layout_month, layout_year,
            layout_country, layout_family, layout_learner, layout_zone,
            layout_level, layout_language, layout_agerange, layout_occupation1;
    private Button update;
    private ScrollView scrollview;
    /**
     * Parsed once from country-region.json in onViewCreated. It serves as the picker's option list
     * and is also used to turn a saved country key into its display name.
     */
    private List<CountryBean> countryBeanList;
    /**
     * Key of the chosen country, sent as liveCountry. It is set both by the loaded profile and by
     * the picker callback, and is kept apart from the label in text_country.
     */
    private String countrykey;
    private EditText edit_work_area,edit_work_tel;
    private List<LanguageBean> languageBeanList;
    /**
     * Parsed from time-zone-select.json; used as picker options and to map a saved timeZone key to
     * its label.
     */
    private List<TimeZoneBean> zoneBeanList;
    /**
     * Two-entry option list from R.array.yes_no. On both load and submit, index 0 stands for the
     * value 1 and index 1 for the value 0 in adoptivFamily and chineseOrigin.
     */
    private String[] select;
    /**
     * Keys sent as timeZone and mothertongue. The time-zone check on update requires timeZoneCode
     * itself to be non-empty, not just its label.
     */
    private String timeZoneCode, languageKey;
    /**
     * Replaced by the server's error_type when the profile loads; only the value "PERSONAL" has
     * any effect, making text_isupdate visible.
     */
    private String error_type = "ONESELF_DECIDE";
    /**
     * Age-range labels from R.array.age_range. Index 0 and index 11 map to the server values
     * "Under 3" and "60 or Above", and indices 0 to 6 count as minor ranges for layout, so the
     * code needs at least 12 entries.
     */
    private List<String> ageRangeList;
    /**
     * Loaded from the server's data object only when its key is present; otherwise it stays null
     * and the display is left alone.
     */
    private String classinTelZoneCode;
    private String classinTel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_persion_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A single watcher instance is shared by many fields. It acts only when a field's new text
        // equals an age-range label.
        EditChange editChange = new EditChange();
        select = getResources().getStringArray(R.array.yes_no);

        //获取json文件中的国家 语言信息
        String countryJsonFile = FileUtil.getJson("country-region.json", getActivity());
        // Parsed before any view is bound, because the response handler and the pickers both read
        // these lists.
        countryBeanList = JSON.parseArray(countryJsonFile, CountryBean.class);
        String languageJsonFile = FileUtil.getJson("language-select.json", getActivity());
        languageBeanList = JSON.parseArray(languageJsonFile, LanguageBean.class);

        edit_name = view.findViewById(R.id.edit_name);
        edit_name.addTextChangedListener(editChange);

        text_isupdate = view.findViewById(R.id.text_isupdate);
        // AccountSettingActivity.position is static state shared with the activity. Position 1
        // shows the update notice from the start, and mHandler moves the position to 2 after a
        // successful save.
        if(AccountSettingActivity.position==1){
            text_isupdate.setVisibility(View.VISIBLE);
        }else {
            text_isupdate.setVisibility(View.GONE);
        }

        layout_agerange = view.findViewById(R.id.layout_agerange);
        layout_agerange.setOnClickListener(this);
        text_agerange = view.findViewById(R.id.text_agerange);
        // Watching the age-range label lets a picker choice re-toggle the minor and adult sections
        // at once.
        text_agerange.addTextChangedListener(editChange);
        layout_minor_age = view.findViewById(R.id.layout_minor_age);
        layout_month = view.findViewById(R.id.layout_month);
        layout_month.setOnClickListener(this);
        text_month = view.findViewById(R.id.text_month);
        text_month.addTextChangedListener(editChange);
        layout_year = view.findViewById(R.id.layout_year);
        layout_year.setOnClickListener(this);
        text_year = view.findViewById(R.id.text_year);
        text_year.addTextChangedListener(editChange);
        layout_country = view.findViewById(R.id.layout_country);
        layout_country.setOnClickListener(this);
        text_country = view.findViewById(R.id.text_country);
        text_country.addTextChangedListener(editChange);
        layout_language = view.findViewById(R.id.layout_language);
        layout_language.setOnClickListener(this);
        text_language = view.findViewById(R.id.text_language);
        text_language.addTextChangedListener(editChange);
        layout_learner = view.findViewById(R.id.layout_learner);
        layout_learner.setOnClickListener(this);
        text_learner = view.findViewById(R.id.text_learner);
        layout_family = view.findViewById(R.id.layout_family);
        layout_family.setOnClickListener(this);
        text_family = view.findViewById(R.id.text_family);
        layout_level = view.findViewById(R.id.layout_level);
        layout_level.setOnClickListener(this);
        text_level = view.findViewById(R.id.text_level);
        edit_address = view.findViewById(R.id.edit_address);
        edit_work_area = view.findViewById(R.id.edit_work_area);
        edit_work_tel = view.findViewById(R.id.edit_work_tel);
        edit_area = view.findViewById(R.id.edit_area);
        edit_area.addTextChangedListener(editChange);
        edit_mobile = view.findViewById(R.id.edit_mobile);
        edit_mobile.addTextChangedListener(editChange);
        edit_tel_area = view.findViewById(R.id.edit_tel_area);
        edit_tel_area.addTextChangedListener(editChange);
        edit_tel = view.findViewById(R.id.edit_tel);
        edit_tel.addTextChangedListener(editChange);
        edit_email = view.findViewById(R.id.edit_email);
        edit_email.addTextChangedListener(editChange);
        edit_skype = view.findViewById(R.id.edit_skype);
        edit_skype.addTextChangedListener(editChange);
        edit_wechat = view.findViewById(R.id.edit_wechat);
        layout_occupation = view.findViewById(R.id.layout_occupation);
        layout_occupation1 = view.findViewById(R.id.layout_occupation1);
        layout_occupation1.setOnClickListener(this);
        text_occupation = view.findViewById(R.id.text_occupation);
        layout_parentinfo = view.findViewById(R.id.layout_parentinfo);
        edit_parentname = view.findViewById(R.id.edit_parentname);
        edit_parentname.addTextChangedListener(editChange);
        edit_parentemail = view.findViewById(R.id.edit_parentemail);
        edit_parentemail.addTextChangedListener(editChange);
        edit_parentarea = view.findViewById(R.id.edit_parentarea);
        edit_parentarea.addTextChangedListener(editChange);
        edit_parenttel = view.findViewById(R.id.edit_parenttel);
        edit_parenttel.addTextChangedListener(editChange);

        layout_zone = view.findViewById(R.id.layout_zone);
        layout_zone.setOnClickListener(this);
        text_zone = view.findViewById(R.id.text_zone);
        text_zone.addTextChangedListener(editChange);
        scrollview = view.findViewById(R.id.scrollview);

        ageRangeList = Arrays.asList(getResources().getStringArray(R.array.age_range));


        update = view.findViewById(R.id.update);
        update.setOnClickListener(this);

        text_classin_area = view.findViewById(R.id.text_classin_area);
        String zoneJsonFile = FileUtil.getJson("time-zone-select.json", getActivity());
        // Must be parsed before initData, whose response handler looks up the time-zone key in
        // this list.
        zoneBeanList = JSON.parseArray(zoneJsonFile, TimeZoneBean.class);
        edit_classin_phone = view.findViewById(R.id.edit_classin_phone);
        // Starts the profile load; the form stays empty until the response is handled.
        initData();
    }

    /**
     * Shared watcher that toggles the minor and adult sections; only afterTextChanged does any
     * work.
     */
    class EditChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The guard reads the age-range label, but the comparison below uses s, the text of
            // whichever watched field changed. A match occurs only when that text equals an
            // age-range label: picking the index-2 label, for example, shows layout_minor_age and
            // layout_parentinfo and hides layout_occupation. When nothing matches, all three
            // visibilities stay as they were.
            if (!TextUtils.isEmpty(text_agerange.getText())) {
                for (int i = 0; i < ageRangeList.size(); i++) {
                    if (ageRangeList.get(i).equals(s.toString())) {
                        // Indices 0 to 6 are the minor ranges; 7 and above are adult.
                        if (i >= 0 & i < 7) {
                            layout_minor_age.setVisibility(View.VISIBLE);
                            layout_occupation.setVisibility(View.GONE);
                            layout_parentinfo.setVisibility(View.VISIBLE);
                        } else {
                            layout_minor_age.setVisibility(View.GONE);
                            layout_occupation.setVisibility(View.VISIBLE);
                            layout_parentinfo.setVisibility(View.GONE);
                        }
                    }
                }

            }

        }
    }

    /**
     * Bound to the main looper so that HTTP callbacks can post their results while all view
     * updates run on the UI thread. msg.what selects one of five outcomes.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment is detached, since getResources and
            // getActivity below need it attached.
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {

                // The classin values are applied before the null check on the bean, so they show
                // even when personal_information was missing.
                if (!TextUtils.isEmpty(classinTelZoneCode)) {
                    text_classin_area.setText("+" + classinTelZoneCode);
                }
                if (!TextUtils.isEmpty(classinTel)) {
                    edit_classin_phone.setText(classinTel);
                }


                if (error_type.equals("PERSONAL")) {//展示已经回答的个人信息
                    text_isupdate.setVisibility(View.VISIBLE);
                }
                // Null when the response had no usable personal_information; the rest of the form
                // then keeps its current content.
                PersonalInformationBean informationBean = (PersonalInformationBean) msg.obj;
                if (informationBean == null) return;

                // Values other than 0 and 1 leave the label untouched.
                if (informationBean.getAdoptivFamily() == 0) {
                    text_family.setText(select[1]);
                } else if (informationBean.getAdoptivFamily() == 1) {
                    text_family.setText(select[0]);
                }
                // The server values "Under 3" and "60 or Above" are translated to the labels at
                // indices 0 and 11, and other values are shown as sent. Setting the text fires
                // EditChange, which already toggles the sections.
                if (!TextUtils.isEmpty(informationBean.getAge())) {
                    if (informationBean.getAge().equals("Under 3")) {
                        text_agerange.setText(ageRangeList.get(0));
                    } else if (informationBean.getAge().equals("60 or Above")) {
                        text_agerange.setText(ageRangeList.get(11));
                    } else {
                        text_agerange.setText(informationBean.getAge());
                    }

                }

                // This loop compares the list with the raw server age, not with the label set
                // above. For the two translated values, it therefore matches only if the label
                // text equals the server text.
                if (!TextUtils.isEmpty(text_agerange.getText())) {
                    for (int i = 0; i < ageRangeList.size(); i++) {
                        if (ageRangeList.get(i).equals(informationBean.getAge())) {
                            if (i >= 0 & i < 7) {
                                layout_minor_age.setVisibility(View.VISIBLE);
                                layout_occupation.setVisibility(View.GONE);
                                layout_parentinfo.setVisibility(View.VISIBLE);
                            } else {
                                layout_minor_age.setVisibility(View.GONE);
                                layout_occupation.setVisibility(View.VISIBLE);
                                layout_parentinfo.setVisibility(View.GONE);

                            }
                        }
                    }

                }
                // Zero is treated as unset and leaves the hint in place.
                if (informationBean.getBirthMonth() != 0) {
                    text_month.setText(informationBean.getBirthMonth() + "");
                }

                if (informationBean.getBirthYear() != 0) {
                    text_year.setText(informationBean.getBirthYear() + "");
                }
                text_occupation.setText(informationBean.getJob());

                if (informationBean.getChineseOrigin() == 1) {
                    text_learner.setText(select[0]);
                } else if (informationBean.getChineseOrigin() == 0) {
                    text_learner.setText(select[1]);
                }

                if (!TextUtils.isEmpty(informationBean.getEmail())) {
                    edit_email.setText(informationBean.getEmail());
                }

                List<String> levels = Arrays.asList(getResources().getStringArray(R.array.chinese_level));
                // englishLevel is a 1-based index into chinese_level: 3 shows levels[2]. A value
                // of 0 or less shows levels[0], and none leaves the field empty. submit() sends
                // index + 1 of the chosen entry.
                if (!TextUtils.isEmpty(informationBean.getEnglishLevel())) {
                    text_level.setText(Integer.parseInt(informationBean.getEnglishLevel()) > 0 ?
                            levels.get(Integer.parseInt(informationBean.getEnglishLevel()) - 1) + "" :
                            levels.get(Integer.parseInt(informationBean.getEnglishLevel())) + "");
                }
                // Plain text fields are set without checks; a null from the bean leaves the field
                // empty.
                edit_name.setText(informationBean.getFirstName());
                edit_tel_area.setText(informationBean.getHomeTelZoneCode());
                edit_tel.setText(informationBean.getHomeTel());
                // The key is kept even if no country matches. An unknown key is then sent back on
                // submit, while the label keeps its previous text.
                countrykey = informationBean.getLiveCountry();
                // Linear scan that stops at the first entry with the saved key.
                for (int i = 0; i < countryBeanList.size(); i++) {
                    CountryBean country = countryBeanList.get(i);
                    if (country.getKey().equals(countrykey)) {
                        text_country.setText(country.getCountry());
                        break;

                    }
                }

                edit_mobile.setText(informationBean.getMobile());
                edit_area.setText(informationBean.getMobileZoneCode());
                // Looked up only when non-empty; a key with no matching entry is still kept for
                // submit.
                languageKey = informationBean.getMothertongue();
                if (!TextUtils.isEmpty(languageKey)) {
                    for (int i = 0; i < languageBeanList.size(); i++) {
                        LanguageBean language = languageBeanList.get(i);
                        if (languageKey.equals(language.getKey())) {
                            text_language.setText(language.getValue());
                            break;
                        }

                    }
                }

                edit_parentarea.setText(informationBean.getParentTelZoneCode());
                edit_skype.setText(informationBean.getSkype());
                edit_address.setText(informationBean.getStreetAddress());
                edit_parentname.setText(informationBean.getParentName());
                edit_parentemail.setText(informationBean.getParentEmail());
                edit_parentarea.setText(informationBean.getParentTelZoneCode());
                edit_parenttel.setText(informationBean.getParentTel());

                // A null or empty code makes the time-zone check on update fail until the user
                // picks a zone.
                timeZoneCode = informationBean.getTimeZone();
                if (!TextUtils.isEmpty(timeZoneCode)) {
                    for (int i = 0; i < zoneBeanList.size(); i++) {
                        TimeZoneBean zoneBean = zoneBeanList.get(i);
                        if (timeZoneCode.equals(zoneBean.getKey())) {
                            text_zone.setText(zoneBean.getValue());
                            break;
                        }

                    }

                }
                edit_wechat.setText(informationBean.getWeChat());
                edit_work_tel.setText(informationBean.getWorkTel());
                edit_work_area.setText(informationBean.getWorkTelZoneCode());

            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // REQUEST_FAIL means the server answered with a code other than "000000";
                // REQUEST_ERROR below means the request itself failed.
                ToastUtils.showToast(getActivity(), R.string.for_failure);
            } else if (msg.what == HttpApi.UPDATE_SUCCESS) {
                // After a successful save the update notice is hidden. From position 1, the static
                // position becomes 2 and the activity switches to tab 1. From position 0, a
                // confirmation dialog appears, and other positions get no further feedback.
                text_isupdate.setVisibility(View.GONE);
                if(AccountSettingActivity.position == 1){
                    AccountSettingActivity.position = 2;
                    ((AccountSettingActivity) getActivity()).setTab(1);
                }else if(AccountSettingActivity.position == 0){
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.updated_success));
                }

            } else if (msg.what == HttpApi.UPDATE_FAIL) {
                // obj carries the server's error_msg when the response had one; otherwise a
                // generic toast is shown.
                if (msg.obj != null) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, msg.obj.toString());
                } else {
                    ToastUtils.showToast(getActivity(), R.string.update_failed);
                }

            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), R.string.request_error);
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Each case hides the soft keyboard before opening its dialog. A picker writes the chosen
        // label into the TextView it is given. Only country, language and time zone pass a
        // callback, because those also store a key separate from the label.
        switch (v.getId()) {
            case R.id.layout_country:
                Utils.hideSoftKeyboard(getActivity());
                DialogUtils.alertBottomWheelOption(getActivity(), text_country, Utils.TYPE_COUNTRY, countryBeanList, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String key) {
                        // The callback gets "key.code"; the key is the part before the dot.
                        countrykey = key.substring(0, key.indexOf("."));

                    }
                });
                break;
            case R.id.layout_language:
                Utils.hideSoftKeyboard(getActivity());
                DialogUtils.alertBottomWheelOption(getActivity(), text_language, Utils.TYPE_LANGUAGE, languageBeanList, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String key) {
                        // The language callback delivers the key as is, unlike the country
                        // callback.
                        languageKey = key;
                    }
                });
                break;
            case R.id.layout_family:
                Utils.hideSoftKeyboard(getActivity());
                // Yes/no pickers need no callback, because submit derives 0 or 1 from the label
                // text.
                DialogUtils.alertBottomWheelOption(getActivity(), text_family, Utils.TYPE_DEFAULT, Arrays.asList(select), null);
                break;
            case R.id.layout_level:
                Utils.hideSoftKeyboard(getActivity());
                // Only the level label is stored; submit turns it back into a 1-based index.
                List<String> levels = Arrays.asList(getResources().getStringArray(R.array.chinese_level));


                DialogUtils.alertBottomWheelOption(getActivity(), text_level, Utils.TYPE_DEFAULT, levels, null);

                break;
            case R.id.layout_learner:
                Utils.hideSoftKeyboard(getActivity());

                DialogUtils.alertBottomWheelOption(getActivity(), text_learner, Utils.TYPE_DEFAULT, Arrays.asList(select), null);

                break;
            case R.id.layout_agerange:
                Utils.hideSoftKeyboard(getActivity());
                // Picking a range changes text_agerange, which fires EditChange and re-toggles the
                // sections.
                DialogUtils.alertBottomWheelOption(getActivity(), text_agerange, Utils.TYPE_AGERANGE, ageRangeList, null);
                break;

            case R.id.layout_month:
                Utils.hideSoftKeyboard(getActivity());
                // Months are offered as "1" to "12". The payload sends this text; getDate() takes
                // one off for the 0-based Calendar month.
                List<String> months = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
                DialogUtils.alertBottomWheelOption(getActivity(), text_month, Utils.TYPE_DEFAULT, months, null);
                break;
            case R.id.layout_occupation1:
                Utils.hideSoftKeyboard(getActivity());
                List<String> occupation = Arrays.asList(getResources().getStringArray(R.array.occupation));
                DialogUtils.alertBottomWheelOption(getActivity(), text_occupation, Utils.TYPE_DEFAULT, occupation, null);
                break;
            case R.id.layout_year:
                Utils.hideSoftKeyboard(getActivity());
                // Offers the current year and the 18 years before it, 19 entries in all: if the
                // current year is Y, the wheel runs from Y-18 to Y.
                List<String> years = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                for (int i = year - 18; i <= year; i++) {
                    years.add(i + "");
                }
                DialogUtils.alertBottomWheelOption(getActivity(), text_year, Utils.TYPE_DEFAULT, years, null);
                break;
            case R.id.layout_zone:
                Utils.hideSoftKeyboard(getActivity());
                DialogUtils.alertBottomWheelOption(getActivity(), text_zone, Utils.TYPE_TIMEZONE, zoneBeanList, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String key) {
                        timeZoneCode = key;
                    }
                });
                break;

            case R.id.update:

                // Checks run in a fixed order and stop at the first failure, each failure showing
                // one dialog; submit is called only when all of them pass. A picker label counts
                // as empty while it still shows select_hint.
                if (TextUtils.isEmpty(edit_name.getText())) {

                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_name));

                } else if (TextUtils.isEmpty(text_agerange.getText()) || getResources().getString(R.string.select_hint).equals(text_agerange.getText())) {

                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_age));

                } else if (!getTotalAge()) {
                    // Reached when getTotalAge found a required birth year or month missing; the
                    // year is asked for first.
                    if (TextUtils.isEmpty(text_year.getText())) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_year_birth));

                    } else {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_month_birth));

                    }

                } else if (TextUtils.isEmpty(text_country.getText()) || getResources().getString(R.string.select_hint).equals(text_country.getText())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_country));
                } else if (TextUtils.isEmpty(text_language.getText()) || getResources().getString(R.string.select_hint).equals(text_language.getText())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_native_language));


                } else if (TextUtils.isEmpty(edit_mobile.getText())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_mobile_number));
                } else if (TextUtils.isEmpty(edit_tel.getText())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_telephone_number));
                } else if (TextUtils.isEmpty(edit_email.getText())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_email_address));
                } else if (!Utils.isEmail(edit_email.getText().toString())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_valid_email));
                } else if (TextUtils.isEmpty(edit_skype.getText())) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_skype));
                } else if (layout_parentinfo.getVisibility() == View.VISIBLE &&
                        (TextUtils.isEmpty(edit_parentname.getText()) || TextUtils.isEmpty(edit_parentemail.getText()) ||
                                TextUtils.isEmpty(edit_parenttel.getText()))) {
                    // Reached only when the parent section is visible and the name, email or phone
                    // is empty; the prompts follow that order.
                    if (TextUtils.isEmpty(edit_parentname.getText())) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_parent_name));

                    } else if (TextUtils.isEmpty(edit_parentemail.getText())) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_parents_email));

                    } else if (TextUtils.isEmpty(edit_parenttel.getText()) || TextUtils.isEmpty(edit_parentarea.getText())) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_parents_telephone));

                    }
                } else if (layout_minor_age.getVisibility() == View.VISIBLE && (getResources().getString(R.string.year_hint).equals(text_year.getText().toString())
                        || getResources().getString(R.string.month_hint).equals(text_month.getText().toString()))) {

                    // Reached when the minor section is visible and year or month still shows its
                    // hint text, which getDate could not parse.
                    if (TextUtils.isEmpty(text_year.getText()) || getResources().getString(R.string.year_hint).equals(text_year.getText().toString())) {

                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_year_birth));

                    } else if (TextUtils.isEmpty(text_month.getText()) || getResources().getString(R.string.month_hint).equals(text_month.getText().toString())) {

                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_month_birth));

                    }


                } else if (TextUtils.isEmpty(text_zone.getText()) || getResources().getString(R.string.select_hint).equals(text_zone.getText()) ||
                        TextUtils.isEmpty(timeZoneCode)) {
                    // The time zone needs both a picked label and a stored key.
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_current_time_zone));

                } else if (layout_minor_age.getVisibility() == View.VISIBLE && (Utils.monthsBetween(getDate(), new Date()) <= 0 ||
                        layout_minor_age.getVisibility() == View.VISIBLE && getSelectEndDate() < Utils.monthsBetween(getDate(), new Date()) ||
                        getSelectStartDate() > Utils.monthsBetween(getDate(), new Date()))) {
                    // Age check in months for the minor section. Utils.monthsBetween from the
                    // birth date to now must be positive and lie between getSelectStartDate and
                    // getSelectEndDate. For a label "13-15", for example, the allowed span is 156
                    // to 180 months, so a value of 150 brings up this dialog.
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.year_month_dongt_match));

                } else {
                    // Every check passed.
                    submit();
                }
                break;
        }
    }

    /**
     * Builds a date from the month (1-12) and year text. Day and time come from the current moment.
     * Throws NumberFormatException if either field is not numeric, so it must be called only after
     * the minor-age checks.
     */
    public Date getDate() {
        // The day of month and time are kept from today. Because Calendar is lenient by default, a
        // day past the chosen month's length rolls over into the following month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, Integer.parseInt(text_month.getText().toString()) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(text_year.getText().toString()));
        return calendar.getTime();
    }

    /**
     * 获取选择年月对应的最大年龄，用于判断是否填写的年月与年龄对应
     */
    public int getSelectEndDate() {
        // The index-0 label allows up to 36 months. Any other label is read as "a-b": a b of 18 or
        // less gives b*12 months, so "13-15" gives 180. A b above 18 leaves 0, which makes the
        // range check in onClick fail whenever it runs.
        int endAge = 0;
        if (text_agerange.getText().toString().equals(ageRangeList.get(0))) {
            endAge = 36;
        } else {
            if (Integer.parseInt(text_agerange.getText().toString().substring(text_agerange.getText().toString().indexOf("-") + 1)) <= 18) {
                endAge = Integer.parseInt(text_agerange.getText().toString().
                        substring(text_agerange.getText().toString().indexOf("-") + 1)) * 12;
            }
        }
        return endAge;
    }

    /**
     * 获取选择年月对应的最小年龄，用于判断是否填写的年月与年龄对应
     */
    public int getSelectStartDate() {
        // The index-0 label allows from 1 month. Other labels use the a of "a-b": an a of 18 or
        // less gives a*12, so "13-15" gives 156, while an a above 18 leaves 0.
        int startAge = 0;
        if (text_agerange.getText().toString().equals(ageRangeList.get(0))) {
            startAge = 1;
        } else {
            if (Integer.parseInt(text_agerange.getText().toString().substring(0, text_agerange.getText().toString().indexOf("-"))) <= 18) {
                startAge = Integer.parseInt(text_agerange.getText().toString().
                        substring(0, text_agerange.getText().toString().indexOf("-"))) * 12;
            }
        }
        return startAge;
    }

    /**
     * 总共是否填写下拉选择的年龄
     */
    public boolean getTotalAge() {

        // Returns false only when a birth date is required and the year or month is empty. A birth
        // date is required for the index-0 label, for labels shorter than 5 characters, and for
        // longer labels whose first two characters parse to 16 or less, such as "13-15". A label
        // such as "19-24" needs none.
        boolean filled;
        if (text_agerange.getText().toString().equals(ageRangeList.get(0))) {
            if (TextUtils.isEmpty(text_year.getText()) || TextUtils.isEmpty(text_month.getText())) {
                return false;
            }
            filled = true;
        } else {
            if (text_agerange.getText().toString().length() >= 5) {
                if (Integer.parseInt(text_agerange.getText().toString().substring(0, 2)) <= 16) {
                    if (TextUtils.isEmpty(text_year.getText()) || TextUtils.isEmpty(text_month.getText())) {
                        return false;
                    }
                    filled = true;
                } else {
                    filled = true;
                }
            } else {
                if (TextUtils.isEmpty(text_year.getText()) || TextUtils.isEmpty(text_month.getText())) {
                    return false;
                }
                filled = true;
            }
        }
        return filled;
    }

    public void initData() {
        // progressDialog stays up until one of the two callbacks dismisses it.
        progressDialog.show();
        // The request sends no parameters besides the token.
        HashMap<String, String> map = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.USER_INFO, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                String code = object.getString("code");
                // Only "000000" counts as success; any other code becomes REQUEST_FAIL.
                if ("000000".equals(code)) {
                    JSONObject dataObj = object.getJSONObject("data");
                    error_type = dataObj.getString("error_type");
                    // The classin values are overwritten only when present, so earlier values
                    // survive a response without them.
                    if (dataObj.containsKey("classinTel")) {
                        classinTel = dataObj.getString("classinTel");
                    }
                    if (dataObj.containsKey("classinTelZoneCode")) {
                        classinTelZoneCode = dataObj.getString("classinTelZoneCode");
                    }

                    // personal_information is read as text and parsed again into the bean, which
                    // the handler receives as msg.obj.
                    PersonalInformationBean informationBean = JSON.parseObject(dataObj.getString("personal_information"), PersonalInformationBean.class);

                    Message message = new Message();
                    message.what = HttpApi.REQUEST_SUCCESS;
                    message.obj = informationBean;
                    // Posting to mHandler moves the form update onto the main thread.
                    mHandler.sendMessage(message);

                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }

            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // On a transport failure the progress dialog closes and a request-error toast
                // follows.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);

            }
        });
    }

    /**
     * Builds the update payload from the current form and posts it to SUBMIT_USER. It relies on
     * onClick's checks having passed, since it parses the age label.
     */
    public void submit() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("firstName", edit_name.getText().toString());
        // The two edge labels are translated back into the server's wording, mirroring the load
        // path.
        String age = text_agerange.getText().toString();
        if (age.equals(ageRangeList.get(0))) {
            age = "Under 3";
        } else if (age.equals(ageRangeList.get(11))) {
            age = "60 or Above";
        }
        map.put("age", age);
        boolean isMinor = false;
        // isMinor is true for an "a-b" label whose a is 18 or less, such as "13-15"; labels
        // without "-" leave it false.
        if (text_agerange.getText().toString().contains("-")) {
            isMinor = Integer.parseInt(text_agerange.getText().toString().
                    substring(0, text_agerange.getText().toString().indexOf("-"))) <= 18 ? true : false;

        }
        // Birth date and parent details are sent only for the index-0 label or a minor range;
        // otherwise those keys are left out of the map.
        if (text_agerange.getText().toString().equals(ageRangeList.get(0)) ||
                isMinor) {

            map.put("birthMonth", text_month.getText().toString());
            map.put("birthYear", text_year.getText().toString());
            map.put("parentEmail", edit_parentemail.getText().toString());
            map.put("parentName", edit_parentname.getText().toString());
            map.put("parentTelZoneCode", edit_parentarea.getText().toString());
            map.put("parentTel", edit_parenttel.getText().toString());
        }
        // Keys, not labels, are sent for country, language and time zone.
        map.put("liveCountry", countrykey);
        map.put("mothertongue", languageKey);
        // Any label other than select[1], including an empty one, is sent as "1".
        map.put("chineseOrigin", text_learner.getText().toString().equals(select[1]) ? "0" : "1");
        map.put("adoptivFamily", text_family.getText().toString().equals(select[1]) ? "0" : "1");
        List<String> levels = Arrays.asList(getResources().getStringArray(R.array.chinese_level));
        // Defaults to 1 when no level is picked or the label matches no entry; otherwise it is the
        // 1-based position, so the third entry sends 3.
        int index = 1;
        if (!TextUtils.isEmpty(text_level.getText())) {
            for (int i = 0; i < levels.size(); i++) {
                if (text_level.getText().toString().equals(levels.get(i))) {
                    index = i + 1;
                    break;
                }
            }
        }
        map.put("englishLevel", index + "");
        map.put("mobileZoneCode", edit_area.getText().toString());
        map.put("mobile", edit_mobile.getText().toString());
        map.put("homeTelZoneCode", edit_tel_area.getText().toString());
        map.put("homeTel", edit_tel.getText().toString());
        map.put("workTelZoneCode", edit_work_area.getText().toString());
        map.put("workTel", edit_work_tel.getText().toString());


        map.put("email", edit_email.getText().toString());
        map.put("skype", edit_skype.getText().toString());
        map.put("weChat", edit_wechat.getText().toString());
        map.put("streetAddress", edit_address.getText().toString());
        map.put("timeZone", timeZoneCode);
        map.put("job", text_occupation.getText().toString());


        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SUBMIT_USER, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                // A null parse result sends no message, so only the progress dialog closes.
                if (object != null) {
                    String code = object.getString("code");
                    if (code.equals("000000")) {
                        mHandler.sendEmptyMessage(HttpApi.UPDATE_SUCCESS);

                    } else {
                        Message message = new Message();
                        message.what = HttpApi.UPDATE_FAIL;
                        // The raw text is checked for both names before data.error_msg is read.
                        // Without them, UPDATE_FAIL carries no obj and the handler shows a toast.
                        if (response.contains("data") && response.contains("error_msg")) {

                            message.obj = object.getJSONObject("data").getString("error_msg");
                        }
                        mHandler.sendMessage(message);
                    }
                }

            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // A transport failure reuses REQUEST_ERROR, the same toast as a failed load.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);

            }
        });
    }


}
