package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalvelor.lingceed.ui.fragment.ReceiveFragment;
import com.dalvelor.lingceed.utils.AppManager;

/**
 * The free-lesson registration form outside the main tabs. The fragment's own back button
 * finishes this activity.
 */
public class ReceiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // A new fragment is made on every create, including after a rotation.
        ReceiveFragment receiveFragment = ReceiveFragment.newInstance();
        // showBack must come before the fragment's view is created; replace also drops a restored
        // copy, which would have lost the flag.
        receiveFragment.showBack(true);
        // The fragment fills the window's content view directly, so no layout is set here.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, receiveFragment).commit();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
