/*
 * Works out monthly salary tax from a chosen month, the salary, an optional social insurance
 * amount and an optional special deduction. The month comes from a bottom-sheet list. The
 * deduction can be typed in or filled from the result of ZxfjkcActivity, through the launcher
 * registered in the constructor. The calculate button builds a new TaxCalculator from the fields,
 * stores its calculateMonthly result in model and opens the result screen with it under the extra
 * "model". A FinisheEvent closes the screen, and initViews ends by handing the ad container to
 * showBannerThenAd.
 */
package com.mellatro.tax.calculation.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.entity.FinisheEvent;
import com.mellatro.tax.calculation.entity.Gsmodel;
import com.mellatro.tax.calculation.util.TaxCalculator;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import com.qmuiteam.qmui.skin.QMUISkinManager;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class GsjsActivity extends BaseAdActivity {
    private HashMap cachedViews;

    /**
     * Holds the latest result. Each successful calculation replaces it before it is passed to the
     * result screen.
     */
    private Gsmodel model = new Gsmodel();
    /**
     * Final and set in the constructor, because androidx requires result launchers to be
     * registered during initialisation, before the activity starts.
     */
    private final ActivityResultLauncher<Intent> launcher;

    /**
     * A static accessor so the click listener in initViews can reach the private launcher.
     */
    public static final ActivityResultLauncher getLauncher(GsjsActivity activity) {
        return activity.launcher;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void finishe(FinisheEvent finishe) {
        finish();
    }

    public final Gsmodel getModel() {
        return this.model;
    }

    public final void setModel(Gsmodel gsmodel) {
        this.model = gsmodel;
    }

    public final void showMonthPicker() {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this.activity);
        builder.setGravityCenter(false);
        builder.setSkinManager(QMUISkinManager.defaultInstance(this.activity));
        builder.setTitle("当前月份");
        builder.setAddCancelBtn(false);
        builder.setAllowDrag(false);
        builder.setNeedRightMark(false);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                // The sheet is closed first, then the tapped item's tag is written to the month
                // field.
                if (dialog != null) {
                    dialog.dismiss();
                }
                TextView monthText = (TextView) GsjsActivity.this.findCachedView(ViewIds.tvdqyf);
                // This text is read unchanged by the calculate button and passed to setMonth.
                monthText.setText(tag);
            }
        });
        // Items are added in calendar order. The click handler ignores the position and uses only
        // the tag.
        builder.addItem("1月");
        builder.addItem("2月");
        builder.addItem("3月");
        builder.addItem("4月");
        builder.addItem("5月");
        builder.addItem("6月");
        builder.addItem("7月");
        builder.addItem("8月");
        builder.addItem("9月");
        builder.addItem("10月");
        builder.addItem("11月");
        builder.addItem("12月");
        builder.build().show();
    }

    public GsjsActivity() {
        this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // Cancelled results, and results with no data, leave the field unchanged.
                if (!(it.getData() == null || it.getResultCode() != Activity.RESULT_OK)) {
                    Intent data = it.getData();
                    if (data != null) {
                        // Read as an int, with 0 when the extra is absent. The field then shows
                        // that whole number, which replaces anything typed there.
                        int money = data.getIntExtra("money", 0);
                        ((EditText) GsjsActivity.this.findCachedView(ViewIds.fjnum)).setText(String.valueOf(money));
                    }
                }
            }
        });
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            this.cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsjs;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GsjsActivity.this.finish();
            }
        });
        findCachedView(ViewIds.tvZxfjkc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The result of this screen returns through the callback registered in the
                // constructor, not through onActivityResult.
                Intent intent = new Intent(GsjsActivity.this, ZxfjkcActivity.class);
                GsjsActivity.getLauncher(GsjsActivity.this).launch(intent);
            }
        });
        findCachedView(ViewIds.btnCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A new calculator on every tap, so nothing from an earlier calculation carries
                // over. Optional fields left empty are simply never set on it.
                TaxCalculator calculator = new TaxCalculator();
                TextView monthText = (TextView) GsjsActivity.this.findCachedView(ViewIds.tvdqyf);
                String month = monthText.getText().toString();
                calculator.setMonth(month);
                EditText incomeInput = (EditText) GsjsActivity.this.findCachedView(ViewIds.edbysr);
                // Salary is the only required field. Without it the calculation stops before
                // anything is parsed.
                if (TextUtils.isEmpty(incomeInput.getText())) {
                    Toast.makeText(GsjsActivity.this, "工资不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    EditText socialInsuranceInput = (EditText) GsjsActivity.this.findCachedView(ViewIds.edwxyj);
                    if (!TextUtils.isEmpty(socialInsuranceInput.getText())) {
                        // Non-numeric text here or in the other fields shows a message and
                        // calculates nothing.
                        calculator.setSocialInsurance(Double.parseDouble(socialInsuranceInput.getText().toString()));
                    }
                    // This field may hold the value written back by the deduction screen's result.
                    EditText deductionInput = (EditText) GsjsActivity.this.findCachedView(ViewIds.fjnum);
                    if (!TextUtils.isEmpty(deductionInput.getText())) {
                        calculator.setSpecialDeduction(Double.parseDouble(deductionInput.getText().toString()));
                    }
                    // Example: salary 10000 with both optional fields empty sets only the month
                    // and setIncome(10000.0) before calculateMonthly runs.
                    calculator.setIncome(Double.parseDouble(incomeInput.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(GsjsActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored on the activity first, then read back through getModel for the extra, so
                // model always matches the result just shown.
                GsjsActivity.this.setModel(calculator.calculateMonthly());
                AnkoInternals.internalStartActivity(GsjsActivity.this, JsjgActivity.class, new Pair[]{TuplesKt.to("model", GsjsActivity.this.getModel())});
            }
        });
        // Tapping the month field opens the picker, which writes the chosen month back into this
        // field.
        findCachedView(ViewIds.tvdqyf).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GsjsActivity.this.showMonthPicker();
            }
        });
        // Runs after all listeners are set, as the last step of initViews.
        FrameLayout adContainer = (FrameLayout) findCachedView(ViewIds.adContainer);
        showBannerThenAd(adContainer);
    }
}
