/*
 * Login entry screen that checks a phone number and agreement consent, then opens the code
 * verification screen. Views and clicks are bound by ButterKnife in onCreate, and every bound
 * click goes through onClick, which branches on the view id.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;

public class LoginNewActivity extends JDActivity {

    ImageView loginnewBack;
    EditText loginnewTel;
    RelativeLayout loginnewNext;
    CheckBox loginAgreementCheckbox;
    TextView loginAgreementText;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginnew);
        // Binding fills the view fields, so it must come before any field use such as requestFocus
        // below.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setLightMode(this);
        loginnewTel.requestFocus();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginnew_back:
                onBackPressed();
                break;
            case R.id.loginnew_next:
                // Checks run in order: empty input, then format, then the consent checkbox; the
                // first failure shows a toast and stops.
                if (TextUtils.isEmpty(loginnewTel.getText())) {
                    ToastUtils.showLong("请输入手机号");
                    return;
                }
                String tel = loginnewTel.getText().toString();
                // A number must be 11 characters and start with "1", so "1" followed by ten digits
                // passes and a 10-character entry is rejected. Only length and the first character
                // are checked.
                if (tel.length() != 11 || !tel.startsWith("1")) {
                    ToastUtils.showLong("请输入正确的手机号");
                    return;
                }
                if (!loginAgreementCheckbox.isChecked()) {
                    ToastUtils.showLong("请先阅读并同意《龙口公交用户隐私政策》");
                    return;
                }
                Intent intent = new Intent(this, VerifyCodeActivity.class);
                // The number is passed to VerifyCodeActivity under the "tel" key.
                intent.putExtra("tel", tel);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.login_agreement_text:
                Intent intent1 = new Intent(this, PrivacyActivity.class);
                // The privacy screen receives its title through the "title" extra.
                intent1.putExtra("title", "隐私政策");
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreate.
        unbinder.unbind();
    }
}
