/*
 * Base fragment that inflates the subclass layout, binds its views with ButterKnife and then hands
 * the root to initView. The bindings are released in onDestroyView, and a single HUD field backs
 * the spinner helpers.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class JDFragment extends RxFragment {

    /**
     * Like JDActivity, showProgressHUD here dismisses an earlier HUD before showing a new one.
     */
    private KProgressHUD progressHUD;
    Unbinder unbinder;

    protected abstract void initView(View rootView);
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        View rootView = inflater.inflate(getLayoutId(), null);
        // Binding happens before initView, so the bound fields are already set when the subclass
        // uses them.
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone; unbinder exists only if onCreateView ran.
        unbinder.unbind();
    }

    public void showProgressHUD(String message) {
        dismissProgressHUD();
        // Uses the host activity as context, so the fragment must be attached when this is called.
        progressHUD = KProgressHUD.create(getActivity());
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        if (message != null)
            progressHUD.setLabel(message);
        progressHUD.setCancellable(false);
        progressHUD.setAnimationSpeed(2);
        progressHUD.setDimAmount(0.5f);
        progressHUD.show();
    }

    public void dismissProgressHUD() {
        if (progressHUD != null && progressHUD.isShowing())
            progressHUD.dismiss();
    }
}
