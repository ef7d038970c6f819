/*
 * Shows an about screen where the back arrow closes the activity and a long press on the title
 * shows a short toast with the current platform type string taken from the application instance.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

public class AboutUsActivity extends JDActivity {

    TextView regIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adout_us_bus);

        ImageView btn = (ImageView) findViewById(R.id.about_us_left_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.about_us_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showShort(BusApplication.getInstance().getCurrentPlatformType(false));
                // Returning true consumes the long press, so no ordinary click on the title
                // follows it.
                return true;
            }
        });

        regIdView = (TextView) findViewById(R.id.jpush_regid);
    }
}
