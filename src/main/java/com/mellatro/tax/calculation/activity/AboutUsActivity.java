/*
 * Shows a fixed about screen. getLayoutId supplies the layout, and initViews titles the top bar,
 * wires its back button and fills three text views: the version, a support contact built from
 * KefuConfig.kefuQq, and the support hours.
 */
package com.mellatro.tax.calculation.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.user.KefuConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap cachedViews;
    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        // The map is created on the first lookup, so it costs nothing until a view is asked for.
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(id);
        // A null from findViewById is stored too, but it reads the same as a miss, so an id absent
        // from the layout is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            this.cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Goes through onBackPressed rather than finish, so any back handling the activity
                // defines also runs.
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView versionText = (TextView) findCachedView(ViewIds.tv_app_version);
        // The version label is a fixed string here, not read from the package.
        versionText.setText("V1.2");
        TextView serviceText = (TextView) findCachedView(ViewIds.tv_customer_service);
        serviceText.setText("客服QQ: " + KefuConfig.kefuQq);
        TextView serviceHoursText = (TextView) findCachedView(ViewIds.tv_service_des);
        serviceHoursText.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }
}
