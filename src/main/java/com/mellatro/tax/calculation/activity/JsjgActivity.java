/*
 * Shows the result of a tax calculation. It reads a Gsmodel from the intent extra "model", writes
 * the model's amounts into text views with at most two decimals, shows a formula text chosen by
 * the model's type, and places a banner ad. The save button is shown unless "ishintsave" is set.
 * It calls save on the model, posts a RefshEvent and a FinisheEvent on the default EventBus, then
 * closes this screen. JysdActivity closes itself on FinisheEvent, so both screens leave together.
 */
package com.mellatro.tax.calculation.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.entity.FinisheEvent;
import com.mellatro.tax.calculation.entity.Gsmodel;
import com.mellatro.tax.calculation.entity.RefshEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class JsjgActivity extends BaseAdActivity {
    /**
     * Lazily created map from view id to the view found for it, filled only by findViewCached.
     */
    private HashMap viewCache;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_jsjg;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    JsjgActivity.this.finish();
                }
            });
        final Gsmodel model = getIntent().getParcelableExtra("model");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    JsjgActivity.this.finish();
                }
            });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("计算结果");
        // The pattern "0.##" keeps up to two fraction digits and drops trailing zeros, so 1234.567
        // shows as 1234.57 and 100.0 as 100.
        DecimalFormat format = new DecimalFormat("0.##");
        TextView textView = (TextView) this.findViewCached(ViewIds.tvJsmoney);
        textView.setText(format.format(model != null ? Double.valueOf(model.getJsmoney()) : null));
        textView = (TextView) this.findViewCached(ViewIds.tvShmoney);
        textView.setText(format.format(model != null ? Double.valueOf(model.getShmoney()) : null));
        textView = (TextView) this.findViewCached(ViewIds.tvSqmoney);
        textView.setText(format.format(model != null ? Double.valueOf(model.getSqmoney()) : null));
        // The pre-tax amount and the first amount each appear in two views, so each pair is filled
        // from the same getter.
        textView = (TextView) this.findViewCached(ViewIds.tvSqmoneyAlt);
        textView.setText(format.format(model != null ? Double.valueOf(model.getSqmoney()) : null));
        textView = (TextView) this.findViewCached(ViewIds.tvSl);
        textView.setText(format.format(model != null ? Double.valueOf(model.getSl()) : null));
        textView = (TextView) this.findViewCached(ViewIds.tvSskc);
        textView.setText(format.format(model != null ? Double.valueOf(model.getSskc()) : null));
        textView = (TextView) this.findViewCached(ViewIds.tvJsmoneyAlt);
        textView.setText(format.format(model != null ? Double.valueOf(model.getJsmoney()) : null));
        // Without a model, the tip for type 1 is shown.
        this.showFormulaTip(model != null ? model.getType() : 1);
        boolean isHintSave = this.getIntent().getBooleanExtra("ishintsave", false);
        View saveButton = this.findViewCached(ViewIds.btnSave);
        // The save button is hidden when the caller passes ishintsave=true.
        saveButton.setVisibility(isHintSave ? View.GONE : View.VISIBLE);
        saveButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (model != null) {
                        model.save();
                    }
                    Toast.makeText(JsjgActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // Both events are posted before finish, so listeners such as JysdActivity can
                    // close while this screen closes.
                    EventBus.getDefault().post(new RefshEvent());
                    EventBus.getDefault().post(new FinisheEvent());
                    JsjgActivity.this.finish();
                }
            });
        FrameLayout adContainer = (FrameLayout) this.findViewCached(ViewIds.adContainer);
        this.showBannerThenAd(adContainer);
    }

    /**
     * Looks a view up by id once and returns the stored one after that. A null lookup is stored
     * too, but it reads back as a miss, so it is searched again on the next call.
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

    /**
     * Types 1 to 5 each have a fixed formula text. Any other value writes an empty string, which
     * clears the tip view.
     */
    public final void showFormulaTip(int type) {
        String tip;
        switch(type) {
            case 1:
                tip = "应纳税额=（累计收入-累计五险一金-累计专项扣除-累计减除费用）*预扣税率-速算扣除数-累计已缴纳税额";
                break;
            case 2:
                tip = "应纳税额=（税前收入*20%）";
                break;
            case 3:
                tip = "应纳税额=税前收入*（1-20%）*税率-速算扣除数";
                break;
            case 4:
                tip = "应纳税额=税前收入*税率-速算扣除数";
                break;
            case 5:
                tip = "应纳税额=（税前收入-成本）*税率-速算扣除数";
                break;
            default:
                tip = "";
        }

        TextView tipView = (TextView) this.findViewCached(ViewIds.tvTip);
        tipView.setText(tip);
    }
}
