/*
 * Base activity that keeps at most one blocking spinner HUD in a single field, so
 * dismissProgressHUD always targets the most recent one.
 */
package com.talratix.bus;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class JDActivity extends RxAppCompatActivity {
    private KProgressHUD progressHUD;

    public void showProgressHUD(String message) {
        // An earlier HUD still on screen is dismissed first, so repeated calls never stack
        // spinners.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }

        progressHUD = KProgressHUD.create(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        if (message != null)
            progressHUD.setLabel(message);
        // Not cancellable, so the user cannot dismiss it; only dismissProgressHUD removes it.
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
