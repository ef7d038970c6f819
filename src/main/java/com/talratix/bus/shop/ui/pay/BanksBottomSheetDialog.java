/*
 * Shows a bottom sheet for a payment with a target text, a price text, a confirm button and a list
 * of banks with checkboxes. newInstance puts target and price into the arguments and stores the
 * confirm listener directly on the fragment. onCreate reads the arguments back, onCreateView looks
 * up the views, and initView fills them and attaches the adapter over the banks list. Each row's
 * checkbox listener rewrites the checked flag of every bank so that only the touched one can stay
 * checked, then redraws the list.
 */
package com.talratix.bus.shop.ui.pay;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.BankEntity;
import com.talratix.bus.widget.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class BanksBottomSheetDialog extends BottomSheetDialogFragment {


    TextView targetView;
    TextView priceView;
    TextView okView;
    ImageButton cancelView;
    RecyclerView recyclerView;

    View.OnClickListener onConfirmListener;

    BankAdapter bankAdapter;

    String target;
    String price;
    List<BankEntity> banks = new ArrayList<>();

    /**
     * Target and price travel in the arguments Bundle, but the confirm listener is kept only as a
     * field because it is not put into the Bundle.
     */
    public static BanksBottomSheetDialog newInstance(String target, String price, View.OnClickListener onConfirmListener) {

        Bundle args = new Bundle();
        args.putString("target", target);
        args.putString("price", price);
        BanksBottomSheetDialog fragment = new BanksBottomSheetDialog();
        fragment.onConfirmListener = onConfirmListener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing target becomes "" and a missing price "0.0"; if there are no arguments at all,
        // both fields stay null.
        if (null != bundle) {
            target = bundle.getString("target", "");
            price = bundle.getString("price", "0.0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_banks, null);
        targetView = view.findViewById(R.id.banks_target);
        priceView = view.findViewById(R.id.banks_price);
        okView = view.findViewById(R.id.banks_ok);
        cancelView = view.findViewById(R.id.banks_back);
        recyclerView = view.findViewById(R.id.banks_recycler);
        // Must run after all the lookups above, since initView uses every one of these views.
        initView();
        return view;
    }

    private void initView() {
        // Clicks on the OK view go straight to the caller's listener; nothing here passes along
        // which bank is checked.
        okView.setOnClickListener(onConfirmListener);
        targetView.setText(target);
        priceView.setText(price);
        // The banks are those the caller put into banks before showing the sheet.
        List<BankEntity> data = banks;
        bankAdapter = new BankAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(bankAdapter);
    }

    class BankAdapter extends BaseQuickAdapter<BankEntity, BaseViewHolder> {

        public BankAdapter(List<BankEntity> data) {
            super(R.layout.item_bank, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, BankEntity item) {
            helper.setText(R.id.item_bank_name, item.getName());
            helper.setChecked(R.id.item_bank_checkbox, item.isChecked());
            Glide.with(mContext).load(item.getIcon()).fitCenter().into((ImageView) helper.getView(R.id.item_bank_logo));
            ((SmoothCheckBox) helper.getView(R.id.item_bank_checkbox)).setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    // only one bank can be checked at a time
                    for (BankEntity entity : getData()){
                        // With three banks and the second checked, checking the first leaves first
                        // true and second and third false; unchecking the first leaves all three
                        // false.
                        entity.setChecked(entity == item ? isChecked:false);
                    }
                    // Rebinds every row so each checkbox again matches its entity's flag.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
