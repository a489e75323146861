package com.welnovik.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base screen without EventBus.
 */
public class BaseNormalActivity extends FragmentActivity {
}
