/*
 * Holds the SDK's shared runtime state: a weakly held Context, the module and channel info, a
 * StatsCollector used as the tracker, and a low-memory flag. The constructor sets up the tracker
 * from the channel info, then starts a TestConfig load whose callback may replace the tracker's
 * enabled state unless the tracker is locked. Finally it registers component callbacks that raise
 * the flag when the system reports low memory.
 */
package com.obrilor.toolkits.android.tksdk.engine;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.obrilor.toolkits.android.tksdk.common.log.Logger;
import com.obrilor.toolkits.android.tksdk.common.log.StatsCollector;
import com.obrilor.toolkits.android.tksdk.common.model.ChannelInfo;
import com.obrilor.toolkits.android.tksdk.common.model.ModuleInfo;
import com.obrilor.toolkits.android.tksdk.common.model.TestConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class SdkEngine {

    /**
     * Held weakly so the engine does not keep the Context alive; getApplicationContext can return
     * null once it has been collected.
     */
    private final WeakReference<Context> contextRef;
    @Nonnull
    public final Logger tracker;
    @Nonnull
    public final ChannelInfo config;
    @Nonnull
    public final ModuleInfo engineInfo;
    private final AtomicBoolean lowMemoryFlag = new AtomicBoolean(false);

    public SdkEngine(Context ctx
            , @Nonnull ModuleInfo info
            , @Nonnull ChannelInfo channelInfo
            , @Nonnull String channel) {
        contextRef = new WeakReference<>(ctx);
        engineInfo = info;
        this.config = channelInfo;
        this.tracker = new StatsCollector();
        tracker.setChannel(channel);
        // The enabled state starts from the channel info and may later be replaced by
        // applyRemoteSettings.
        tracker.setEnabled(channelInfo.isLoggable());
        tracker.init(ctx, info);

        //load test config
        TestConfig.load(ctx, new TestConfig.Callback() {
            @Override
            public void onLoaded(TestConfig tc) {
                applyRemoteSettings(tc);
            }
        });
        //注册监听器，用于监控低内存
        ComponentCallbacks callbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) { }

            @Override
            public void onLowMemory() {
                // Nothing in this class resets the flag, so once raised it stays true.
                lowMemoryFlag.compareAndSet(false, true);
            }
        };

        // ctx must be non-null here; the weak reference is still live because ctx is held by the
        // parameter.
        getApplicationContext().registerComponentCallbacks(callbacks);
    }

    private void applyRemoteSettings(TestConfig tc) {
        // A null config leaves the tracker as the constructor set it.
        if (tc == null) return;

        // A locked tracker keeps its current enabled state.
        if (!tracker.isLocked()) {
            tracker.setEnabled(tc.loggable);
        }
    }

    public Context getApplicationContext() {
        return contextRef.get();
    }

    public boolean isLowMemory() {
        return lowMemoryFlag.get();
    }

    public void markLowMemory() {
        lowMemoryFlag.set(true);
    }

    @Override
    public String toString() {
        return String.format("engine[%s], config[%s]", engineInfo, config);
    }
}
