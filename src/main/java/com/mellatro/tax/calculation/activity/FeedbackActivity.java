/*
 * Shows a feedback screen. The top bar carries a title and a back button, and the submit button
 * shows a thank-you toast and closes the screen.
 */
package com.mellatro.tax.calculation.activity;

import android.view.View;
import android.widget.Toast;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap cachedViews;
    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        // The map is created lazily on the first lookup.
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(id);
        // Ids absent from the layout store null, which is then treated as a miss and searched
        // again on the next call.
        if (view == null) {
            view = findViewById(id);
            this.cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("给点建议");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        findCachedView(ViewIds.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The long toast is attached to the activity but stays on screen after the finish
                // call on the next line.
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }
}
