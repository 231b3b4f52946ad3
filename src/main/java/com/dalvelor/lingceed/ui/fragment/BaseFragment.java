package com.dalvelor.lingceed.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The loading dialog is made on attach, so it is ready before
 * onViewCreated (subclasses don't call super.onCreateView).
 */
public class BaseFragment extends Fragment {

    /**
     * Null until onAttach; it is only usable while the fragment is attached.
     */
    protected ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity's context, since show() needs its window.
        progressDialog = new ProgressDialog(context);
        // Touches outside don't dismiss it; the back key still can.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDetach() {
        // Don't leave the dialog on a window that is going away.
        if (progressDialog != null) {
            // Also reached when the dialog was never shown.
            progressDialog.dismiss();
        }
        super.onDetach();
    }
}
