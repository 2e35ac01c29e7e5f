/*
 * Starts the process-wide libraries once when the app launches and keeps a static reference to
 * itself, so other code can get an application context without being passed one. MultiDex is
 * installed in attachBaseContext, which runs before onCreate. onCreate then sets the permission,
 * swipe-back, HTTP, database and analytics pre-init libraries.
 */
package com.mellatro.tax.calculation;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.mellatro.tax.calculation.util.HttpConfig;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything the following init calls reach through getContext already sees
        // this instance.
        instance = this;
        XXPermissions.setScopedStorage(true);
        QMUISwipeBackActivityManager.init(this);
        HttpConfig.init(this);
        // init db
        LitePal.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
    }
}
