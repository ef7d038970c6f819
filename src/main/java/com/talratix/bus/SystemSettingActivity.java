/*
 * Builds three radio groups at runtime, one per setting, and saves the chosen number as soon as a
 * button is checked, with no save button. Each setting lives in its own SharedPreferences file
 * named after the setting.
 */
package com.talratix.bus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * System settings read by the bus screens: live-bus refresh interval (update_setting, seconds),
 * nearby search radius (nearby_setting, metres) and the move that reloads nearby stations
 * (mindistance_setting, metres). Each is kept under "value".
 */
public class SystemSettingActivity extends JDActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        findViewById(R.id.system_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addChoices(R.id.system_setting_update, "update_setting", 10, new int[]{5, 10, 20, 30}, "秒");
        addChoices(R.id.system_setting_nearby, "nearby_setting", 1000, new int[]{500, 1000, 1500, 2000}, "米");
        addChoices(R.id.system_setting_mindistance, "mindistance_setting", 100, new int[]{50, 100, 200, 500}, "米");
    }

    /**
     * Adds one button per value; the button whose value matches the stored one, or the default
     * when nothing is stored, starts checked. For update_setting with nothing stored, current is
     * 10, so "10秒" is checked. A stored value missing from the array, such as 15, leaves no button
     * checked.
     */
    private void addChoices(int groupId, String name, int defaultValue, int[] values, String unit) {
        final SharedPreferences preferences = getSharedPreferences(name, MODE_PRIVATE);
        int current = preferences.getInt("value", defaultValue);
        RadioGroup group = (RadioGroup) findViewById(groupId);
        for (final int value : values) {
            RadioButton button = new RadioButton(this);
            button.setText(value + unit);
            group.addView(button);
            // The button is checked before its listener is attached, so opening the screen writes
            // nothing.
            button.setChecked(value == current);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking one button unchecks the previous one, which fires that button's
                    // listener with false. Only the newly checked value is written.
                    if (isChecked) {
                        preferences.edit().putInt("value", value).apply();
                    }
                }
            });
        }
    }
}
