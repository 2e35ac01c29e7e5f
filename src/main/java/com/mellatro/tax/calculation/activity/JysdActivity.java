/*
 * Collects an income and an optional cost and passes the difference, with the selected tab, to
 * TaxCalculator.calcLargeBracketTax. It then opens JsjgActivity with the returned Gsmodel under
 * the extra "model". Two tab labels switch the tabOne flag and swap text colour and underline
 * visibility between them. The screen closes when a FinisheEvent arrives, which JsjgActivity posts
 * after saving, so the user lands back before this form.
 */
package com.mellatro.tax.calculation.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.entity.FinisheEvent;
import com.mellatro.tax.calculation.entity.Gsmodel;
import com.mellatro.tax.calculation.util.TaxCalculator;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class JysdActivity extends BaseAdActivity {
    /**
     * Which tab is selected. It starts true to match the first tab and is passed to the calculator
     * as its boolean argument.
     */
    private boolean tabOne = true;
    private HashMap viewCache;

    /**
     * These static accessors let the anonymous click listeners read and write tabOne through the
     * outer instance.
     */
    public static final boolean getTabOne(JysdActivity activity) {
        return activity.tabOne;
    }

    public static final void setTabOne(JysdActivity activity, boolean tabOne) {
        activity.tabOne = tabOne;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jysd;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    JysdActivity.this.finish();
                }
            });
        this.findViewCached(ViewIds.tvTabOne).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Selecting the first tab colours it color957 and shows its underline, then
                    // resets the second tab to black. The second underline is set INVISIBLE rather
                    // than GONE, so it keeps its space and the tab row does not shift.
                    TextView tabOneView = (TextView) JysdActivity.this.findViewCached(ViewIds.tvTabOne);
                    tabOneView.setTextColor(JysdActivity.this.getResources().getColor(R.color.color957));
                    View lineOne = JysdActivity.this.findViewCached(ViewIds.imgLin1);
                    lineOne.setVisibility(View.VISIBLE);
                    JysdActivity.setTabOne(JysdActivity.this, true);
                    TextView tabTwoView = (TextView) JysdActivity.this.findViewCached(ViewIds.tvTabTwo);
                    tabTwoView.setTextColor(JysdActivity.this.getResources().getColor(R.color.black));
                    View lineTwo = JysdActivity.this.findViewCached(ViewIds.imgLin2);
                    lineTwo.setVisibility(View.INVISIBLE);
                }
            });
        this.findViewCached(ViewIds.tvTabTwo).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // This mirrors the first tab's listener, with the colours and underline
                    // visibility swapped and tabOne set to false.
                    TextView tabOneView = (TextView) JysdActivity.this.findViewCached(ViewIds.tvTabOne);
                    tabOneView.setTextColor(JysdActivity.this.getResources().getColor(R.color.black));
                    View lineOne = JysdActivity.this.findViewCached(ViewIds.imgLin1);
                    lineOne.setVisibility(View.INVISIBLE);
                    JysdActivity.setTabOne(JysdActivity.this, false);
                    TextView tabTwoView = (TextView) JysdActivity.this.findViewCached(ViewIds.tvTabTwo);
                    tabTwoView.setTextColor(JysdActivity.this.getResources().getColor(R.color.color957));
                    View lineTwo = JysdActivity.this.findViewCached(ViewIds.imgLin2);
                    lineTwo.setVisibility(View.VISIBLE);
                }
            });
        this.findViewCached(ViewIds.btnSave)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditText input = (EditText) JysdActivity.this.findViewCached(ViewIds.etIncome);
                    // An empty income field makes the button do nothing. Non-numeric text in
                    // either field shows a message.
                    if (!TextUtils.isEmpty(input.getText())) {
                        try {
                            // Cost defaults to 0 when its field is empty, so the whole income is
                            // used.
                            double cost = 0.0D;
                            input = (EditText) JysdActivity.this.findViewCached(ViewIds.etCost);
                            if (!TextUtils.isEmpty(input.getText())) {
                                cost = Double.parseDouble(input.getText().toString());
                            }

                            input = (EditText) JysdActivity.this.findViewCached(ViewIds.etIncome);
                            // For example, an income of 50000 and a cost of 8000 give 42000. A
                            // cost above the income gives a negative value, which is passed on
                            // unchanged.
                            double taxableIncome = Double.parseDouble(input.getText().toString()) - cost;
                            Gsmodel model = TaxCalculator.calcLargeBracketTax(taxableIncome, JysdActivity.getTabOne(JysdActivity.this));
                            // The Anko helper puts each pair into the intent as an extra, so the
                            // model arrives under "model", the key JsjgActivity reads.
                            AnkoInternals.internalStartActivity(JysdActivity.this, JsjgActivity.class, new Pair[] {TuplesKt.to("model", model)});
                        } catch (NumberFormatException e) {
                            Toast.makeText(JysdActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        FrameLayout adContainer = (FrameLayout) this.findViewCached(ViewIds.adContainer);
        this.showBannerThenAd(adContainer);
    }

    /**
     * Same caching lookup as in JsjgActivity: the first call per id searches the layout, and later
     * calls return the stored view.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void finishe(FinisheEvent event) {
        this.finish();
    }
}
