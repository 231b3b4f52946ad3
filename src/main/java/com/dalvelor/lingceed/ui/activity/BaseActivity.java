package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvelor.lingceed.utils.AppManager;

/**
 * Base of the app's screens. Gives each one a loading dialog; subclasses add themselves to
 * AppManager in their own onCreate, and are dropped from it when destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Loading dialog, ready once super.onCreate returns. dismiss() may be called from any thread. */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate, so subclasses must call super before touching
        // progressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /** The screen itself, for dialogs that need an Activity. */
    public abstract Activity getActivity();

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes, so a dialog still showing does not outlive its screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Screens closed by the system Back never call finishActivity, so drop this one here.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
