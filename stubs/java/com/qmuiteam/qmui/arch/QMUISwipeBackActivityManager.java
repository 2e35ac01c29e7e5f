// Stand-in for QMUI arch's QMUISwipeBackActivityManager (com.qmuiteam:arch, not served). The
// stand-in QMUIActivity has no swipe-back, so there is nothing to track.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {

    public static void init(Application application) {
    }
}
