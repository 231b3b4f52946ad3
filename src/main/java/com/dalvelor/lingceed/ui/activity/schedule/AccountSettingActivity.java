/*
 * Hosts four account-setting pages in a swipeable pager under a strip of radio-button tabs.
 * Checking a tab shows its underline view and moves the pager, and selecting a page checks the
 * matching tab. The launching intent's "position" picks the first tab and decides how back
 * behaves, and "noChange" locks both the pager and the tabs in place. For positions 1 to 4, back
 * needs two presses within 2000 ms and then ends the process. The title's back button at any
 * position other than 0 clears the stored token and user id and opens MainActivity.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.adapter.PageFragmentAdapter;
import com.dalvelor.lingceed.ui.fragment.ChangePasswordFragment;
import com.dalvelor.lingceed.ui.fragment.LessonPreferencesFragment;
import com.dalvelor.lingceed.ui.fragment.PersonalInformationFragment;
import com.dalvelor.lingceed.ui.fragment.SchedulingPreferencesFragment;
import com.dalvelor.lingceed.ui.widget.ScrollableViewPager;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Underlines under the four tabs; the check listener keeps exactly one of them visible, the
     * one matching the checked radio button. view_interval is only hidden.
     */
    private View view_lines1,view_lines2,view_lines3,view_lines4,view_interval;

    private RadioGroup rgGroup = null;
    private ScrollableViewPager viewPager;
    private PageFragmentAdapter adapter = null;
    /**
     * Static, so every instance shares it: each onCreate overwrites it, and onClick, onBackPressed
     * and onKeyDown read whatever the latest instance set.
     */
    public static int position;
    /**
     * When true, neither swiping nor tapping can change the tab, which holds the user on the page
     * that position picked.
     */
    private boolean noChange = false;
    /**
     * Set on the UI thread and cleared on the Timer thread two seconds later, hence volatile.
     */
    private volatile boolean isExit;
    private List<Fragment> fragmentList = new ArrayList<>();
    private LingCeedApplication application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_account_settings);

        application = LingCeedApplication.getApplication();
        Intent intent = getIntent();
        // A missing extra gives 0, the entry that allows normal back and a plain finish from the
        // title button.
        position = intent.getIntExtra("position",0);
        noChange = intent.getBooleanExtra("noChange",false);
        initView();
        // Positions 1 to 3 get a one-button dialog asking for updated information; position 4 gets
        // no dialog but still gets the double-press back.
        if(position==1||position==2||position==3){
            DialogUtils.showSingleButtonDialog(AccountSettingActivity.this, false, getResources().getString(R.string.confirm), null, getResources().getString(R.string.update_your_information));
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.account_settings);
        view_interval = findViewById(R.id.view_interval);
        view_interval.setVisibility(View.GONE);

        view_lines1 = findViewById(R.id.view_lines1);
        view_lines2 = findViewById(R.id.view_lines2);
        view_lines3 = findViewById(R.id.view_lines3);
        view_lines4 = findViewById(R.id.view_lines4);

        rgGroup = (RadioGroup) super.findViewById(R.id.rgChannel);
        // Tabs start unclickable; the noChange block at the end of this method sets their final
        // clickability.
        for (int i = 0; i < rgGroup.getChildCount(); i++) {
            final RadioButton radioButton = (RadioButton) rgGroup.getChildAt(i);
            radioButton.setClickable(false);
        }

        viewPager = (ScrollableViewPager) super.findViewById(R.id.viewPager);
        // Registered before setTab below, so the first check already draws the underline and moves
        // the pager.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    view_lines1.setVisibility(View.VISIBLE);
                    view_lines2.setVisibility(View.INVISIBLE);
                    view_lines3.setVisibility(View.INVISIBLE);
                    view_lines4.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.radio2) {
                    view_lines2.setVisibility(View.VISIBLE);
                    view_lines1.setVisibility(View.INVISIBLE);
                    view_lines3.setVisibility(View.INVISIBLE);
                    view_lines4.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(1);
                } else if (checkedId == R.id.radio3) {
                    view_lines3.setVisibility(View.VISIBLE);
                    view_lines1.setVisibility(View.INVISIBLE);
                    view_lines2.setVisibility(View.INVISIBLE);
                    view_lines4.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(2);
                } else {
                    view_lines4.setVisibility(View.VISIBLE);
                    view_lines1.setVisibility(View.INVISIBLE);
                    view_lines2.setVisibility(View.INVISIBLE);
                    view_lines3.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(3);
                }
            }
        });
        viewPager.setOnPageChangeListener(this);
        // The adapter must be set before setTab, because the check listener calls setCurrentItem
        // on the pager.
        initViewPager();
        // Maps position to a tab index: 0 and 1 give 0, 2 gives 1, 3 gives 2, 4 gives 1. For
        // example, position 3 gives setTab(2), which shows the lesson preferences page.
        switch (position) {
            case 0:
                setTab(0);
                break;
            case 4:
                setTab(1);
                break;
            default:
                setTab(position-1);
                break;
        }
        if(noChange){
            viewPager.setCanScrollble(false);
            for (int i = 0; i < rgGroup.getChildCount(); i++) {
                final RadioButton radioButton = (RadioButton) rgGroup.getChildAt(i);
                radioButton.setClickable(false);
            }
        }else {
            viewPager.setCanScrollble(true);
            for (int i = 0; i < rgGroup.getChildCount(); i++) {
                final RadioButton radioButton = (RadioButton) rgGroup.getChildAt(i);
                radioButton.setClickable(true);
            }
        }
    }

    private void initViewPager() {
        PersonalInformationFragment personalInformation = new PersonalInformationFragment();
        SchedulingPreferencesFragment schedulingPreferences = new SchedulingPreferencesFragment();
        LessonPreferencesFragment lessonPreferences = new LessonPreferencesFragment();
        ChangePasswordFragment changePassword = new ChangePasswordFragment();
        // List order is tab order: index 0 personal information, 1 scheduling preferences, 2
        // lesson preferences, 3 change password.
        fragmentList.add(personalInformation);
        fragmentList.add(schedulingPreferences);
        fragmentList.add(lessonPreferences);
        fragmentList.add(changePassword);
        // The adapter gets this same list, so the list's order fixes which page each tab index
        // shows.
        adapter = new PageFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Position 0 only closes this screen; any other position clears the stored token
                // and user id first, then opens MainActivity with checkPosition 3.
                if (position == 0) {
                    AppManager.getInstance().finishActivity(this);
                } else {
                    application.getmPreferences().setToken("");
                    application.getmPreferences().setUserId("");
                    Intent intent = new Intent(AccountSettingActivity.this,MainActivity.class);
                    intent.putExtra("checkPosition",3);
                    startActivity(intent);
                    AppManager.getInstance().finishActivity();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // A swipe lands here; setTab checks the radio button, whose listener then asks the pager
        // for the page it already shows, so the cycle stops there.
        setTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * type must be a valid child index of the radio group; checking a button fires the group's
     * listener unless that button is already checked.
     */
    public void setTab(int type) {
        ((RadioButton) rgGroup.getChildAt(type)).setChecked(true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Positions 1 to 4 can't simply go back; the first press only warns.
        if (position == 1||position==2||position==3||position==4) {
            exitBy2Click();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key for positions 1 to 4, so the default back
            // handling does not also run for that press.
            if (position == 1||position==2||position==3||position==4) {
                exitBy2Click();
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Two presses within 2000 ms: the first sets isExit, shows a toast and starts a one-shot Timer
     * that clears the flag. A second press while the flag is still set finishes activities through
     * AppManager and ends the process with System.exit(0). Each warning press makes a new Timer.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast(AccountSettingActivity.this, getResources().getString(R.string.press_exit));
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the UI thread; the timer ends with its task.
                    isExit = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            AppManager.getInstance().finishActivity();
            System.exit(0);
        }
    }
}
