/*
 * Adapter for the horizontal tag strip that writes each string in the list as-is into tag_text of
 * one item_shop_tag view.
 */
package com.talratix.bus.shop.ui.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.R;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public TagAdapter(List<String> data) {
        super(R.layout.item_shop_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tag_text,item);
    }
}
