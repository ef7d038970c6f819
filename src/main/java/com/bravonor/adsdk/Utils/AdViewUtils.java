/*
 * Static state for the one splash being shown. A main-thread Runnable counts down once per second
 * on the roundView and calls onAdDismiss at zero, on a skip click, or once the activity is
 * finishing. Dismissal goes through lock, which stops the timer and the shake sensor and sets the
 * flag read by the click checks. Since lock clears tick and dismiss requires tick, onAdDismiss
 * fires at most once per startTimer. Starting a new timer cancels the previous one and clears the
 * lock. The many public methods are aliases of startTimer, lock, isLocked and registerShakeSensor.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.view.roundView;

/**
 * The one splash on screen: its skip countdown on the roundView (calls onAdDismiss once, at 0 or
 * on a skip click), its click lock and its shake sensor.
 */
public class AdViewUtils {
    /**
     * Bound to the main looper, so ticks and dismissal run on the UI thread whichever thread
     * starts the timer.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while a countdown is active; dismiss checks it so that onAdDismiss fires
     * only once.
     */
    private static Runnable tick;
    /**
     * Set by lock and cleared only by startTimer.
     */
    private static boolean locked;
    private static ShakeSensor shake;

    public static void startTimer(final int seconds, final KjSplashAdListener listener, final Activity activity, final roundView view) {
        // Cancels any earlier countdown so that only one is ever pending.
        stopTimer();
        locked = false;
        // An array so that the anonymous Runnable can decrement the count.
        final int[] left = {seconds};
        tick = new Runnable() {
            @Override
            public void run() {
                // With seconds 3, runs show 3, 2 and 1 one second apart, and the fourth run
                // dismisses about three seconds after the start. With seconds 0, the first run
                // dismisses.
                if (left[0] <= 0 || activity == null || activity.isFinishing()) {
                    dismiss(listener);
                    return;
                }
                if (view != null) {
                    view.setSeconds(left[0]);
                }
                left[0]--;
                // Reposts itself, the same object tick refers to, so stopTimer's
                // removeCallbacks(tick) cancels the next run.
                HANDLER.postDelayed(this, 1000);
            }
        };
        if (view != null) {
            // A skip click dismisses at once; later clicks do nothing because tick is then null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(listener);
                }
            });
        }
        // The first run is posted without delay, so the starting number appears immediately.
        HANDLER.post(tick);
    }

    private static void dismiss(KjSplashAdListener listener) {
        if (tick != null) {
            // Locks first so tick is null before the listener runs; a dismiss called again from
            // inside onAdDismiss therefore does nothing.
            lock();
            listener.onAdDismiss();
        }
    }

    private static void stopTimer() {
        if (tick != null) {
            HANDLER.removeCallbacks(tick);
            tick = null;
        }
    }

    /** Stops the countdown and the shake sensor and takes the click lock. */
    public static void lock() {
        stopTimer();
        if (shake != null) {
            shake.stop();
            // The sensor is dropped after stopping, so a later lock does not stop it again.
            shake = null;
        }
        locked = true;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static boolean isSkipClickable() {
        // False before any countdown, after dismissal, and after lock.
        return tick != null && !locked;
    }

    public static void registerShakeSensor(ShakeSensor sensor) {
        // Only the last registered sensor is stopped by lock.
        shake = sensor;
    }

    public static void startSkipCountdown(int seconds, KjSplashAdListener listener, Activity activity, roundView view) {
        startTimer(seconds, listener, activity, view);
    }

    public static void startCountdown(int seconds, KjSplashAdListener listener, Activity activity, roundView view) {
        startTimer(seconds, listener, activity, view);
    }

    public static void showSkip(int seconds, KjSplashAdListener listener, Activity activity, roundView view) {
        startTimer(seconds, listener, activity, view);
    }

    public static void bindCountdown(int seconds, KjSplashAdListener listener, Activity activity, roundView view) {
        startTimer(seconds, listener, activity, view);
    }

    public static void stopSkipCountdown() {
        // The stop, release and click-marking names all take the lock the same way.
        lock();
    }

    public static void cancelCountdown() {
        lock();
    }

    public static void handleInvalidActivity() {
        lock();
    }

    public static void releaseSplash() {
        lock();
    }

    public static void handleDestroyed() {
        lock();
    }

    public static void onHostActivityGone() {
        lock();
    }

    public static void onActivityUnavailable() {
        lock();
    }

    public static void markClicked() {
        lock();
    }

    public static boolean isClickHandled() {
        return isLocked();
    }

    public static boolean isFastClick() {
        return isLocked();
    }

    public static boolean isActivityValid() {
        // Reports only the lock state; the activity itself is not inspected.
        return !isLocked();
    }

    public static void bindShake(ShakeDetector detector) {
        // ShakeDetector is passed where a ShakeSensor is expected, so it must be a ShakeSensor
        // type.
        registerShakeSensor(detector);
    }

    public static void startShakeDetector(ShakeDetector detector) {
        registerShakeSensor(detector);
    }
}
