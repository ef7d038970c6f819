/*
 * Shows privacy settings: a back button that closes the screen, two rows that each open
 * PrivacyActivity with a different title extra, and a switch whose state is kept in
 * SharedPreferences under the key gexinghua.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;

public class PrivacySettingsActivity extends JDActivity {
    RelativeLayout agreement_rl, yinsi_rl;
    Switch gexinghuaSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacySettingsActivity.this.finish();
            }
        });
        agreement_rl = findViewById(R.id.setting_useragreement_lv);
        agreement_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivacySettingsActivity.this,PrivacyActivity.class);
                // PrivacyActivity receives this string in its title extra; the policy row below
                // differs only in this value.
                intent.putExtra("title","用户协议");
                ActivityUtils.startActivity(intent);
            }
        });
        yinsi_rl = findViewById(R.id.setting_pricy_lv);
        yinsi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivacySettingsActivity.this, PrivacyActivity.class);
                intent.putExtra("title","隐私政策");
                ActivityUtils.startActivity(intent);
            }
        });
        gexinghuaSwitch = findViewById(R.id.setting_gexinghua_switch);
        // Defaults to on when the key has never been saved.
        gexinghuaSwitch.setChecked(SPUtils.getInstance().getBoolean("gexinghua",true));
        gexinghuaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves each toggle at once; the trailing true makes SPUtils commit synchronously
                // instead of applying in the background.
                SPUtils.getInstance().put("gexinghua",b,true);
            }
        });
    }
}
