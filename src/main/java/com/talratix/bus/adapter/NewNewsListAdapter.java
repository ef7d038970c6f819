/*
 * Binds each news item to a list row showing its title and publish date, with a divider under
 * every row but the last, and opens the item's link in NewWebActivity under a fixed page title
 * when the row is tapped.
 */
package com.talratix.bus.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.NewWebActivity;
import com.talratix.bus.R;
import com.talratix.bus.entity.NewNewsList;

import java.util.List;

public class NewNewsListAdapter extends BaseQuickAdapter<NewNewsList.DataBean, BaseViewHolder> {

    public NewNewsListAdapter(List<NewNewsList.DataBean> data) {
        super(R.layout.newnews_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewNewsList.DataBean item) {
        helper.setText(R.id.item_news_title, item.getTitle());
        helper.setText(R.id.item_news_time, item.getPubDate());
        // For five items, rows at layout positions 0 to 3 show the divider and the row at position
        // 4 hides it.
        helper.setVisible(R.id.item_news_divider, helper.getLayoutPosition() < getData().size() - 1);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener is set on every bind so a reused row always opens the item it
                // currently shows.
                Intent intent = new Intent(mContext, NewWebActivity.class);
                intent.putExtra("title", "最新资讯");
                intent.putExtra("url", item.getLinkUrl());
                mContext.startActivity(intent);
            }
        });

    }
}
