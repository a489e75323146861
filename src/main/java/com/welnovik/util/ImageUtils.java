package com.welnovik.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ImageLoader options for the app's photos.
 */
public class ImageUtils {

    public static DisplayImageOptions getOptions() {
        // A new options object is built on each call. Because of disk caching, a picture replaced
        // under the same URL can keep showing the cached copy.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
