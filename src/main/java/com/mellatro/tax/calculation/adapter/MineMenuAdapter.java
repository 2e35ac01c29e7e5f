/*
 * Fills each login_item_mine row with one image. Each list element is itself a drawable resource
 * id, passed straight to setImageResource.
 */
package com.mellatro.tax.calculation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellatro.tax.calculation.R;

import java.util.List;

/**
 * 我的页面菜单
 *
 */
public class MineMenuAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineMenuAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        baseViewHolder.setImageResource(R.id.iv_item, item);
    }
}
