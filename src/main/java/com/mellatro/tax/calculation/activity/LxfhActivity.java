/*
 * Reads an amount from one text field, lets the user pick one of two options with a pair of tabs,
 * and opens JsjgActivity with a Gsmodel built by calcFixedRateTax. The two tab listeners write
 * leftSelected and the calculate listener reads it, so the choice made last before tapping is what
 * the calculation receives. Views are looked up through findCachedView, which memoizes
 * findViewById results in viewCache. A FinisheEvent delivered by EventBus closes the screen, as
 * does the top bar's back button.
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

public final class LxfhActivity extends BaseAdActivity {
    /**
     * Maps view ids to views already found; created on first use by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Which tab is chosen; starts true, so the left option applies until tvRight is tapped.
     */
    private boolean leftSelected = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lxfh;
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

        // Selecting the left tab highlights its label, shows lin1 and hides lin2; INVISIBLE rather
        // than GONE keeps lin2's space in the layout.
        findCachedView(ViewIds.tvLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) findCachedView(ViewIds.tvLeft)).setTextColor(getResources().getColor(R.color.coloreaa));
                View lin1 = findCachedView(ViewIds.lin1);
                // Fails with "lin1" in the message if the id is not in the layout.
                Intrinsics.checkNotNullExpressionValue(lin1, "lin1");
                lin1.setVisibility(View.VISIBLE);

                leftSelected = true;
                ((TextView) findCachedView(ViewIds.tvRight)).setTextColor(getResources().getColor(R.color.black));
                View lin2 = findCachedView(ViewIds.lin2);
                Intrinsics.checkNotNullExpressionValue(lin2, "lin2");
                lin2.setVisibility(View.INVISIBLE);

            }
        });
        // Mirror of the left handler: swaps the two colors, hides lin1, shows lin2 and clears
        // leftSelected.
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
                // Empty input skips the calculation, and non-numeric text such as "." or "-" shows
                // a message.
                if (!TextUtils.isEmpty(((EditText) findCachedView(ViewIds.tvsylr)).getText())) {

                    try {
                        // For example, entering 1500 after tapping tvRight passes 1500.0 and
                        // false; parseDouble trims surrounding whitespace, but a comma in the
                        // number makes it throw.
                        Gsmodel gsmodel = TaxCalculator.calcFixedRateTax(Double.parseDouble(((EditText) findCachedView(ViewIds.tvsylr)).getText().toString()), leftSelected);
                        // Anko puts gsmodel into the launch intent under the key "model"; this
                        // screen stays open beneath the new one.
                        AnkoInternals.internalStartActivity(LxfhActivity.this, JsjgActivity.class, new Pair[]{TuplesKt.to("model", gsmodel)});
                    } catch (NumberFormatException e) {
                        Toast.makeText(LxfhActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Hands the banner container to the inherited ad logic once every listener is set.
        showBannerThenAd((FrameLayout) findCachedView(ViewIds.bannerContainer));

    }

    /**
     * Main-thread EventBus handler; the event's contents are never read, so any FinisheEvent
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void finishe(FinisheEvent finisheEvent) {
        finish();

    }


    /**
     * Calls findViewById only on the first request for an id; a null result is stored, but get
     * returns null for it just as for a missing key, so it is looked up again next time.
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
