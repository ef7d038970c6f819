/*
 * Hosts HomeFragment for the activity id in the extra "active_id". The fragment is added only once
 * a common config is cached in CommonConfigUtils; without one, the config is fetched under a
 * progress HUD, saved, and then the fragment is added. A failed fetch shows a toast and closes the
 * screen. A recreated activity adds nothing, because the fragment manager restores the fragment
 * added before.
 */
package com.talratix.bus.shop.ui.sale;

import android.os.Bundle;
import android.widget.Toast;

import com.talratix.bus.JDActivity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.CommonConfigEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.CommonConfigUtils;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.ui.home.HomeFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Stores of one sale activity (extra "active_id"): the shop home list filtered by the activity.
 * The list needs the shop's common config, fetched first when none is cached.
 */
public class SaleGoodsListActivity extends JDActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_goods_list);
        // With saved state the fragment manager already re-adds the earlier fragment, and adding
        // another would stack a second list.
        if (savedInstanceState != null) {
            return;
        }
        if (CommonConfigUtils.getCommonConfig() != null) {
            showList();
            return;
        }
        ServiceApi.with(this).shopCommonConfig().subscribe(new Observer<BaseResponse<CommonConfigEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                showProgressHUD("加载中...");
            }

            @Override
            public void onNext(BaseResponse<CommonConfigEntity> response) {
                dismissProgressHUD();
                // The config is saved before showList so that the fragment finds it cached.
                CommonConfigUtils.saveCommonConfig(response.data);
                showList();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                Toast.makeText(SaleGoodsListActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                // Without a config the list cannot be shown, so the screen closes.
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showList() {
        // The add can run from the network callback after the state was saved;
        // commitAllowingStateLoss lets it go through instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.sale_container, HomeFragment.newInstance(getIntent().getStringExtra("active_id")))
                .commitAllowingStateLoss();
    }
}
