package com.welnovik;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the process-wide ImageLoader before any screen displays a picture.
 */
public class WelnovikApplication extends Application {

    /**
     * ImageLoader must be initialised before its first use, so this runs in Application.onCreate,
     * ahead of every screen.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the application itself as the context, so the loader holds no activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
