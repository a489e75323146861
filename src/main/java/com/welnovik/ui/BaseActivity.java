/*
 * Registers each subclass with the default EventBus in onCreate and unregisters it in onDestroy.
 */
package com.welnovik.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welnovik.event.MessageEvent;

import de.greenrobot.event.EventBus;

/**
 * Base screen that listens on EventBus while it exists.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Greenrobot EventBus rejects registering a class that has no onEvent method, so this empty
     * handler lets register succeed; subclasses override it.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
    }
}
