/*
 * Hosts the four bottom tabs (home, receive, study, login), each a LinearLayout paired by index
 * with a fragment in frame_layout_main. A fragment is added to the FragmentManager the first time
 * its tab is selected and is afterwards only shown or hidden, and map records per index whether
 * that add has happened. map is saved under keys "0" to "3". After recreation, onCreate rebuilds
 * fragmentList from the fragments the FragmentManager restored, and initView fills the remaining
 * slots with fresh instances. Every tab switch goes through setTab, which updates labels and
 * selection and then calls selectFragment.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.fragment.HomeFragment;
import com.dalvelor.lingceed.ui.fragment.LoginFragment;
import com.dalvelor.lingceed.ui.fragment.ReceiveFragment;
import com.dalvelor.lingceed.ui.fragment.StudyFragment;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    private FragmentManager fm;
    /**
     * These instances are built with the activity; after recreation each is used only for a tab
     * whose saved map entry is false.
     */
    private HomeFragment homeFragment = HomeFragment.newInstance();
    private ReceiveFragment receiveFragment = ReceiveFragment.newInstance();
    private StudyFragment studyFragment = StudyFragment.newInstance(false);
    private LoginFragment loginFragment = LoginFragment.newInstance();

    private TextView text_home, text_receive, text_study, text_login;
    /**
     * map goes from tab index to whether that tab's fragment is already in the FragmentManager; it
     * decides add versus show in selectFragment.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<LinearLayout> layoutList = new ArrayList<>();
    /**
     * page is the selected tab index, taken from the checkPosition extra and updated by every
     * setTab call.
     */
    private int page = 0;
    private LinearLayout one, two, three, four;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);

        // The extra defaults to -1, so only a non-negative value overrides tab 0; for example,
        // checkPosition 2 opens the study tab.
        if (getIntent() != null && getIntent().getIntExtra("checkPosition", -1) > -1) {
            page = getIntent().getIntExtra("checkPosition", -1);
        }

       fm = getSupportFragmentManager();


        if (savedInstanceState != null) {
            // The saved flags are restored first, so initView knows which tabs already have a
            // fragment in the FragmentManager.
            map.put(0, savedInstanceState.getBoolean("0", false));
            map.put(1, savedInstanceState.getBoolean("1", false));
            map.put(2, savedInstanceState.getBoolean("2", false));
            map.put(3, savedInstanceState.getBoolean("3", false));
            List<Fragment> fragments = fm.getFragments();
            fragmentList.clear();
            if (fragments != null && fragments.size() > 0) {
                // Restored fragments come back in no set order, so each is placed by type into
                // home, receive, study, login order. For example, [Study, Home] becomes [Study],
                // then Home goes to index 0, giving [Home, Study].
                for (Fragment f : fragments) {
                    if (f instanceof HomeFragment) {
                        if (fragmentList.size() > 0) {
                            fragmentList.add(0, f);
                        } else {
                            fragmentList.add(f);
                        }
                    } else if (f instanceof ReceiveFragment) {
                        if (fragmentList.size() > 0 && fragmentList.get(0) instanceof HomeFragment) {
                            fragmentList.add(1, f);
                        } else {
                            fragmentList.add(0, f);
                        }
                    } else if (f instanceof  StudyFragment) {
                        if (fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1) instanceof LoginFragment) {
                            fragmentList.add(fragmentList.size() - 1, f);
                        } else {
                            fragmentList.add(f);
                        }
                    } else if (f instanceof LoginFragment) {
                        // Login goes to index 4 only when four fragments are already listed;
                        // otherwise it is appended after whatever was restored.
                        if (fragmentList.size() > 3) {
                            fragmentList.add(4, f);
                        } else {
                            fragmentList.add(f);
                        }
                    }
                }
            }
        }

        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initData fills map for indexes 0 to 3, so each map.get(i) here finds an entry once
        // initView has run.
        for (int i = 0; i < layoutList.size(); i++) {
            outState.putBoolean(String.valueOf(i), map.get(i));
        }
    }

    private void initView() {
        text_home = (TextView) findViewById(R.id.text_home);
        text_receive = (TextView) findViewById(R.id.text_receive);
        text_study = (TextView) findViewById(R.id.text_study);
        text_login = (TextView) findViewById(R.id.text_login);
        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);

        layoutList.add(one);
        layoutList.add(two);
        layoutList.add(three);
        layoutList.add(four);

        // After a restore, only tabs saved as not yet added get a fresh instance at their index.
        // If tabs 0 and 2 were added, [Home, Study] gets Receive at 1 and Login at 3, giving
        // [Home, Receive, Study, Login].
        if (map.size() != 0) {
            if (!map.get(0)) {
                fragmentList.add(0, homeFragment);
            }
            if (!map.get(1)) {
                fragmentList.add(1, receiveFragment);
            }
            if (!map.get(2)) {
                fragmentList.add(2, studyFragment);
            }
            if (!map.get(3)) {
                fragmentList.add(3, loginFragment);
            }
        }else {
            fragmentList.add(0, homeFragment);
            fragmentList.add(1, receiveFragment);
            fragmentList.add(2, studyFragment);
            fragmentList.add(3, loginFragment);
        }

        initData(page);

    }

    /**
     * Puts false into map for any index that has no entry, gives each tab layout a listener bound
     * to its index, and then hands off to setTab. The black color set here is replaced by setTab's
     * own coloring.
     */
    private void initData(final int check) {
        for (int i = 0; i < layoutList.size(); i++) {
            layoutList.get(i).setSelected(false);
            if (!map.containsKey(i)) {
                map.put(i, false);
            }
            if (i == check) {
                layoutList.get(i).setSelected(true);
                if (i == 0) {
                    text_home.setTextColor(getResources().getColor(R.color.black_28));
                } else if (i == 1) {
                    text_receive.setTextColor(getResources().getColor(R.color.black_28));
                } else if (i == 2) {
                    text_study.setTextColor(getResources().getColor(R.color.black_28));
                } else {
                    text_login.setTextColor(getResources().getColor(R.color.black_28));
                }
            }
            layoutList.get(i).setOnClickListener(new ItemClickListener(i));
        }
        setTab(check);
    }

    /**
     * Switches to tab index 2 without a tap.
     */
    public void checkResource() {
        setTab(2);
    }

    /**
     * Switches to tab index 1 without a tap.
     */
    public void checkApply() {
        setTab(1);
    }

    /**
     * resetTextView runs before the chosen label turns orange, so only one label is orange at a
     * time.
     */
    private void setTab(int check) {
        page = check;
        for (int i = 0; i < layoutList.size(); i++) {
            layoutList.get(i).setSelected(false);
            if (i == check) {
                resetTextView();
                layoutList.get(i).setSelected(true);
                if (i == 0) {
                    text_home.setTextColor(getResources().getColor(R.color.orange));
                } else if (i == 1) {
                    text_receive.setTextColor(getResources().getColor(R.color.orange));
                } else if (i == 2) {
                    text_study.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    text_login.setTextColor(getResources().getColor(R.color.orange));
                }
            }
        }
        selectFragment(check);
    }

    /**
     * One transaction is committed per fragment. The chosen tab is added and shown on its first
     * selection, which also sets its map flag to true, or only shown afterwards, and every other
     * listed fragment is hidden.
     */
    private void selectFragment(int check) {
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == check) {
                if (map.get(check)) {
                    fm.beginTransaction().show(fragmentList.get(check)).commit();
                } else {
                    map.put(check, true);
                    fm.beginTransaction().add(R.id.frame_layout_main, fragmentList.get(check)).show(fragmentList.get(check)).commit();
                }
            } else {
                fm.beginTransaction().hide(fragmentList.get(i)).commit();
            }
        }
    }


    /**
     * Each listener keeps the tab index it was created with, so a tap always selects that fixed
     * tab.
     */
    class ItemClickListener implements View.OnClickListener {

        private int index;

        public ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The soft keyboard is hidden before the switch, so it is not left open over the newly
            // shown tab.
            Utils.hideSoftKeyboard(MainActivity.this);
            setTab(index);
        }
    }


    /**
     * Sets all four labels back to black; setTab relies on this before it colors the chosen label.
     */
    public void resetTextView() {
        text_home.setTextColor(getResources().getColor(R.color.black_28));
        text_receive.setTextColor(getResources().getColor(R.color.black_28));
        text_study.setTextColor(getResources().getColor(R.color.black_28));
        text_login.setTextColor(getResources().getColor(R.color.black_28));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
