/*
 * Takes an amount from the tvsylr field, feeds it with a two-way tab choice into calcFixedRateTax,
 * and launches JsjgActivity carrying the resulting Gsmodel. The tab click handlers toggle colors,
 * the lin1/lin2 visibility pair and leftSelected, which the calculate handler then reads.
 * findCachedView keeps found views in viewCache so repeated lookups skip findViewById. EventBus
 * can end the screen with a FinisheEvent.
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
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class OrsdActivity extends BaseAdActivity {
    /**
     * Cache for findCachedView, null until the first lookup.
     */
    private HashMap viewCache;

    /**
     * Tab state read at calculation time; defaults to the left option.
     */
    private boolean leftSelected = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orsd;
    }


    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar))
                .addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // Highlights tvLeft with coloreaa, reveals lin1, records the left choice and resets
        // tvRight and lin2.
        findCachedView(ViewIds.tvLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) findCachedView(ViewIds.tvLeft)).setTextColor(getResources().getColor(R.color.coloreaa));
                View lin1 = findCachedView(ViewIds.lin1);
                Intrinsics.checkNotNullExpressionValue(lin1, "lin1");
                lin1.setVisibility(View.VISIBLE);

                leftSelected = true;
                ((TextView) findCachedView(ViewIds.tvRight)).setTextColor(getResources().getColor(R.color.black));
                View lin2 = findCachedView(ViewIds.lin2);
                Intrinsics.checkNotNullExpressionValue(lin2, "lin2");
                lin2.setVisibility(View.INVISIBLE);

            }
        });
        // Right-tab counterpart; afterwards calculations receive false until the left tab is
        // tapped again.
        findCachedView(ViewIds.tvRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) findCachedView(ViewIds.tvLeft)).setTextColor(getResources().getColor(R.color.black));
                View lin1 = findCachedView(ViewIds.lin1);
                Intrinsics.checkNotNullExpressionValue(lin1, "lin1");
                lin1.setVisibility(View.INVISIBLE);

                leftSelected = false;
                ((TextView) findCachedView(ViewIds.tvRight)).setTextColor(getResources().getColor(R.color.coloreaa));
                View lin2 = findCachedView(ViewIds.lin2);
                Intrinsics.checkNotNullExpressionValue(lin2, "lin2");
                lin2.setVisibility(View.VISIBLE);
            }
        });

        findCachedView(ViewIds.btnCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // An empty field does nothing. Non-numeric text shows a message.
                if (!TextUtils.isEmpty(((EditText) findCachedView(ViewIds.tvsylr)).getText())) {
                    try {
                        // Example: "2e3" is valid for parseDouble and yields 2000.0, so scientific
                        // notation passes through as an amount.
                        Gsmodel gsmodel = TaxCalculator.calcFixedRateTax(Double.parseDouble(((EditText) findCachedView(ViewIds.tvsylr)).getText().toString()), leftSelected);
                        // Anko builds the intent and adds gsmodel as the extra "model" before
                        // starting the activity.
                        AnkoInternals.internalStartActivity(OrsdActivity.this, JsjgActivity.class, new Pair[]{TuplesKt.to("model", gsmodel)});
                    } catch (NumberFormatException e) {
                        Toast.makeText(OrsdActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Banner setup runs last, once the screen's controls are wired.
        showBannerThenAd((FrameLayout) findCachedView(ViewIds.bannerContainer));
    }


    /**
     * EventBus calls this on the main thread; the event object itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void finishe(FinisheEvent finisheEvent) {
        finish();

    }


    /**
     * Checks viewCache first and falls back to findViewById, storing the result; an id whose
     * lookup gave null is searched again each time.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
