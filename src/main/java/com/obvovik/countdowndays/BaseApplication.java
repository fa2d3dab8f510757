/*
 * Configures StatService, runs the LitePalApplication setup and LitePal.initialize, then stores
 * itself as a static Context for code that has none.
 */
package com.obvovik.countdowndays;

import android.content.Context;

import com.baidu.mobstat.StatService;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {

    /**
     * Null until onCreate has run, and assigned only after LitePal initialization.
     */
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        LitePal.initialize(this);
        appContext = this;
    }
}
