/*
 * A full-screen home pop-up that shows a previously saved advertisement image and records when it
 * was shown. The image is sized from the screen width and loaded from a file in the app's
 * temporary image folder named after the ad's id. Tapping the image leads to the ad's action
 * through JumpUtils, and the close button only dismisses. The back key cannot close it.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.talratix.bus.BusApplication;
import com.talratix.bus.R;
import com.talratix.bus.newentity.AdvEntity;
import com.talratix.bus.utils.JumpUtils;

import java.io.File;

/**
 * 首页弹出框
 */
public class PopAdvDialog extends Dialog {

    AdvEntity advEntity;

    public PopAdvDialog(Context context, AdvEntity advEntity) {
        super(context, R.style.FullScreenDialog);
        this.advEntity = advEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_adv);
        setCancelable(false);

        ImageView advImage = (ImageView) findViewById(R.id.adv_image);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) advImage.getLayoutParams();
        if (params1 != null) {
            // The width is 70% of the screen width and the height is 1.5 times that, using integer
            // division. On a 1080-pixel screen this gives 756 by 1134.
            params1.width = (int) Math.round(ScreenUtils.getScreenWidth() * 0.7);
            params1.height = params1.width * 3 / 2;
            advImage.setLayoutParams(params1);
        }

        findViewById(R.id.adv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an action, a tap does nothing and the dialog stays open.
                if (advEntity.getActionEntity() != null) {
                    dismiss();

                    JumpUtils.dealJump("首页插屏", advEntity.getTitle(), advEntity.getActionEntity());
                }
            }
        });

        Glide.with(getContext()).load(new File(BusApplication.getTmpImagePath() + "/main_pop_adv_" + advEntity.getId() + ".jpg")).into(advImage);

        // Saved in milliseconds each time the dialog is created, whatever the outcome of the image
        // load.
        SPUtils.getInstance().put("main_popadv_lasttime", System.currentTimeMillis());
    }
}
