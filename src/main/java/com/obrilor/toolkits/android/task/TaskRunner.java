/*
 * Builds one Engine runtime from an SDK project ID, an optional channel ID and an optional
 * version, caches it, and forwards text messages to that runtime's tracker. createRuntime must run
 * first: until it does, info and debug drop every message silently. The loggable flag is shared
 * state. If it is set before creation, it is copied into the ChannelInfo. If it is set afterwards,
 * it is pushed into the existing runtime's channel info and tracker.
 */
package com.obrilor.toolkits.android.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.toolkits.android.tksdk.common.channel.SdkRequest;
import com.obrilor.toolkits.android.tksdk.common.log.Logger;
import com.obrilor.toolkits.android.tksdk.common.model.ChannelInfo;
import com.obrilor.toolkits.android.tksdk.common.model.Engine;
import com.obrilor.toolkits.android.tksdk.common.model.ModuleInfo;
import com.obrilor.toolkits.android.tksdk.common.model.Preferences;

/**
 * SDK 生成功能执行运行时
 */
public final class TaskRunner {

    /**
     * Set once by createRuntime and never reset, so later calls with different arguments still
     * return the first runtime.
     */
    private static Engine runtime = null;

    /**
     * 创建运行时（已创建时直接返回已有对象）
     * @param context 上下文（必须）
     * @param SDKCID SDK 项目ID（必须）
     * @param appChannelId 渠道号（可选）
     * @param appVersion 版本号（可选）
     * @return 创建的运行时对象
     */
    public synchronized static Engine createRuntime(Context context, String SDKCID, String appChannelId, String appVersion) {

        // The early return comes before validation, so once a runtime exists an empty cid is no
        // longer rejected.
        if (runtime != null) {
            return runtime;
        }

        if (TextUtils.isEmpty(SDKCID)) {
            Logger.log("TASK_RUNNER", "empty cid, throw IllegalArgumentException");
            throw new IllegalArgumentException("invalid cid");
        }

        if (TextUtils.isEmpty(appChannelId)) {
            appChannelId = "";
        }

        String cid = SdkRequest.resolveCid(context, SDKCID);
        String channelSubId = appChannelId;
        // Without an explicit version, the value comes from Preferences.getVersion, which is told
        // whether the channel ID is empty.
        String channelName = TextUtils.isEmpty(appVersion) ?
                Preferences.getVersion(context, ChannelInfo.isEmptyString(channelSubId)) : appVersion;

        ModuleInfo module = new ModuleInfo("com.obrilor.toolkits.android", "frame", "35");

        runtime = new Engine.EngineBuilder(module)
                .setContext(context.getApplicationContext())
                .setEnabled(false)
                .setPreferenceName(String.format("", module.packageName, ""))
                .setTaskRootName(String.format("%s_%s_taskroot", module.packageName, ""))
                .setChannelInfo(ChannelInfo.create(cid, channelSubId, channelName, isLoggable()))
                .setDebuggable(true)
                .setTag("TASK_RUNNER")
                .setWorkDirName("com.obrilor.toolkits.android.frame.dara")
                .build();

        Logger.log("TASK_RUNNER", "generate runtime context success");
        Logger.log("TASK_RUNNER", "loggable: " + runtime.channelInfo.isLoggable());

        return runtime;
    }

    private static boolean loggable = false;

    private static boolean isLoggable() {
        return loggable;
    }

    /**
     * Synchronized with createRuntime, so a flag change cannot interleave with the runtime being
     * built; without a runtime only the stored flag changes.
     */
    public synchronized static void setLoggable(boolean doLog) {
        loggable = doLog;
        if (runtime != null) {
            runtime.channelInfo.setLoggable(doLog);
            runtime.tracker.setEnabled(doLog);
        }
    }

    /**
     * information
     *
     * @param s 消息
     */
    public static void info(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        // Copied into a local so that the null check and the call use the same reference.
        Engine rt = runtime;
        if (rt == null) {
            return;
        }
        rt.tracker.info(s);
    }

    /**
     * debug information
     *
     * @param s 消息
     */
    public static void debug(String s) {
        info(String.format("", s));
    }
}
