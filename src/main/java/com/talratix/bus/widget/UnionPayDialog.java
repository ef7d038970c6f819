/*
 * Non-cancelable promotional dialog whose open button either launches an installed app by package
 * name or, when that app is missing, opens a web page in the default browser, each after a second
 * confirmation dialog. Creating the dialog records in shared preferences that it has been shown.
 * Its image and description come from SystemConfigUtil's config, falling back to a bundled
 * drawable and the layout's own text when absent.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talratix.bus.R;
import com.talratix.bus.newentity.ScanButtonConfig;
import com.talratix.bus.utils.SystemConfigUtil;

public class UnionPayDialog extends Dialog {
    ImageView advImageView;
    TextView descriptionView;

    public UnionPayDialog(Context context) {
        super(context, R.style.UnionPayDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unionpay);
        // Back presses and outside taps do nothing; only the close or open button dismisses it.
        setCancelable(false);

        // Stores "unionpay_first" as false with a synchronous commit, so the flag is saved as soon
        // as the dialog is created, before the user picks anything.
        SPUtils.getInstance().put("unionpay_first", false, true);

        findViewById(R.id.unionpay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.unionpay_kaitong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, and the follow-up is shown on the top activity
                // rather than attached to it.
                dismiss();


                // getAppInfo returns null for a package that isn't installed, which chooses
                // between the two confirmation flows.
                boolean hasApp = AppUtils.getAppInfo("com.unionpay") != null;

                if(hasApp) {
                    // The left button only closes; the right one closes and then launches the
                    // installed app.
                    new MyAlertDialog.Builder(ActivityUtils.getTopActivity())
                            .title("打开云闪付")
                            .message("您正在打开云闪付App")
                            .setLeftButtonClickListener("拒绝", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String input) {
                                    dialog.dismiss();
                                }
                            })
                            .setRightButtonClickListener("允许", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String input) {
                                    dialog.dismiss();
                                    AppUtils.launchApp("com.unionpay");
                                }
                            })
                            .create()
                            .show();
                } else {
                    new MyAlertDialog.Builder(ActivityUtils.getTopActivity())
                            .title("打开浏览器")
                            .message("您正在打开手机默认浏览器")
                            .setLeftButtonClickListener("拒绝", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String input) {
                                    dialog.dismiss();
                                }
                            })
                            .setRightButtonClickListener("允许", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String input) {
                                    dialog.dismiss();
                                    // With no scan-button config a fixed URL is used; otherwise
                                    // the config's no-app URL is opened.
                                    ScanButtonConfig buttonConfig = SystemConfigUtil.getScanButtonConfig();
                                    String url;
                                    if(buttonConfig == null) {
                                        url = "https://base.95516.com/s/wl/webV3/activity/yhtz8ctoc/html/snsIndex.html?r=40f31bd4c06bcea5c6b81ccc09851b37&code=ctoc00000000015&channel=7";
                                    } else {
                                        url = buttonConfig.getNoappUrl();
                                    }

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(url);
                                    intent.setData(uri);
                                    // Starting an ACTION_VIEW intent throws
                                    // ActivityNotFoundException if no app on the device can handle
                                    // the URI.
                                    getContext().startActivity(intent);
                                }
                            })
                            .create()
                            .show();
                }

            }
        });

        advImageView = findViewById(R.id.unionpay_adv_image);
        descriptionView = findViewById(R.id.unionpay_shuoming);

        // A null config gives null for both fields, so the bundled image and the layout's default
        // text are kept.
        String advImageUrl = SystemConfigUtil.getUnionPayConfig() == null ? null : SystemConfigUtil.getUnionPayConfig().getImage();
        String description = SystemConfigUtil.getUnionPayConfig() == null ? null : SystemConfigUtil.getUnionPayConfig().getDescription();

        if (!TextUtils.isEmpty(advImageUrl)) {
            // The bundled drawable shows while the remote image loads and again if loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.unionpay_image)
                    .error(R.drawable.unionpay_image);
            Glide.with(getContext()).load(advImageUrl).apply(options).into(advImageView);
        } else {
            advImageView.setImageResource(R.drawable.unionpay_image);
        }

        // An empty description leaves the text defined in the layout.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }
    }

}
