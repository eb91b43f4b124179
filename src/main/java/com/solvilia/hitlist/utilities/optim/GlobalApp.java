/*
 * Builds the image loader's configuration once per process in onCreate and stores the shared
 * instance in a static field for screens to use.
 */
package com.solvilia.hitlist.utilities.optim;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application class. It sets up the shared Universal Image Loader before any screen runs.
 */
public class GlobalApp extends Application {

    public static ImageLoader imageLoader;

    /**
     * The display options ask for cacheOnDisk, so the loader gets a 50 MB disk cache.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 50 * 1024 * 1024 bytes is 52,428,800, the disk cache limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        imageLoader = ImageLoader.getInstance();
        // Display calls on the loader need this init to have run first.
        imageLoader.init(config);
    }
}
