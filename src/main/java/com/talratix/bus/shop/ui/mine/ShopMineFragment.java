/*
 * Provides an empty fragment; its factory attaches an empty argument bundle, and the class adds no
 * views or behaviour of its own.
 */
package com.talratix.bus.shop.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 小商城 我的
 */
public class ShopMineFragment extends Fragment {

    public static ShopMineFragment newInstance(){
        Bundle args = new Bundle();
        ShopMineFragment fragment = new ShopMineFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
