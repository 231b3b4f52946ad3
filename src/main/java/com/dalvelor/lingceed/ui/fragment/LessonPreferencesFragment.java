/*
 * Shows a student's lesson preference form, fills it from the server and sends the edited choices
 * back. onViewCreated binds the checkbox groups and their "other" text fields, sets this fragment
 * as their listener and then calls initData. initData parses the reply into studyBean and hands it
 * to mHandler, which fills the form on the main thread. While the user edits, onCheckedChanged
 * keeps each group's choice rules and shows or clears the "other" fields. The update button runs
 * onClick, which checks every group before submit encodes the choices as numeric codes that match
 * what the loader parses, and the reply again goes through mHandler.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.StudyInfoBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Serves as the listener for the update button and for every wired checkbox. Both callbacks find
 * the source view by comparing it with children of the bound layouts, so each layout's child order
 * is tied to the numeric codes stored on the server.
 */
public class LessonPreferencesFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Notice whose visibility onViewCreated sets from AccountSettingActivity.position; it is
     * hidden again once saved data has been loaded.
     */
    private TextView text_isupdate;
    /**
     * Option groups. In most of them the checkboxes come first and the last child is the group's
     * "other" EditText, which is why the loops stop at getChildCount() - 1. layout_homework holds
     * a nested layout as child 1, layout_subject has a non-checkbox at child 5, and
     * layout_industry holds its "other" checkbox at child 1.
     */
    private LinearLayout layout_introduction, layout_smalltalk, layout_correction, layout_characters, layout_pinyin,
            layout_homework, layout_homework_recommended, layout_encouragement, layout_games, layout_subject, layout_industry, layout_industry1, layout_industry2, layout_aspect;
    /**
     * Free-text fields. Most belong to a group and are shown only while that group's "other"
     * option is checked; edit_goals and edit_requirement are not toggled by any checkbox, and
     * edit_goals must be non-empty before a submit.
     */
    private EditText edit_introduction, edit_smalltalk, edit_correction, edit_characters, edit_pinyin, edit_homework, edit_encouragement,
            edit_games, edit_subject, edit_industry, edit_aspect, edit_goals, edit_requirement, edit_homework_recommended;
    /**
     * The only button; onClick reacts to it by id and runs validation before any request is sent.
     */
    private Button update;
    /**
     * Server copy of the preferences, set in initData's success callback just before message 0x23
     * is posted and read only while that message is handled.
     */
    private StudyInfoBean studyBean;
    /**
     * Bound to the main looper so that network callbacks can pass results to the UI as message
     * codes: 0x23 fills the form from studyBean, 0x24 reports a saved update and 0x25 a failed
     * one.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment has been detached, because
            // getActivity() would then be null and getResources() would throw.
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 0x24) {
                // A non-zero AccountSettingActivity.position opens MainActivity and finishes the
                // hosting activity through AppManager; at zero the user stays on this screen and
                // sees a success dialog instead.
                if (AccountSettingActivity.position != 0) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    AppManager.getInstance().finishActivity(getActivity());
                } else {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.updated_success));
                }
            } else if (msg.what == 0x25) {
                // Reached both when the server answers an update with a non-success code and when
                // the request itself fails.
                ToastUtils.showToast(getActivity(), R.string.update_failed);
            } else if (msg.what == 0x23) {
                // The notice is hidden as soon as saved preferences arrive, whatever onViewCreated
                // chose for it.
                text_isupdate.setVisibility(View.GONE);
                // Single-choice groups store one code: code n checks child n - 1, and 0 checks
                // nothing. setChecked runs onCheckedChanged, which makes the "other" field
                // visible, so the text is filled only after the box is checked. Example:
                // introduction "3" checks child 2, which shows edit_introduction, and then fills
                // it with introductionOther.
                if (studyBean.getIntroduction() != null) {
                    int pos = Integer.parseInt(studyBean.getIntroduction());
                    if (pos > 0) {
                        ((CheckBox) layout_introduction.getChildAt(pos - 1)).setChecked(true);
                        if (pos == 3) {
                            edit_introduction.setText(studyBean.getIntroductionOther());
                        }
                    }
                }
                if (studyBean.getSmallTalk() != null) {
                    int pos = Integer.parseInt(studyBean.getSmallTalk());
                    if (pos > 0) {
                        ((CheckBox) layout_smalltalk.getChildAt(pos - 1)).setChecked(true);
                        if (pos == 3) {
                            edit_smalltalk.setText(studyBean.getSmallTalkOther());
                        }
                    }
                }
                if (studyBean.getCorrection() != null) {
                    int pos = Integer.parseInt(studyBean.getCorrection());
                    if (pos > 0) {
                        ((CheckBox) layout_correction.getChildAt(pos - 1)).setChecked(true);
                        if (pos == 3) {
                            edit_correction.setText(studyBean.getCorrectionOther());
                        }
                    }
                }
                // Chinese characters may hold several codes joined by commas, such as "1,6". Each
                // code n checks child n - 1, and code 6 (child 5, the "other" box) also restores
                // the saved text.
                if (studyBean.getChineseCharacters() != null && !TextUtils.isEmpty(studyBean.getChineseCharacters())) {
                    String[] pos = studyBean.getChineseCharacters().split(",");
                    for (int i = 0; i < pos.length; i++) {
                        int position = Integer.parseInt(pos[i]);
                        ((CheckBox) layout_characters.getChildAt(position - 1)).setChecked(true);
                        if (position == 6) {
                            edit_characters.setText(studyBean.getChineseCharactersOther());
                        }
                    }
                }
                // Pin yin has four options, so its "other" code is 4 rather than 3.
                if (studyBean.getPinYin() != null) {
                    int pos = Integer.parseInt(studyBean.getPinYin());
                    if (pos > 0) {
                        ((CheckBox) layout_pinyin.getChildAt(pos - 1)).setChecked(true);
                        if (pos == 4) {
                            edit_pinyin.setText(studyBean.getPinYinOther());
                        }
                    }
                }
                // Homework codes follow submit's format: a plain code for a top-level option and
                // "1-n" for recommended sub-option n. Example: "1,1-3" first checks child 0, which
                // reveals layout_homework_recommended, then checks recommended child 2 and fills
                // its feedback text.
                if (!TextUtils.isEmpty(studyBean.getHomeWork())) {
                    String[] pos = studyBean.getHomeWork().split(",");
                    for (int i = 0; i < pos.length; i++) {
                        if(TextUtils.isEmpty(pos[i])){
                            continue;
                        }
                        // Only the part after the dash is parsed, so the leading 1 does not check
                        // child 0 a second time.
                        if (pos[i].contains("-")) {
                            int position = Integer.parseInt(pos[i].substring(pos[i].indexOf("-") + 1));
                            // Recommended code 3 is that sub-group's "other" box, whose text is
                            // kept in feedBackHomeworkOther.
                            if (position > 0) {
                                ((CheckBox) layout_homework_recommended.getChildAt(position - 1)).setChecked(true);
                                if (position == 3) {
                                    edit_homework_recommended.setText(studyBean.getFeedBackHomeworkOther());
                                }
                            }
                        } else {
                            int position = Integer.parseInt(pos[i]);
                            // child 1 holds the recommended-homework group, so codes 2 and 3 map straight to their index
                            if (position == 1) {
                                ((CheckBox) layout_homework.getChildAt(position - 1)).setChecked(true);
                            }else{
                                ((CheckBox) layout_homework.getChildAt(position)).setChecked(true);
                            }
                            // Code 3 is the top-level homework "other" option; its text goes into
                            // edit_homework, which the checkbox listener has just made visible.
                            if (position == 3) {
                                edit_homework.setText(studyBean.getHomeWorkOther());
                            }
                        }

                    }
                }
                // Encouragement follows the same single-choice scheme as introduction, with 3 as
                // the "other" code.
                if (studyBean.getEncouragement() != null) {
                    int pos = Integer.parseInt(studyBean.getEncouragement());
                    if (pos > 0) {
                        ((CheckBox) layout_encouragement.getChildAt(pos - 1)).setChecked(true);
                        if (pos == 3) {
                            edit_encouragement.setText(studyBean.getEncouragementOther());
                        }
                    }
                }
                // Games follow the same single-choice scheme, with 3 as the "other" code.
                if (studyBean.getGames() != null) {
                    int pos = Integer.parseInt(studyBean.getGames());
                    if (pos > 0) {
                        ((CheckBox) layout_games.getChildAt(pos - 1)).setChecked(true);
                        if (pos == 3) {
                            edit_games.setText(studyBean.getGamesOther());
                        }
                    }
                }
                // Learning goals mix subject codes with industry codes prefixed by "5-". Plain
                // codes 1 to 5 check child code - 1, and codes from 6 up check child code, which
                // steps past child 5. Example: "5,5-4,7" checks subject child 4, which reveals
                // layout_industry, then industry2 child 1 (4 / 2 - 1), then subject child 7.
                if (!TextUtils.isEmpty(studyBean.getLearningGoal())) {
                    String[] pos = studyBean.getLearningGoal().split(",");
                    for (int i = 0; i < pos.length; i++) {
                        if(TextUtils.isEmpty(pos[i])){
                            continue;
                        }
                        if (pos[i].contains("-")) {
                            int position = Integer.parseInt(pos[i].substring(pos[i].indexOf("-") + 1));
                            // industry codes: 35 is "other", even codes in the second column, odd codes in the first
                            if (position == 35) {
                                ((CheckBox) layout_industry.getChildAt(1)).setChecked(true);
                                // The industry "other" checkbox has just been checked, which shows
                                // edit_industry, so the saved text is visible.
                                edit_industry.setText(studyBean.getIndustrySpecificChineseOther());
                            } else {
                                // Example: code 7 is odd and lands on industry1 child 3 because (7
                                // - 1) / 2 = 3; code 4 is even and lands on industry2 child 1.
                                if (position % 2 == 0) {
                                    ((CheckBox) layout_industry2.getChildAt(position / 2 - 1)).setChecked(true);
                                } else {
                                    ((CheckBox) layout_industry1.getChildAt((position - 1) / 2)).setChecked(true);
                                }
                            }
                        } else {
                            int position = Integer.parseInt(pos[i]);
                            // Codes below 6 map to child code - 1; code 5 therefore checks child
                            // 4, the industry subject.
                            if (position < 6){
                                ((CheckBox) layout_subject.getChildAt(position-1)).setChecked(true);
                            }else if(position>=6){
                                ((CheckBox) layout_subject.getChildAt(position)).setChecked(true);
                                // The subject "other" text is restored when the code equals the
                                // subject layout's child count minus 2.
                                if (position == layout_subject.getChildCount() - 2) {
                                    edit_subject.setText(studyBean.getWantToStudyOther());
                                }
                            }
                        }
                    }
                }
                // Improvement aspects are a comma list. A code is checked as child code - 1 only
                // when it is below the layout's child count. Code 5 maps to child 4, the only
                // aspect box with a listener, so checking it also shows edit_aspect before its
                // text is set.
                if (!TextUtils.isEmpty(studyBean.getWouldImproveAspect())) {
                    String[] pos = studyBean.getWouldImproveAspect().split(",");
                    for (int i = 0; i < pos.length; i++) {
                        if(TextUtils.isEmpty(pos[i])){
                            continue;
                        }
                        int position = Integer.parseInt(pos[i]);
                        if (position < layout_aspect.getChildCount()) {
                            ((CheckBox) layout_aspect.getChildAt(position - 1)).setChecked(true);
                        }
                        if (position == 5) {
                            edit_aspect.setText(studyBean.getWouldImproveAspectOther());
                        }
                    }
                }
                // Goals and requirement are plain text and are filled only when the server sent a
                // non-empty value.
                if (!TextUtils.isEmpty(studyBean.getStudyGoal())) {
                    edit_goals.setText(studyBean.getStudyGoal());
                }
                if (!TextUtils.isEmpty(studyBean.getRequirement())) {
                    // edit_requirement is restored here like edit_goals, but onClick never
                    // requires it.
                    edit_requirement.setText(studyBean.getRequirement());
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; all view lookup waits for onViewCreated.
        return inflater.inflate(R.layout.fragment_lesson_preferences, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text_isupdate = (TextView) view.findViewById(R.id.text_isupdate);
        // The notice is shown when AccountSettingActivity.position is 1, 3 or 4 and hidden for any
        // other value.
        if (AccountSettingActivity.position == 1) {
            text_isupdate.setVisibility(View.VISIBLE);
        } else if (AccountSettingActivity.position == 3) {
            text_isupdate.setVisibility(View.VISIBLE);
        } else if (AccountSettingActivity.position == 4) {
            text_isupdate.setVisibility(View.VISIBLE);
        } else {
            text_isupdate.setVisibility(View.GONE);
        }
        // Every layout and edit field is bound before any listener is set and before initData
        // runs, because onCheckedChanged and message 0x23 use all of them.
        layout_introduction = (LinearLayout) view.findViewById(R.id.layout_introduction);
        layout_smalltalk = (LinearLayout) view.findViewById(R.id.layout_smalltalk);
        layout_correction = (LinearLayout) view.findViewById(R.id.layout_correction);
        layout_characters = (LinearLayout) view.findViewById(R.id.layout_characters);
        layout_pinyin = (LinearLayout) view.findViewById(R.id.layout_pinyin);
        layout_homework = (LinearLayout) view.findViewById(R.id.layout_homework);
        layout_homework_recommended = (LinearLayout) view.findViewById(R.id.layout_homework_recommended);
        layout_encouragement = (LinearLayout) view.findViewById(R.id.layout_encouragement);
        layout_games = (LinearLayout) view.findViewById(R.id.layout_games);
        layout_subject = (LinearLayout) view.findViewById(R.id.layout_subject);
        layout_industry = (LinearLayout) view.findViewById(R.id.layout_industry);
        layout_industry1 = (LinearLayout) view.findViewById(R.id.layout_industry1);
        layout_industry2 = (LinearLayout) view.findViewById(R.id.layout_industry2);
        layout_aspect = (LinearLayout) view.findViewById(R.id.layout_aspect);
        edit_introduction = (EditText) view.findViewById(R.id.edit_introduction);
        edit_smalltalk = (EditText) view.findViewById(R.id.edit_smalltalk);
        edit_correction = (EditText) view.findViewById(R.id.edit_correction);
        edit_characters = (EditText) view.findViewById(R.id.edit_characters);
        edit_pinyin = (EditText) view.findViewById(R.id.edit_pinyin);
        edit_homework = (EditText) view.findViewById(R.id.edit_homework);
        edit_homework_recommended = (EditText) view.findViewById(R.id.edit_homework_recommended);
        edit_encouragement = (EditText) view.findViewById(R.id.edit_encouragement);
        edit_games = (EditText) view.findViewById(R.id.edit_games);
        edit_subject = (EditText) view.findViewById(R.id.edit_subject);
        edit_industry = (EditText) view.findViewById(R.id.edit_industry);
        edit_aspect = (EditText) view.findViewById(R.id.edit_aspect);
        edit_goals = (EditText) view.findViewById(R.id.edit_goals);
        edit_requirement = (EditText) view.findViewById(R.id.edit_requirement);
        // Each group loop stops one short of the child count so the trailing "other" EditText is
        // never cast to CheckBox; every checkbox gets the custom drawable and this fragment as its
        // change listener.
        for (int i = 0; i < layout_introduction.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_introduction.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        for (int i = 0; i < layout_smalltalk.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_smalltalk.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        for (int i = 0; i < layout_correction.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_correction.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        for (int i = 0; i < layout_characters.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_characters.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        for (int i = 0; i < layout_pinyin.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_pinyin.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        // Child 1 of the homework group is the nested recommended layout, not a checkbox, so it is
        // skipped.
        for (int i = 0; i < layout_homework.getChildCount() - 1; i++) {
            if(i==1){
                continue;
            }
            CheckBox checkBox = (CheckBox) layout_homework.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        // The recommended sub-group gets listeners like the top-level groups, so its three options
        // also exclude one another.
        for (int i = 0; i < layout_homework_recommended.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_homework_recommended.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        for (int i = 0; i < layout_encouragement.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_encouragement.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        for (int i = 0; i < layout_games.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_games.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        // Child 5 of the subject group is skipped because it is not a checkbox; this is why
        // subject codes from 6 up equal the child index.
        for (int i = 0; i < layout_subject.getChildCount() - 1; i++) {
            if(i==5){
                continue;
            }
            CheckBox checkBox = (CheckBox) layout_subject.getChildAt(i);
            setDrawableLeft(checkBox);
            checkBox.setOnCheckedChangeListener(this);
        }
        // Industry column boxes get only the drawable: checking them has no side effect, so they
        // need no listener and are read only by onClick and submit.
        for (int i = 0; i < layout_industry1.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) layout_industry1.getChildAt(i);
            setDrawableLeft(checkBox);
        }
        for (int i = 0; i < layout_industry2.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) layout_industry2.getChildAt(i);
            setDrawableLeft(checkBox);
        }
        // Aspect boxes get only the drawable here; the one aspect box that shows a text field is
        // wired separately below.
        for (int i = 0; i < layout_aspect.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_aspect.getChildAt(i);
            setDrawableLeft(checkBox);
        }
        // The industry "other" box is child 1 of layout_industry and lies outside the loops, so
        // its drawable is set here. The lines after this one attach the listener to the boxes that
        // show or hide other views: subject child 4, the subject and industry "other" boxes and
        // aspect child 4.
        CheckBox checkBox = (CheckBox) layout_industry.getChildAt(1);
        setDrawableLeft(checkBox);
        ((CheckBox) layout_subject.getChildAt(4)).setOnCheckedChangeListener(this);
        ((CheckBox) layout_subject.getChildAt(layout_subject.getChildCount() - 2)).setOnCheckedChangeListener(this);
        ((CheckBox) layout_industry.getChildAt(layout_industry.getChildCount() - 2)).setOnCheckedChangeListener(this);
        ((CheckBox) layout_aspect.getChildAt(4)).setOnCheckedChangeListener(this);
        // initData runs last, so message 0x23 always finds every view already bound.
        update = (Button) view.findViewById(R.id.update);
        update.setOnClickListener(this);
        initData();
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds set below decide
     * its 30 by 30 pixel size; each checkbox gets its own drawable from resources.
     */
    public void setDrawableLeft(CheckBox checkBox) {
        Drawable drawable = getResources().getDrawable(R.drawable.select_book_radio);
        drawable.setBounds(0, 0, 30, 30);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding(10);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Finds the changed box by identity and enforces each group's rules. setChecked(false) on
        // a sibling calls this method again with isChecked false, so the "other" branch then hides
        // and clears its field. Example: checking introduction child 0 unchecks child 2, which
        // re-enters here and empties edit_introduction.
        if (layout_introduction.getChildAt(0) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_introduction.getChildAt(1)).setChecked(false);
                ((CheckBox) layout_introduction.getChildAt(2)).setChecked(false);
            }
        } else if (layout_introduction.getChildAt(1) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_introduction.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_introduction.getChildAt(2)).setChecked(false);
            }
        } else if (layout_introduction.getChildAt(2) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_introduction.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_introduction.getChildAt(1)).setChecked(false);
                // The field appears only while its "other" option is checked; isEditOther then
                // requires text in it.
                edit_introduction.setVisibility(View.VISIBLE);
            } else {
                edit_introduction.setVisibility(View.GONE);
                // Clearing the text when hiding keeps a stale "other" entry from being sent,
                // because submit reads every field whether it is visible or not.
                edit_introduction.setText("");
            }
        } else if (layout_smalltalk.getChildAt(0) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_smalltalk.getChildAt(1)).setChecked(false);
                ((CheckBox) layout_smalltalk.getChildAt(2)).setChecked(false);
            }
        } else if (layout_smalltalk.getChildAt(1) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_smalltalk.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_smalltalk.getChildAt(2)).setChecked(false);
            }
        } else if (layout_smalltalk.getChildAt(2) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_smalltalk.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_smalltalk.getChildAt(1)).setChecked(false);
                // Small talk repeats the introduction pattern, with child 2 as its "other" option.
                edit_smalltalk.setVisibility(View.VISIBLE);
            } else {
                edit_smalltalk.setVisibility(View.GONE);
                edit_smalltalk.setText("");
            }
        } else if (layout_correction.getChildAt(0) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_correction.getChildAt(1)).setChecked(false);
                ((CheckBox) layout_correction.getChildAt(2)).setChecked(false);
            }
        } else if (layout_correction.getChildAt(1) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_correction.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_correction.getChildAt(2)).setChecked(false);
            }
        } else if (layout_correction.getChildAt(layout_correction.getChildCount() - 2) == buttonView) {
            if (isChecked) {
                ((CheckBox) layout_correction.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_correction.getChildAt(1)).setChecked(false);
                edit_correction.setVisibility(View.VISIBLE);
            } else {
                edit_correction.setVisibility(View.GONE);
                edit_correction.setText("");
            }
        } else if (layout_characters.getChildAt(0) == buttonView || layout_characters.getChildAt(1) == buttonView || layout_characters.getChildAt(2) == buttonView) {
            // options 0-2 and options 3-4 exclude each other
            if (isChecked) {
                ((CheckBox) layout_characters.getChildAt(3)).setClickable(false);
                ((CheckBox) layout_characters.getChildAt(4)).setClickable(false);
            } else {
                // Options 3 and 4 become clickable again only when none of options 0 to 2 is still
                // checked. setClickable blocks taps but not setChecked, so loading saved codes can
                // still check boxes on either side.
                if (!(((CheckBox) layout_characters.getChildAt(0)).isChecked()) && !(((CheckBox) layout_characters.getChildAt(1)).isChecked())
                        && !(((CheckBox) layout_characters.getChildAt(2)).isChecked())) {
                    ((CheckBox) layout_characters.getChildAt(3)).setClickable(true);
                    ((CheckBox) layout_characters.getChildAt(4)).setClickable(true);
                }
            }
        } else if (layout_characters.getChildAt(3) == buttonView || layout_characters.getChildAt(4) == buttonView) {
            // Checking option 3 or 4 also locks the other box of that pair, so only one of the two
            // can be picked by tapping.
            if (isChecked) {
                ((CheckBox) layout_characters.getChildAt(0)).setClickable(false);
                ((CheckBox) layout_characters.getChildAt(1)).setClickable(false);
                ((CheckBox) layout_characters.getChildAt(2)).setClickable(false);
                if (layout_characters.getChildAt(3) == buttonView) {
                    ((CheckBox) layout_characters.getChildAt(4)).setClickable(false);
                } else {
                    ((CheckBox) layout_characters.getChildAt(3)).setClickable(false);
                }
            } else {
                // Unchecking frees options 0 to 2 only when both 3 and 4 are clear, and in every
                // case frees the partner of the box that changed.
                if (!(((CheckBox) layout_characters.getChildAt(3)).isChecked()) && !(((CheckBox) layout_characters.getChildAt(4)).isChecked())) {
                    ((CheckBox) layout_characters.getChildAt(0)).setClickable(true);
                    ((CheckBox) layout_characters.getChildAt(1)).setClickable(true);
                    ((CheckBox) layout_characters.getChildAt(2)).setClickable(true);
                }
                if (layout_characters.getChildAt(3) == buttonView) {
                    ((CheckBox) layout_characters.getChildAt(4)).setClickable(true);
                } else {
                    ((CheckBox) layout_characters.getChildAt(3)).setClickable(true);
                }
            }
        } else if (layout_characters.getChildAt(5) == buttonView) {
            // Option 5 is the characters "other" box; it belongs to neither exclusive set and can
            // be combined with either.
            if (isChecked) {
                edit_characters.setVisibility(View.VISIBLE);
            } else {
                edit_characters.setVisibility(View.GONE);
                edit_characters.setText("");
            }
        } else if (layout_pinyin.getChildAt(0) == buttonView || layout_pinyin.getChildAt(1) == buttonView || layout_pinyin.getChildAt(2) == buttonView) {
            // Pin yin's four options act like radio buttons; only option 3 has a text field.
            if (isChecked) {
                if (layout_pinyin.getChildAt(0) == buttonView) {
                    ((CheckBox) layout_pinyin.getChildAt(1)).setChecked(false);
                    ((CheckBox) layout_pinyin.getChildAt(2)).setChecked(false);
                    ((CheckBox) layout_pinyin.getChildAt(3)).setChecked(false);
                } else if (layout_pinyin.getChildAt(1) == buttonView) {
                    ((CheckBox) layout_pinyin.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_pinyin.getChildAt(2)).setChecked(false);
                    ((CheckBox) layout_pinyin.getChildAt(3)).setChecked(false);
                } else if (layout_pinyin.getChildAt(2) == buttonView) {
                    ((CheckBox) layout_pinyin.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_pinyin.getChildAt(1)).setChecked(false);
                    ((CheckBox) layout_pinyin.getChildAt(3)).setChecked(false);
                }
            }
        } else if (layout_pinyin.getChildAt(3) == buttonView) {
            // Checking option 3 unchecks the other three, which calls this method again with
            // isChecked false; none of those branches changes edit_pinyin.
            if (isChecked) {
                edit_pinyin.setVisibility(View.VISIBLE);
                ((CheckBox) layout_pinyin.getChildAt(0)).setChecked(false);
                ((CheckBox) layout_pinyin.getChildAt(1)).setChecked(false);
                ((CheckBox) layout_pinyin.getChildAt(2)).setChecked(false);
            } else {
                edit_pinyin.setVisibility(View.GONE);
                edit_pinyin.setText("");
            }
        } else if (layout_homework.getChildAt(0) == buttonView || layout_homework.getChildAt(2) == buttonView || layout_homework.getChildAt(3) == buttonView) {
            // Homework options 0, 2 and 3 exclude one another; option 0 also reveals the
            // recommended sub-group and option 3 the homework text field.
            if (isChecked) {
                if (layout_homework.getChildAt(0) == buttonView) {
                    layout_homework_recommended.setVisibility(View.VISIBLE);
                    ((CheckBox) layout_homework.getChildAt(2)).setChecked(false);
                    ((CheckBox) layout_homework.getChildAt(3)).setChecked(false);
                } else if (layout_homework.getChildAt(2) == buttonView) {
                    ((CheckBox) layout_homework.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_homework.getChildAt(3)).setChecked(false);
                } else if (layout_homework.getChildAt(3) == buttonView) {
                    edit_homework.setVisibility(View.VISIBLE);
                    ((CheckBox) layout_homework.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_homework.getChildAt(2)).setChecked(false);
                }
            } else {
                if (layout_homework.getChildAt(0) == buttonView) {
                    // Unchecking option 0 first clears every recommended box, which in turn hides
                    // and empties edit_homework_recommended, and only then hides the sub-group.
                    for (int i = 0; i < layout_homework_recommended.getChildCount() - 1; i++) {
                        ((CheckBox) layout_homework_recommended.getChildAt(i)).setChecked(false);
                    }
                    layout_homework_recommended.setVisibility(View.GONE);
                } else if (layout_homework.getChildAt(3) == buttonView) {
                    edit_homework.setVisibility(View.GONE);
                    edit_homework.setText("");
                }
            }
        } else if (layout_homework_recommended.getChildAt(0) == buttonView || layout_homework_recommended.getChildAt(1) == buttonView || layout_homework_recommended.getChildAt(2) == buttonView) {
            // The three recommended options exclude one another; child 2 is the sub-group's
            // "other" option with its own text field.
            if (isChecked) {
                if (layout_homework_recommended.getChildAt(0) == buttonView) {
                    ((CheckBox) layout_homework_recommended.getChildAt(1)).setChecked(false);
                    ((CheckBox) layout_homework_recommended.getChildAt(2)).setChecked(false);
                } else if (layout_homework_recommended.getChildAt(1) == buttonView) {
                    ((CheckBox) layout_homework_recommended.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_homework_recommended.getChildAt(2)).setChecked(false);
                } else if (layout_homework_recommended.getChildAt(2) == buttonView) {
                    ((CheckBox) layout_homework_recommended.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_homework_recommended.getChildAt(1)).setChecked(false);
                    edit_homework_recommended.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_homework_recommended.getChildAt(2) == buttonView) {
                    edit_homework_recommended.setVisibility(View.GONE);
                    edit_homework_recommended.setText("");
                }
            }
        } else if (layout_encouragement.getChildAt(0) == buttonView || layout_encouragement.getChildAt(1) == buttonView || layout_encouragement.getChildAt(2) == buttonView) {
            // Encouragement uses the same three-option pattern, with child 2 as "other".
            if (isChecked) {
                if (layout_encouragement.getChildAt(0) == buttonView) {
                    ((CheckBox) layout_encouragement.getChildAt(1)).setChecked(false);
                    ((CheckBox) layout_encouragement.getChildAt(2)).setChecked(false);
                } else if (layout_encouragement.getChildAt(1) == buttonView) {
                    ((CheckBox) layout_encouragement.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_encouragement.getChildAt(2)).setChecked(false);
                } else if (layout_encouragement.getChildAt(2) == buttonView) {
                    ((CheckBox) layout_encouragement.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_encouragement.getChildAt(1)).setChecked(false);
                    edit_encouragement.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_encouragement.getChildAt(2) == buttonView) {
                    edit_encouragement.setVisibility(View.GONE);
                    edit_encouragement.setText("");
                }
            }
        } else if (layout_games.getChildAt(0) == buttonView || layout_games.getChildAt(1) == buttonView || layout_games.getChildAt(2) == buttonView) {
            // Games use the same three-option pattern, with child 2 as "other".
            if (isChecked) {
                if (layout_games.getChildAt(0) == buttonView) {
                    ((CheckBox) layout_games.getChildAt(1)).setChecked(false);
                    ((CheckBox) layout_games.getChildAt(2)).setChecked(false);
                } else if (layout_games.getChildAt(1) == buttonView) {
                    ((CheckBox) layout_games.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_games.getChildAt(2)).setChecked(false);
                } else if (layout_games.getChildAt(2) == buttonView) {
                    ((CheckBox) layout_games.getChildAt(0)).setChecked(false);
                    ((CheckBox) layout_games.getChildAt(1)).setChecked(false);
                    edit_games.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_games.getChildAt(2) == buttonView) {
                    edit_games.setVisibility(View.GONE);
                    edit_games.setText("");
                }
            }
        } else if (layout_subject.getChildAt(4) == buttonView) {
            // Subject child 4 toggles the industry section; unchecking it clears both industry
            // columns and the industry "other" box, so the section reopens empty.
            if (isChecked) {
                layout_industry.setVisibility(View.VISIBLE);
            } else {
                layout_industry.setVisibility(View.GONE);
                for (int i = 0; i < layout_industry1.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) layout_industry1.getChildAt(i);
                    checkBox.setChecked(false);
                }
                for (int i = 0; i < layout_industry2.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) layout_industry2.getChildAt(i);
                    checkBox.setChecked(false);
                }
                ((CheckBox) layout_industry.getChildAt(1)).setChecked(false);
            }
        } else if (layout_subject.getChildAt(layout_subject.getChildCount() - 2) == buttonView) {
            // The subject "other" box is the second-to-last child of the subject layout.
            if (isChecked) {
                edit_subject.setVisibility(View.VISIBLE);
            } else {
                edit_subject.setVisibility(View.GONE);
                edit_subject.setText("");
            }
        } else if (layout_industry.getChildAt(layout_industry.getChildCount() - 2) == buttonView) {
            // The industry "other" box is found as the second-to-last child of layout_industry.
            if (isChecked) {
                edit_industry.setVisibility(View.VISIBLE);
            } else {
                edit_industry.setVisibility(View.GONE);
                edit_industry.setText("");
            }
        } else if (layout_aspect.getChildAt(4) == buttonView) {
            // Aspect child 4 is the aspect "other" option; the other aspect boxes have no listener
            // and can be combined freely.
            if (isChecked) {
                edit_aspect.setVisibility(View.VISIBLE);
            } else {
                edit_aspect.setVisibility(View.GONE);
                edit_aspect.setText("");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Validates before submitting: each group's flag turns true once a box is checked, but
        // choosing that group's "other" option with empty text sets the flag back to false.
        if (v.getId() == R.id.update) {
            boolean introductionChosen = false;
            boolean smallTalkChosen = false;
            boolean correctionChosen = false;
            boolean charactersChosen = false;
            boolean pinyinChosen = false;
            boolean homeworkChosen = false;
            boolean encouragementChosen = false;
            boolean gamesChosen = false;
            // true when the industry subject is chosen without any industry
            boolean industryMissing = false;
            boolean aspectChosen = false;
            boolean subjectChosen = false;
            for (int i = 0; i < layout_introduction.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_introduction.getChildAt(i);
                if (checkBox.isChecked()) {
                    introductionChosen = true;
                    if (i == 2) {
                        // Because the introduction options exclude one another, this test on child
                        // 2 decides the flag whenever that option is checked.
                        introductionChosen = TextUtils.isEmpty(edit_introduction.getText()) ? false : true;
                    }
                }
            }
            for (int i = 0; i < layout_smalltalk.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_smalltalk.getChildAt(i);
                if (checkBox.isChecked()) {
                    smallTalkChosen = true;
                    if (i == 2) {
                        smallTalkChosen = TextUtils.isEmpty(edit_smalltalk.getText()) ? false : true;
                    }
                }
            }
            for (int i = 0; i < layout_correction.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_correction.getChildAt(i);
                if (checkBox.isChecked()) {
                    correctionChosen = true;
                    if (i == 2) {
                        correctionChosen = TextUtils.isEmpty(edit_correction.getText()) ? false : true;
                    }
                }
            }
            // Several character boxes may be checked; child 5 is the last box the loop reaches, so
            // when it is checked its text test decides the flag.
            for (int i = 0; i < layout_characters.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_characters.getChildAt(i);
                if (checkBox.isChecked()) {
                    charactersChosen = true;
                    if (i == 5) {
                        charactersChosen = TextUtils.isEmpty(edit_characters.getText()) ? false : true;
                    }
                }
            }
            for (int i = 0; i < layout_pinyin.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_pinyin.getChildAt(i);
                if (checkBox.isChecked()) {
                    pinyinChosen = true;
                    // Pin yin's "other" option is child 3, one later than in the three-option
                    // groups.
                    if (i == 3) {
                        pinyinChosen = TextUtils.isEmpty(edit_pinyin.getText()) ? false : true;
                    }
                }
            }
            // For homework, child 0 counts only if the nested recommended "other" box (child 2 of
            // the layout at child 1) is unchecked or has text; otherwise the loop stops with the
            // flag false. Child 3 needs text in edit_homework.
            for (int i = 0; i < layout_homework.getChildCount() - 1; i++) {
                if (i == 1) {
                    continue;
                }
                CheckBox checkBox = (CheckBox) layout_homework.getChildAt(i);
                if (checkBox.isChecked()) {
                    homeworkChosen = true;
                    if (i == 0) {
                        LinearLayout linearLayout = (LinearLayout) layout_homework.getChildAt(i + 1);
                        CheckBox checkBox1 = (CheckBox) linearLayout.getChildAt(2);
                        if (checkBox1.isChecked() && TextUtils.isEmpty(edit_homework_recommended.getText())) {
                            homeworkChosen = false;
                            break;
                        }
                    } else if (i == 3) {
                        homeworkChosen = TextUtils.isEmpty(edit_homework.getText()) ? false : true;
                    }
                }
            }
            for (int i = 0; i < layout_encouragement.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_encouragement.getChildAt(i);
                if (checkBox.isChecked()) {
                    encouragementChosen = true;
                    if (i == 2) {
                        encouragementChosen = TextUtils.isEmpty(edit_encouragement.getText()) ? false : true;
                    }
                }
            }
            for (int i = 0; i < layout_games.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_games.getChildAt(i);
                if (checkBox.isChecked()) {
                    // An empty games "other" field breaks out with gamesChosen still false, which
                    // blocks the submit.
                    if (i == 2 && TextUtils.isEmpty(edit_games.getText())) {
                        encouragementChosen = false;
                        break;
                    }
                    gamesChosen = true;
                }
            }
            // Subject child 4 also sets industryMissing: it becomes true only when no box in
            // either industry column is checked and the industry "other" box is clear. Example:
            // child 4 checked with nothing below it gives true, and onClick shows the
            // select_subject dialog.
            for (int i = 0; i < layout_subject.getChildCount() - 1; i++) {
                if (i == 5) {
                    continue;
                }
                CheckBox checkBox = (CheckBox) layout_subject.getChildAt(i);
                if (checkBox.isChecked()) {
                    if (i == 4) {
                        boolean industry1Checked = false;
                        for (int g = 0; g < layout_industry1.getChildCount(); g++) {
                            CheckBox checkBox2 = (CheckBox) layout_industry1.getChildAt(g);
                            if (checkBox2.isChecked()) {
                                industry1Checked = true;
                            }
                        }
                        boolean industry2Checked = false;
                        for (int g = 0; g < layout_industry2.getChildCount(); g++) {
                            CheckBox checkBox3 = (CheckBox) layout_industry2.getChildAt(g);
                            if (checkBox3.isChecked()) {
                                industry2Checked = true;
                            }
                        }
                        industryMissing = (industry1Checked == false && industry2Checked == false) ? true : false;
                        CheckBox checkBox4 = (CheckBox) layout_industry.getChildAt(1);
                        // A checked industry "other" box satisfies the industry requirement on its
                        // own.
                        industryMissing = checkBox4.isChecked() ? false : industryMissing;
                        subjectChosen = true;
                    } else {
                        // Checking child 23 with an empty edit_subject stops the loop with
                        // subjectChosen false.
                        if (i == 23 && TextUtils.isEmpty(edit_subject.getText())) {
                            subjectChosen = false;
                            break;
                        }
                        subjectChosen = true;
                    }
                }
            }
            // Aspect child 4 is the "other" option; since it is the last box the loop reaches, its
            // text test decides the flag when it is checked.
            for (int i = 0; i < layout_aspect.getChildCount() - 1; i++) {
                CheckBox checkBox = (CheckBox) layout_aspect.getChildAt(i);
                if (checkBox.isChecked()) {
                    aspectChosen = true;
                    if (i == 4) {
                        aspectChosen = TextUtils.isEmpty(edit_aspect.getText()) ? false : true;
                    }
                }
            }
            // The dialogs are tried in a fixed order: empty goals first, then an industry subject
            // without an industry, then a visible but empty "other" field, and only then the ten
            // group flags.
            if (TextUtils.isEmpty(edit_goals.getText())) {
                DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.fill_goals));
            } else if (industryMissing == true) {
                DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_subject));
            } else {
                if (!isEditOther()) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.please_fill_preference));
                } else {
                    // Every one of the ten groups must pass; a single false flag shows the
                    // select_preference dialog and nothing is sent.
                    if(introductionChosen==true&&smallTalkChosen==true&&correctionChosen==true&&charactersChosen==true&&pinyinChosen==true&&homeworkChosen==true&&encouragementChosen==true&&gamesChosen==true&&aspectChosen==true&&subjectChosen==true){
                        submit();
                    }else{
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.select_preference));
                    }
                }
            }

        }
    }

    /**
     * Folds every "other" EditText into one result: a visible field with empty text makes it
     * false, and a hidden field is ignored. The listeners hide and clear a field when its option
     * is unchecked, so a visible field normally means its option is chosen. The fields are read by
     * child position, so these indexes must match the layout.
     */
    public boolean isEditOther() {
        boolean allFilled = true;
        EditText introductionOther = (EditText) layout_introduction.getChildAt(3);
        // This first test starts the fold and does not depend on allFilled's starting value.
        allFilled = (introductionOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(introductionOther.getText()) == false ? true : false) : true;
        EditText smallTalkOther = (EditText) layout_smalltalk.getChildAt(3);
        allFilled = (smallTalkOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(smallTalkOther.getText()) == false ? allFilled : false) : allFilled;
        EditText correctionOther = (EditText) layout_correction.getChildAt(3);
        allFilled = (correctionOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(correctionOther.getText()) == false ? allFilled : false) : allFilled;
        EditText charactersOther = (EditText) layout_characters.getChildAt(6);
        allFilled = (charactersOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(charactersOther.getText()) == false ? allFilled : false) : allFilled;
        EditText pinyinOther = (EditText) layout_pinyin.getChildAt(4);
        allFilled = (pinyinOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(pinyinOther.getText()) == false ? allFilled : false) : allFilled;
        EditText recommendedOther = (EditText) layout_homework_recommended.getChildAt(3);
        allFilled = (recommendedOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(recommendedOther.getText()) == false ? allFilled : false) : allFilled;
        // The homework and subject fields are taken as the last child of their layouts rather than
        // at a fixed index.
        EditText homeworkOther = (EditText) layout_homework.getChildAt(layout_homework.getChildCount() - 1);
        allFilled = (homeworkOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(homeworkOther.getText()) == false ? allFilled : false) : allFilled;
        EditText encouragementOther = (EditText) layout_encouragement.getChildAt(3);
        allFilled = (encouragementOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(encouragementOther.getText()) == false ? allFilled : false) : allFilled;
        EditText gamesOther = (EditText) layout_games.getChildAt(3);
        allFilled = (gamesOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(gamesOther.getText()) == false ? allFilled : false) : allFilled;
        EditText industryOther = (EditText) layout_industry.getChildAt(2);
        allFilled = (industryOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(industryOther.getText()) == false ? allFilled : false) : allFilled;
        EditText subjectOther = (EditText) layout_subject.getChildAt(layout_subject.getChildCount() - 1);
        allFilled = (subjectOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(subjectOther.getText()) == false ? allFilled : false) : allFilled;
        EditText aspectOther = (EditText) layout_aspect.getChildAt(5);
        allFilled = (aspectOther.getVisibility() == View.VISIBLE) ? (TextUtils.isEmpty(aspectOther.getText()) == false ? allFilled : false) : allFilled;
        return allFilled;
    }

    /**
     * Requests the saved preferences with an empty body and the stored token; the inherited
     * progressDialog covers the form until either callback dismisses it.
     */
    public void initData() {
        progressDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSON_PRE, token, hashMap, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                if (json != null) {
                    // Only a reply whose code is "000000" fills the form: studyBean is parsed from
                    // data.studentStudyInfo and applied through message 0x23 on the main thread.
                    // Any other code leaves the form blank.
                    if (json.getString("code").equals("000000")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        studyBean = JSON.parseObject(jsonObject.getString("studentStudyInfo"), StudyInfoBean.class);
                        mHandler.sendEmptyMessage(0x23);
                    }
                }
            }

            @Override
            public void onError(String status, String message) {
                // A failed load only removes the progress dialog; the form stays blank and the
                // notice keeps the visibility set in onViewCreated.
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Encodes every group in the format message 0x23 parses: single-choice groups as one code with
     * no separator, multi-choice groups as comma lists with the trailing comma removed. Each
     * "other" text is sent even when empty.
     */
    public void submit() {
        progressDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        // Every update request carries checkStudentInformationStatus set to "0".
        hashMap.put("checkStudentInformationStatus", "0");
        String introductions = "";
        // Codes are child index + 1; since the group is exclusive this gives one digit such as
        // "2", or an empty string when nothing is checked.
        for (int i = 0; i < layout_introduction.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_introduction.getChildAt(i);
            if (checkBox.isChecked()) {
                introductions = introductions + (i + 1);
            }
        }
        hashMap.put("introduction", introductions);
        hashMap.put("introductionOther", edit_introduction.getText().toString());
        String smallTalks = "";
        for (int i = 0; i < layout_smalltalk.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_smalltalk.getChildAt(i);
            if (checkBox.isChecked()) {
                smallTalks = smallTalks + (i + 1);
            }
        }
        hashMap.put("smallTalk", smallTalks);
        hashMap.put("smallTalkOther", edit_smalltalk.getText().toString());
        String corrections = "";
        for (int i = 0; i < layout_correction.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_correction.getChildAt(i);
            if (checkBox.isChecked()) {
                corrections = corrections + (i + 1);
            }
        }
        hashMap.put("correction", corrections);
        hashMap.put("correctionOther", edit_correction.getText().toString());
        String chineseCharacters = "";
        for (int i = 0; i < layout_characters.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_characters.getChildAt(i);
            if (checkBox.isChecked()) {
                // Example: children 0 and 5 checked give "1,6,", which the next step trims to
                // "1,6".
                chineseCharacters = chineseCharacters + (i + 1) + ",";
            }
        }
        chineseCharacters = !TextUtils.isEmpty(chineseCharacters) ? chineseCharacters.substring(0, chineseCharacters.length() - 1) : chineseCharacters;
        hashMap.put("chineseCharacters", chineseCharacters);
        hashMap.put("chineseCharactersOther", edit_characters.getText().toString());
        String pinYins = "";
        for (int i = 0; i < layout_pinyin.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_pinyin.getChildAt(i);
            if (checkBox.isChecked()) {
                pinYins = pinYins + (i + 1);
            }
        }
        hashMap.put("pinYin", pinYins);
        hashMap.put("pinYinOther", edit_pinyin.getText().toString());
        String homeWork = "";
        // Homework entries: child 0 adds "1," plus "1-n," for each checked recommended box n,
        // while children 2 and 3 add their own index as the code. Example: child 0 with
        // recommended child 2 gives "1,1-3,", trimmed to "1,1-3".
        for (int i = 0; i < layout_homework.getChildCount() - 1; i++) {
            if (i == 1) {
                continue;
            }
            CheckBox checkBox = (CheckBox) layout_homework.getChildAt(i);
            if (checkBox.isChecked()) {
                if (i == 0) {
                    int j = i + 1;
                    homeWork = homeWork + j + ",";
                    for (int g = 0; g < layout_homework_recommended.getChildCount() - 1; g++) {
                        CheckBox checkBox1 = (CheckBox) layout_homework_recommended.getChildAt(g);
                        if (checkBox1.isChecked()) {
                            homeWork = homeWork + j + "-" + (g + 1) + ",";
                        }
                    }
                } else {
                    homeWork = homeWork + i + ",";
                }

            }
        }
        // The trailing comma is cut without an emptiness check; onClick calls submit only after a
        // homework box is checked, so on that path the string is never empty.
        homeWork = homeWork.substring(0, homeWork.length() - 1);
        hashMap.put("homeWork", homeWork);
        hashMap.put("homeWorkOther", edit_homework.getText().toString());
        // The recommended "other" text travels as feedBackHomeworkOther, the key the loader reads
        // back into edit_homework_recommended.
        hashMap.put("feedBackHomeworkOther", edit_homework_recommended.getText().toString());
        String encouragements = "";
        for (int i = 0; i < layout_encouragement.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_encouragement.getChildAt(i);
            if (checkBox.isChecked()) {
                encouragements = encouragements + (i + 1);
            }
        }
        hashMap.put("encouragement", encouragements);
        hashMap.put("encouragementOther", edit_encouragement.getText().toString());
        String games = "";
        for (int i = 0; i < layout_games.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_games.getChildAt(i);
            if (checkBox.isChecked()) {
                games = games + (i + 1);
            }
        }
        hashMap.put("games", games);
        hashMap.put("gamesOther", edit_games.getText().toString());
        // Subject codes: children 0 to 3 send index + 1, children from 6 up send the index itself,
        // and child 4 sends 5 followed by its industry entries. Example: child 4 with industry1
        // child 1 and industry2 child 0 checked gives "5,5-3,5-2," before trimming.
        String learningGoal = "";
        for (int i = 0; i < layout_subject.getChildCount() - 1; i++) {
            if (i == 5) {
                continue;
            }
            CheckBox checkBox = (CheckBox) layout_subject.getChildAt(i);
            if (checkBox.isChecked()) {
                if (i == 4) {
                    // industry codes: odd in the first column, even in the second, 35 for "other"
                    learningGoal = learningGoal + (i + 1) + ",";
                    for (int g = 0; g < layout_industry1.getChildCount(); g++) {
                        CheckBox checkBox1 = (CheckBox) layout_industry1.getChildAt(g);
                        if (checkBox1.isChecked()) {
                            // First-column child g sends 2g + 1, so child 0 is 1 and child 1 is 3.
                            learningGoal = learningGoal + (i + 1) + "-" + (g * 2 + 1) + ",";
                        }
                    }
                    for (int g = 0; g < layout_industry2.getChildCount(); g++) {
                        CheckBox checkBox1 = (CheckBox) layout_industry2.getChildAt(g);
                        if (checkBox1.isChecked()) {
                            // Second-column child g sends 2g + 2, so child 0 is 2 and child 1 is
                            // 4.
                            learningGoal = learningGoal + (i + 1) + "-" + (g * 2+2) + ",";
                        }
                    }
                    CheckBox checkBox2 = (CheckBox) layout_industry.getChildAt(1);
                    // The industry "other" box is appended last as "5-35".
                    learningGoal = checkBox2.isChecked() ? learningGoal + (i + 1) + "-35," : learningGoal;
                }else if(i<4){
                    learningGoal = learningGoal + (i+1) + ",";
                } else {
                    learningGoal = learningGoal + i + ",";
                }
            }
        }
        learningGoal = !TextUtils.isEmpty(learningGoal) ? learningGoal.substring(0, learningGoal.length() - 1) : learningGoal;
        hashMap.put("learningGoal", learningGoal);
        hashMap.put("industrySpecificChineseOther", edit_industry.getText().toString());
        hashMap.put("wantToStudyOther", edit_subject.getText().toString());
        String wouldImproveAspect = "";
        // Aspects are a comma list of index + 1, trimmed like the characters list.
        for (int i = 0; i < layout_aspect.getChildCount() - 1; i++) {
            CheckBox checkBox = (CheckBox) layout_aspect.getChildAt(i);
            if (checkBox.isChecked()) {
                wouldImproveAspect = wouldImproveAspect + (i + 1) + ",";
            }
        }
        wouldImproveAspect = !TextUtils.isEmpty(wouldImproveAspect) ? wouldImproveAspect.substring(0, wouldImproveAspect.length() - 1) : wouldImproveAspect;
        hashMap.put("wouldImproveAspect", wouldImproveAspect);
        hashMap.put("wouldImproveAspectOther", edit_aspect.getText().toString());
        // The goals and requirement text is sent as typed, without trimming.
        hashMap.put("studyGoal", edit_goals.getText().toString());
        hashMap.put("requirement", edit_requirement.getText().toString());
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        // A reply code of "000000" posts 0x24; any other code or a transport error posts 0x25, and
        // a reply that parses to null only dismisses the dialog.
        HttpClient.getInstance(getActivity()).post(HttpApi.UPDATE_PRE, token, hashMap, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                if (json != null) {
                    if (json.getString("code").equals("000000")) {
                        mHandler.sendEmptyMessage(0x24);
                    } else {
                        mHandler.sendEmptyMessage(0x25);
                    }
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // The progress dialog is dismissed before the failure message is posted, so the
                // toast appears over the form.
                mHandler.sendEmptyMessage(0x25);
            }
        });
    }
}
