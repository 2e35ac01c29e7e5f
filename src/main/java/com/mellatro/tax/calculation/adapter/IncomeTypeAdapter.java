/*
 * Binds each Gsmodel record to one item_jsjj row. The record's integer type picks a background
 * image and a fixed label, and its amount and date fill two text fields. Types 1 and 5 share one
 * background, and so do 2 and 6.
 */
package com.mellatro.tax.calculation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.entity.Gsmodel;

public class IncomeTypeAdapter extends BaseQuickAdapter<Gsmodel, BaseViewHolder> {

    public IncomeTypeAdapter() {
        super(R.layout.item_jsjj);
    }

    @Override
    protected void convert(BaseViewHolder helper, Gsmodel item) {
        // Only types 1 to 6 have a case. Any other value sets neither the image nor the label, so
        // the row keeps whatever its layout or an earlier binding left there.
        switch (item.getType()) {
            case 1:
                helper.setImageResource(R.id.iv, R.mipmap.bluebg);
                helper.setText(R.id.jsxm, "工资");
                break;
            case 2:
                helper.setImageResource(R.id.iv, R.mipmap.yellow_bg);
                helper.setText(R.id.jsxm, "利息、分红");
                break;
            case 3:
                helper.setImageResource(R.id.iv, R.mipmap.red_bg);
                helper.setText(R.id.jsxm, "酬劳所得");
                break;
            case 4:
                helper.setImageResource(R.id.iv, R.mipmap.le_bg);
                helper.setText(R.id.jsxm, "年终奖");
                break;
            case 5:
                helper.setImageResource(R.id.iv, R.mipmap.bluebg);
                helper.setText(R.id.jsxm, "经营所得");
                break;
            case 6:
                helper.setImageResource(R.id.iv, R.mipmap.yellow_bg);
                helper.setText(R.id.jsxm, "偶然所得");
                break;
        }
        // The amount gets a yuan sign in front. The date is joined with hyphens in year, month,
        // day order, each part exactly as getYear, getMouth and getDay return it.
        helper.setText(R.id.jsmoney, "￥" + item.getJsmoney());
        helper.setText(R.id.jssj, item.getYear() + "-" + item.getMouth() + "-" + item.getDay());

    }
}
