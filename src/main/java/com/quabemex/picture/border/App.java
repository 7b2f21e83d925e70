/*
 * Application subclass that publishes itself through a static getter at the start of onCreate,
 * then runs database, HTTP and ad setup in that order, and builds the shared Pictures folder where
 * saved pictures go.
 */
package com.quabemex.picture.border;

import android.app.Application;
import android.os.Environment;

import com.quabemex.picture.border.ads.AdSdkInitializer;
import com.quabemex.picture.border.utils.FileUtils;
import com.quabemex.picture.border.utils.HttpInitializer;

import org.litepal.LitePal;

import java.io.File;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the three initializers, so getInstance already returns this object while
        // any of them runs.
        instance = this;
        LitePal.initialize(this);
        HttpInitializer.init(this);
        AdSdkInitializer.initAds();
    }

    /**
     * Saved pictures go to Pictures/<app name> in shared storage, created if missing.
     */
    public String getSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        FileUtils.ensureDir(dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }
}
