/*
 * Runs one of two tax calculations on a single amount and opens the result screen with the
 * outcome. Two flags, set by taps, choose the calculation. The option pair sets firstSelected,
 * which picks calcDeductionTax or calcBracketTax. The tab pair sets secondSelected, which is
 * passed as that method's boolean argument. Static accessors let the anonymous listeners read and
 * write the flags. A FinisheEvent closes the screen, and the end of initViews hands the ad
 * container to showBannerThenAd.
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
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class ClsdActivity extends BaseAdActivity {
    private HashMap cachedViews;
    /**
     * True makes the calculate button use calcDeductionTax, false uses calcBracketTax. It starts
     * true, so without any tap the first calculation runs.
     */
    private boolean firstSelected = true;
    /**
     * Passed as the second argument to whichever calculation runs. The first tab sets it true and
     * the second sets it false. It starts true.
     */
    private boolean secondSelected = true;

    /**
     * These static accessors are how the click listeners below reach the private flags through the
     * activity instance.
     */
    public static final boolean isFirstSelected(ClsdActivity activity) {
        return activity.firstSelected;
    }

    public static final boolean isSecondSelected(ClsdActivity activity) {
        return activity.secondSelected;
    }

    public static final void setFirstSelected(ClsdActivity activity, boolean selected) {
        activity.firstSelected = selected;
    }

    public static final void setSecondSelected(ClsdActivity activity, boolean selected) {
        activity.secondSelected = selected;
    }

    /**
     * EventBus calls this on the main thread when a FinisheEvent is posted, but only while this
     * object is registered with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void finishe(FinisheEvent event) {
        finish();
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(id);
        // A null lookup result is cached but treated as a miss, so ids absent from the layout are
        // searched on every call.
        if (view == null) {
            view = findViewById(id);
            this.cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clsd;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClsdActivity.this.finish();
            }
        });
        findCachedView(ViewIds.optionFirst).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Shows the first option as chosen by swapping background and text colour with the
                // second option, then sets the flag the calculate button reads.
                ClsdActivity.this.findCachedView(ViewIds.optionFirst).setBackgroundResource(R.drawable.shap_clsdu);
                ((QMUIAlphaTextView) ClsdActivity.this.findCachedView(ViewIds.optionFirst)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.white));
                ClsdActivity.this.findCachedView(ViewIds.optionSecond).setBackgroundResource(R.drawable.shap_clsds);
                ((QMUIAlphaTextView) ClsdActivity.this.findCachedView(ViewIds.optionSecond)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.colordc4));
                ClsdActivity.setFirstSelected(ClsdActivity.this, true);
            }
        });
        findCachedView(ViewIds.optionSecond).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Mirror of the first option: the second option gets the chosen style, and the
                // flag is cleared so calcBracketTax runs.
                ClsdActivity.this.findCachedView(ViewIds.optionSecond).setBackgroundResource(R.drawable.shap_clsdu);
                ((QMUIAlphaTextView) ClsdActivity.this.findCachedView(ViewIds.optionSecond)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.white));
                ClsdActivity.this.findCachedView(ViewIds.optionFirst).setBackgroundResource(R.drawable.shap_clsds);
                ((QMUIAlphaTextView) ClsdActivity.this.findCachedView(ViewIds.optionFirst)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.colordc4));
                ClsdActivity.setFirstSelected(ClsdActivity.this, false);
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClsdActivity.this.finish();
            }
        });
        findCachedView(ViewIds.tabFirst).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) ClsdActivity.this.findCachedView(ViewIds.tabFirst)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.color957));
                // Only the tapped tab's underline is visible afterwards, and its text takes the
                // highlight colour while the other tab's turns black.
                View firstLine = ClsdActivity.this.findCachedView(ViewIds.lin1);
                firstLine.setVisibility(View.VISIBLE);
                ClsdActivity.setSecondSelected(ClsdActivity.this, true);
                ((TextView) ClsdActivity.this.findCachedView(ViewIds.tabSecond)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.black));
                View secondLine = ClsdActivity.this.findCachedView(ViewIds.lin2);
                secondLine.setVisibility(View.INVISIBLE);
            }
        });
        findCachedView(ViewIds.tabSecond).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) ClsdActivity.this.findCachedView(ViewIds.tabFirst)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.black));
                View firstLine = ClsdActivity.this.findCachedView(ViewIds.lin1);
                firstLine.setVisibility(View.INVISIBLE);
                // Clearing the flag here changes the boolean argument of both calculations, not
                // which one runs.
                ClsdActivity.setSecondSelected(ClsdActivity.this, false);
                ((TextView) ClsdActivity.this.findCachedView(ViewIds.tabSecond)).setTextColor(ClsdActivity.this.getResources().getColor(R.color.color957));
                View secondLine = ClsdActivity.this.findCachedView(ViewIds.lin2);
                secondLine.setVisibility(View.VISIBLE);
            }
        });
        findCachedView(ViewIds.btnClsdCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                double amount;
                Gsmodel result;
                // Only this one field is read; both flags come from the option and tab taps.
                EditText amountInput = (EditText) ClsdActivity.this.findCachedView(ViewIds.tvsylr);
                // An empty field does nothing and shows no message. Text that is no number, such
                // as ".", shows a message instead.
                if (!TextUtils.isEmpty(amountInput.getText())) {
                    try {
                        amount = Double.parseDouble(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(ClsdActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: with no taps and 5000 typed, firstSelected and secondSelected are
                    // both still true, so this calls calcDeductionTax(5000.0, true).
                    if (ClsdActivity.isFirstSelected(ClsdActivity.this)) {
                        result = TaxCalculator.calcDeductionTax(amount, ClsdActivity.isSecondSelected(ClsdActivity.this));
                        // The result goes to the result screen under the intent extra "model";
                        // this screen stays open underneath.
                        AnkoInternals.internalStartActivity(ClsdActivity.this, JsjgActivity.class, new Pair[]{TuplesKt.to("model", result)});
                    } else {
                        result = TaxCalculator.calcBracketTax(amount, ClsdActivity.isSecondSelected(ClsdActivity.this));
                        AnkoInternals.internalStartActivity(ClsdActivity.this, JsjgActivity.class, new Pair[]{TuplesKt.to("model", result)});
                    }
                }
            }
        });
        // Runs after every listener is set, so the ad setup does not delay the input handling.
        FrameLayout adContainer = (FrameLayout) findCachedView(ViewIds.adContainer);
        showBannerThenAd(adContainer);
    }
}
