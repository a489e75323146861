package com.welnovik.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Shows the app's dialog fragments for a screen.
 */
public class DialogFragmentCreater {
    private FragmentActivity activity;
    private FragmentManager fragmentManager;

    public void setDialogContext(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
