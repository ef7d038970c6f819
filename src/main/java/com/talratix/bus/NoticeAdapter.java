/*
 * Binds notices to list rows showing the title and release time. Tapping a row opens the notice
 * detail screen, or hands the notice's action to a generic jump handler when it has an event type.
 */
package com.talratix.bus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.utils.JumpUtils;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;

class NoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public NoticeAdapter(List<Notice> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Notice item) {
        // The release time is in seconds and is multiplied by the long 1000L, so a value such as
        // 1500000000 becomes 1500000000000 ms without int overflow. Joda converts it to a local
        // time in the device's default zone.
        LocalDateTime localDateTime = LocalDateTime.fromDateFields(new Date(item.getReleaseTime() * 1000L));
        helper.setText(R.id.item_notice_title, item.getTitle());

        helper.setText(R.id.item_notice_time, localDateTime.toString("yyyy-MM-dd HH:mm"));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no action or an empty event type, the detail screen opens with the whole
                // notice serialized into the intent.
                if(item.getAction() == null || TextUtils.isEmpty(item.getAction().getEventType())) {
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    intent.putExtra("notice", item);
                    ActivityUtils.startActivity(intent);
                } else {
                    JumpUtils.dealJump("通知公告", item.getTitle(), item.getAction());
                }
            }
        });
    }
}
