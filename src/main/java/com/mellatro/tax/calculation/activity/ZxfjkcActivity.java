/*
 * Screen that gathers special additional deductions into a FjdkModel and returns their total. Four
 * bottom-sheet pickers (children, continuing education, first home loan, housing rent) each map
 * the tapped position to an amount through the model and show both the label and the amount. An
 * EditText supplies a typed amount capped at 2000. The refresh button adds the five amounts and
 * sends them back with RESULT_OK as the "money" extra. Views are looked up through a lazily built
 * HashMap cache.
 */
package com.mellatro.tax.calculation.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.entity.FjdkModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import com.qmuiteam.qmui.skin.QMUISkinManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ZxfjkcActivity extends BaseAdActivity {

    /**
     * Holds each deduction's label and amount. It stays null until initViews creates it, and
     * getModel checks for that.
     */
    public FjdkModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zxfjkc;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.zxf_topbar)).addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        finish();
                    }
                });
        findCachedView(ViewIds.tvznnum).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public final void onClick(View it) {
                showChildCountDialog();
            }
        });
        findCachedView(ViewIds.edbysr).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public final void onClick(View it) {
                showEducationDialog();
            }
        });
        findCachedView(ViewIds.tvstfd).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public final void onClick(View it) {
                showLoanDeductionDialog();
            }
        });
        findCachedView(ViewIds.tvfz).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public final void onClick(View it) {
                showCityTierDialog();
            }
        });
        findCachedView(ViewIds.ibRefresh).setOnClickListener(new
                View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Return the total of all selected deductions to the caller
                Intent intent = getIntent();
                // The extra's type follows the sum's type, so the caller must read "money" with
                // the matching getter.
                intent.putExtra("money", (getModel().getFzmoney() + getModel().getLrmoney() +
                        getModel().getJxjymoney() + getModel().getZnnummoney() + getModel().getFdmoney()));
                // The result has to be set before finish() so it reaches the caller's
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Created after the listeners are attached. None of them can run before initViews returns
        // on the UI thread, so the model exists by the time they call getModel.
        model = new FjdkModel();
        ((EditText) findCachedView(ViewIds.lrnum)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field sets the amount back to 0.
                if (!TextUtils.isEmpty(editable)) {
                    // For example, typing 2500 gives an amount of 2500, which the capping branch
                    // below replaces.
                    int amount = Integer.parseInt(String.valueOf(editable));
                    // The amount is capped at 2000
                    if (amount > 2000) {
                        ((EditText) findCachedView(ViewIds.lrnum)).setText("2000");
                        getModel().setLrmoney(2000);
                    } else {
                        getModel().setLrmoney(amount);
                    }

                } else {
                    getModel().setLrmoney(0);
                }

            }

        });
        showBanner(((FrameLayout) findCachedView(ViewIds.bannerView)));
    }


    // Looks up a view by id, caching the result
    public View findCachedView(int id) {
        // The map is built on the first lookup rather than at construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored too, but get returns null for it again, so a missing
        // view is looked up anew on each call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Raw map from boxed view ids to views, shared by every lookup in this activity.
     */
    private HashMap viewCache;

    public final FjdkModel getModel() {
        FjdkModel model = this.model;
        // Throws Kotlin's UninitializedPropertyAccessException when called before initViews has
        // assigned the model.
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("molde");
        }
        return model;
    }

    /**
     * Offers six items, so position runs from 0 to 5. getzn turns that position into the children
     * deduction amount.
     */
    public final void showChildCountDialog() {
        QMUIBottomSheet.BottomListSheetBuilder bottomSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        bottomSheetBuilder.setGravityCenter(false);
        bottomSheetBuilder.setSkinManager(QMUISkinManager.defaultInstance(activity));
        bottomSheetBuilder.setTitle("子女数量");
        // No cancel button is added, so the dismiss call in the item listener is what closes the
        // sheet after a choice.
        bottomSheetBuilder.setAddCancelBtn(false);
        bottomSheetBuilder.setAllowDrag(false);
        bottomSheetBuilder.setNeedRightMark(false);
        bottomSheetBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View view, int position, String tag) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The amount depends only on position, so reordering the addItem calls below
                // changes which amount each label yields.
                getModel().setZnnummoney(getModel().getzn(position));
                getModel().setZnnum(String.valueOf(tag));

                TextView znnum = (TextView) findCachedView(ViewIds.znnum);
                // Throws NullPointerException, naming the view, if the cached lookup found no such
                // view.
                Intrinsics.checkNotNullExpressionValue(znnum, "znnum");
                // The amount row and the label row are updated separately, each from its own
                // cached view.
                znnum.setText(String.valueOf(getModel().getZnnummoney()));
                TextView tvznnum = (TextView) findCachedView(ViewIds.tvznnum);
                Intrinsics.checkNotNullExpressionValue(tvznnum, "tvznnum");
                tvznnum.setText(String.valueOf(tag));
            }
        });
        bottomSheetBuilder.addItem("无");
        bottomSheetBuilder.addItem("1个");
        bottomSheetBuilder.addItem("2个");
        bottomSheetBuilder.addItem("3个");
        bottomSheetBuilder.addItem("4个");
        bottomSheetBuilder.addItem("5个");
        bottomSheetBuilder.build().show();
    }

    /**
     * Offers three items at positions 0 to 2. getjxjy turns the position into the
     * continuing-education amount.
     */
    public final void showEducationDialog() {
        QMUIBottomSheet.BottomListSheetBuilder bottomSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        bottomSheetBuilder.setGravityCenter(false);
        bottomSheetBuilder.setSkinManager(QMUISkinManager.defaultInstance(activity));
        bottomSheetBuilder.setTitle("继续教育类型");
        bottomSheetBuilder.setAddCancelBtn(false);
        bottomSheetBuilder.setAllowDrag(false);
        bottomSheetBuilder.setNeedRightMark(false);
        bottomSheetBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View view, int position, String tag) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Amount and label are both saved on the model, and the amount feeds the total
                // returned by the refresh button.
                getModel().setJxjymoney(getModel().getjxjy(position));
                getModel().setJxjy(String.valueOf(tag));

                TextView jxjynum = (TextView) findCachedView(ViewIds.jxjynum);
                Intrinsics.checkNotNullExpressionValue(jxjynum, "jxjynum");
                jxjynum.setText(String.valueOf(getModel().getJxjymoney()));
                TextView edbysr = (TextView) findCachedView(ViewIds.edbysr);
                Intrinsics.checkNotNullExpressionValue(edbysr, "edbysr");
                edbysr.setText(String.valueOf(tag));
            }
        });
        bottomSheetBuilder.addItem("无");
        bottomSheetBuilder.addItem("学历学位教育");
        bottomSheetBuilder.addItem("职业资格、专业资格");
        bottomSheetBuilder.build().show();
    }


    /**
     * Offers three items at positions 0 to 2. getfd turns the position into the first-home-loan
     * amount.
     */
    public final void showLoanDeductionDialog() {
        QMUIBottomSheet.BottomListSheetBuilder bottomSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        bottomSheetBuilder.setGravityCenter(false);
        bottomSheetBuilder.setSkinManager(QMUISkinManager.defaultInstance(activity));
        bottomSheetBuilder.setTitle("首套房贷");
        bottomSheetBuilder.setAddCancelBtn(false);
        bottomSheetBuilder.setAllowDrag(false);
        bottomSheetBuilder.setNeedRightMark(false);
        bottomSheetBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View view, int position, String tag) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Position 0 is the "无" item, so its amount is whatever getfd returns for 0.
                getModel().setFdmoney(getModel().getfd(position));
                getModel().setFd(String.valueOf(tag));

                TextView stfd = (TextView) findCachedView(ViewIds.stfd);
                Intrinsics.checkNotNullExpressionValue(stfd, "stfd");
                stfd.setText(String.valueOf(getModel().getFdmoney()));
                TextView tvstfd = (TextView) findCachedView(ViewIds.tvstfd);
                Intrinsics.checkNotNullExpressionValue(tvstfd, "tvstfd");
                tvstfd.setText(String.valueOf(tag));
            }
        });
        bottomSheetBuilder.addItem("无");
        bottomSheetBuilder.addItem("50%");
        bottomSheetBuilder.addItem("100%");
        bottomSheetBuilder.build().show();
    }


    /**
     * Offers four items at positions 0 to 3. getfz turns the position into the housing-rent
     * amount.
     */
    public final void showCityTierDialog() {
        QMUIBottomSheet.BottomListSheetBuilder bottomSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        bottomSheetBuilder.setGravityCenter(false);
        bottomSheetBuilder.setSkinManager(QMUISkinManager.defaultInstance(activity));
        bottomSheetBuilder.setTitle("住房租金");
        bottomSheetBuilder.setAddCancelBtn(false);
        bottomSheetBuilder.setAllowDrag(false);
        bottomSheetBuilder.setNeedRightMark(false);
        bottomSheetBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View view, int position, String tag) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The rent amount is one of the five terms summed when the result is returned.
                getModel().setFzmoney(getModel().getfz(position));
                getModel().setFz(String.valueOf(tag));

                TextView fwzjdnum = (TextView) findCachedView(ViewIds.fwzjdnum);
                Intrinsics.checkNotNullExpressionValue(fwzjdnum, "fwzjdnum");
                fwzjdnum.setText(String.valueOf(getModel().getFzmoney()));
                TextView tvfz = (TextView) findCachedView(ViewIds.tvfz);
                Intrinsics.checkNotNullExpressionValue(tvfz, "tvfz");
                tvfz.setText(String.valueOf(tag));
            }
        });
        // The order of these items must match the positions getfz expects.
        bottomSheetBuilder.addItem("无");
        bottomSheetBuilder.addItem("省会、直辖市、计划单列市");
        bottomSheetBuilder.addItem("人口大于100万城市");
        bottomSheetBuilder.addItem("人口小于100万城市");
        bottomSheetBuilder.build().show();
    }
}
