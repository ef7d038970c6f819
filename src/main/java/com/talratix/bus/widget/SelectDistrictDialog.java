/*
 * A dialog listing districts for the user to pick. On creation it reads district ids from a string
 * array resource and looks each one up through DBHelper. The results go into a RecyclerView whose
 * row clicks go straight to the listener the caller passed in. The dialog does not close itself on
 * selection, so that listener decides whether to dismiss; the cancel button only dismisses.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.R;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.DistrictEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectDistrictDialog extends Dialog {

    private BaseQuickAdapter.OnItemClickListener onItemClickListener;
    private List<DistrictEntity> districtList;

    public SelectDistrictDialog(Context context, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_districts);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Rebuilt on every onCreate, in the order of the resource array, with one entry per id.
        districtList = new ArrayList<>();
        String[] districts = getContext().getResources().getStringArray(R.array.districts);
        for (String district : districts) {
            DistrictEntity districtEntity = DBHelper.getInstance(getContext()).getDistrictById(district);
            districtList.add(districtEntity);
        }

        DistrictAdapter districtAdapter = new DistrictAdapter(districtList);
        districtAdapter.setOnItemClickListener(onItemClickListener);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.district_recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(districtAdapter);
    }

    class DistrictAdapter extends BaseQuickAdapter<DistrictEntity, BaseViewHolder> {

        public DistrictAdapter(List<DistrictEntity> data) {
            super(R.layout.item_district, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DistrictEntity item) {
            helper.setText(R.id.item_district_name, item.getName());
            // setGone shows the view when the flag is true, so every row but the last has a
            // divider. With three districts, rows 0 and 1 show it and row 2 hides it.
            helper.setGone(R.id.divider, helper.getAdapterPosition() < getData().size() - 1);
        }
    }
}
