/*
 * Sets a result listener on XiaomiUpdateAgent and then starts the check with the application
 * context. The listener stores whether an update exists, offers a found update in UpdateMIUIDialog
 * over the top activity, and shows a toast for the other results only when the user asked for the
 * check.
 */
package com.talratix.bus.utils;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talratix.bus.BusApplication;
import com.talratix.bus.widget.UpdateMIUIDialog;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.UpdateStatus;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

/**
 * App update check through the Xiaomi market. A found update is marked in newversion/hasnew
 * (the settings screen's red dot) and offered in UpdateMIUIDialog.
 */
public class UpdateUtils {

    /** auto: a check nobody asked for, which says nothing when there is no update. */
    public static void checkUpdateMIUI(final boolean auto) {
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // The flag is written only for a definite answer; a failed check keeps the
                // previous flag.
                if (updateStatus == UpdateStatus.STATUS_UPDATE || updateStatus == UpdateStatus.STATUS_NO_UPDATE) {
                    BusApplication.getInstance().getSharedPreferences("newversion", Context.MODE_PRIVATE).edit()
                            .putBoolean("hasnew", updateStatus == UpdateStatus.STATUS_UPDATE).apply();
                }
                if (updateStatus == UpdateStatus.STATUS_UPDATE) {
                    // The dialog needs an activity; when none is on top or it is finishing, the
                    // update is only flagged.
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        new UpdateMIUIDialog(activity, updateInfo).show();
                    }
                } else if (!auto) {
                    // Only a check the user asked for reports "already up to date" or "check
                    // failed, try again later".
                    ToastUtils.showLong(updateStatus == UpdateStatus.STATUS_NO_UPDATE ? "当前已是最新版本" : "检查更新失败，请稍后重试");
                }
            }
        });
        XiaomiUpdateAgent.update(BusApplication.getInstance());
    }
}
