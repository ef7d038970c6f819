/*
 * Keeps one polling subscription per arrival alert and rebuilds that set from the "busAlert"
 * preferences on creation and on every add or cancel event. Each subscription calls busArriving on
 * an io thread at a fixed interval and hands the result to the main thread, where finish tears the
 * alert down and posts the notification. The alerts list is changed only on the main thread: in
 * lifecycle callbacks, in EventBus MAIN handlers and in the observeOn(mainThread) consumer.
 */
package com.talratix.bus.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.talratix.bus.BusApplication;
import com.talratix.bus.R;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.BusAlert;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.Station;
import com.talratix.bus.newentity.BusPositionData;
import com.talratix.bus.newentity.BusPositionResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Arrival alerts: for every "busAlert" preference key "<line detail id>-<station id>" it polls the
 * line's live buses; when a bus is at the station or about to arrive it notifies the user, removes
 * the key and posts BusAlertFinishEvent. It stops itself when no alert is left.
 */
public class RefreshService extends Service {

    private static final String URL = "https://api.transit-app.example/api.php/v11/bus/getOnlineBus";
    private static final String CHANNEL_ID = "bus_alert";

    /**
     * Alerts being polled; each entry holds the Disposable of its running subscription, which must
     * be disposed when it leaves the list.
     */
    private final List<BusAlert> alerts = new ArrayList<>();
    private OkHttpClient client;
    /**
     * Incremented before each notify, so the first notification gets id 1 and each finished alert
     * gets its own notification instead of replacing the last.
     */
    private int notificationId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Four-second connect, read and write timeouts bound how long one poll can block its io
        // thread.
        client = new OkHttpClient.Builder().connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(4, TimeUnit.SECONDS).writeTimeout(4, TimeUnit.SECONDS).build();
        EventBus.getDefault().register(this);
        loadAlerts();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing every subscription means no further poll starts and no result reaches finish
        // once the service is gone.
        for (BusAlert alert : alerts) {
            alert.getDisposable().dispose();
        }
        alerts.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusAlert(BusAlertEvent event) {
        // Both events resync the whole set from the preferences; neither says which alert changed.
        loadAlerts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusAlertCancel(BusAlertCancelEvent event) {
        loadAlerts();
    }

    /** Brings the watched alerts in line with the preferences. */
    private void loadAlerts() {
        // Example: keys "12-34" and "56-78" give two alerts; "12-34-5" or "1234" does not split
        // into exactly two parts and is skipped.
        List<BusAlert> wanted = new ArrayList<>();
        for (String key : SPUtils.getInstance("busAlert").getAll().keySet()) {
            String[] parts = key.split("-");
            if (parts.length == 2) {
                wanted.add(new BusAlert(parts[0], parts[1]));
            }
        }
        Iterator<BusAlert> it = alerts.iterator();
        while (it.hasNext()) {
            BusAlert alert = it.next();
            // contains compares with BusAlert's equals, so an alert equal to a wanted one keeps
            // its running subscription instead of being restarted.
            if (!wanted.contains(alert)) {
                alert.getDisposable().dispose();
                it.remove();
            }
        }
        for (BusAlert alert : wanted) {
            if (!alerts.contains(alert)) {
                watch(alert);
            }
        }
        // Also reached when every key was invalid and watch dropped it, so the service does not
        // stay running with nothing to poll.
        if (alerts.isEmpty()) {
            stopSelf();
        }
    }

    private void watch(final BusAlert alert) {
        final BusLineDetail detail = DBHelper.getInstance(this).getBusLineDetailByDetailId(alert.getLinedetailid());
        final Station station = DBHelper.getInstance(this).getStationInLineDetailById(alert.getLinedetailid(), alert.getStationid());
        // A station not found on this line, or a line with no number, cannot be polled: the key is
        // deleted and the alert never enters alerts.
        if (station == null || detail.getBuslineNum() == null) {
            SPUtils.getInstance("busAlert").remove(alert.getLinedetailid() + "-" + alert.getStationid(), true);
            return;
        }
        // Poll period in seconds from the "update_setting" preferences, 10 when unset; the first
        // poll runs at once because the initial delay is 0.
        int seconds = getSharedPreferences("update_setting", Context.MODE_PRIVATE).getInt("value", 10);
        alert.setDisposable(Observable.interval(0, seconds, TimeUnit.SECONDS, Schedulers.io())
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long tick) {
                        // Runs on the io scheduler that drives the interval, so the blocking HTTP
                        // call stays off the main thread.
                        return busArriving(detail, station.getInorder());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean arriving) {
                        if (arriving) {
                            finish(alert, detail, station);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error ends this alert's polling, while the alert stays in alerts and
                        // in the preferences.
                        throwable.printStackTrace();
                    }
                }));
        alerts.add(alert);
    }

    /** True when a bus is at the station (state 4) or has left the stop before it. */
    private boolean busArriving(BusLineDetail detail, int inorder) {
        HttpUrl url = HttpUrl.parse(URL).newBuilder()
                .addQueryParameter("linename", detail.getBuslineNum())
                .addQueryParameter("upordown", detail.getDirection())
                .addQueryParameter("district_id", BusApplication.getInstance().getDistrict())
                .build();
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A failed status, a missing body, an unparsable reply, a network error or a timeout
            // all give false, so the alert just waits for the next tick.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            BusPositionResponse positions = new Gson().fromJson(response.body().string(), BusPositionResponse.class);
            if (positions == null || positions.getData() == null) {
                return false;
            }
            for (BusPositionData bus : positions.getData()) {
                boolean moving = bus.getNowstate() == 1 || bus.getNowstate() == 5;
                // Example: for station inorder 7, a bus with inorder 7 and nowstate 4 returns
                // true, as does a bus at 6 with nowstate 1 or 5; a bus at 6 with nowstate 4 does
                // not.
                if ((bus.getInorder() == inorder && bus.getNowstate() == 4) || (bus.getInorder() == inorder - 1 && moving)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void finish(BusAlert alert, BusLineDetail detail, Station station) {
        // Disposed first so no later tick can reach finish again for the same alert.
        alert.getDisposable().dispose();
        alerts.remove(alert);
        SPUtils.getInstance("busAlert").remove(alert.getLinedetailid() + "-" + alert.getStationid(), true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no effect, so repeating this on every
            // arrival changes nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "到站提醒", NotificationManager.IMPORTANCE_HIGH));
        }
        String text = detail.getBuslineNum() + "（" + detail.getDirection() + "）即将到达" + station.getStationName() + "，请做好乘车准备";
        manager.notify(++notificationId, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.tixing)
                .setContentTitle("到站提醒")
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .build());

        // Posted after the key is removed, so a subscriber that rereads the preferences no longer
        // sees this alert.
        EventBus.getDefault().post(new BusAlertFinishEvent());
        if (alerts.isEmpty()) {
            stopSelf();
        }
    }
}
