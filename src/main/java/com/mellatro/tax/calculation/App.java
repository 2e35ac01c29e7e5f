package com.mellatro.tax.calculation;

import android.app.Application;
import android.content.Context;

import com.mellatro.tax.calculation.util.HttpConfig;
import com.qmuiteam.qmui.arch.g_2;
import com.umeng.commonsdk.UMConfigure;

import f.b.a.j_2;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;

    /**
     * Returns null until onCreate has run, because the instance is only stored there.
     */
    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        e.n.a.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the library setup below, so anything those calls reach through getContext
        // already sees this instance.
        instance = this;
        j_2.i(true);
        g_2.d(this);
        HttpConfig.init(this);
        // init db
        LitePal.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
    }
}
