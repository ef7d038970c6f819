/*
 * An SdkEngine assembled by its builder. EngineBuilder needs the module info up front and collects
 * optional settings. build() passes context, module, channel and tag to the SdkEngine constructor
 * and copies the other settings into final fields. getDir then places named folders under the
 * private work dir that was named at build time.
 */
package com.obrilor.toolkits.android.tksdk.common.model;

import android.content.Context;

import java.io.File;

import com.obrilor.toolkits.android.tksdk.engine.SdkEngine;

/**
 * The runtime built by TaskRunner: an SdkEngine plus its build settings and work dir.
 */
public class Engine extends SdkEngine {
    public final ChannelInfo channelInfo;
    public final ModuleInfo moduleInfo;
    public final boolean enabled;
    public final boolean debuggable;
    public final String preferenceName;
    public final String taskRootName;
    /**
     * Private, unlike the other settings, because only getDir reads it to find the base folder.
     */
    private final String workDirName;

    private Engine(EngineBuilder b) {
        super(b.context, b.moduleInfo, b.channelInfo, b.tag);
        channelInfo = b.channelInfo;
        moduleInfo = b.moduleInfo;
        enabled = b.enabled;
        debuggable = b.debuggable;
        preferenceName = b.preferenceName;
        taskRootName = b.taskRootName;
        workDirName = b.workDirName;
    }

    /**
     * Sub dir of the app's private work dir, created when missing.
     */
    public File getDir(String name) {
        // Context.getDir creates the private base folder if needed, and mkdirs then creates the
        // named child.
        File dir = new File(getApplicationContext().getDir(workDirName, Context.MODE_PRIVATE), name);
        // The false result that mkdirs gives when the folder already exists is ignored, so
        // repeated calls return the same File.
        dir.mkdirs();
        return dir;
    }

    /**
     * Settings that are never set stay null or false. Each build() makes a new Engine from the
     * current settings, so one builder can produce several engines.
     */
    public static class EngineBuilder {
        private final ModuleInfo moduleInfo;
        private Context context;
        private ChannelInfo channelInfo;
        private boolean enabled;
        private boolean debuggable;
        private String preferenceName;
        private String taskRootName;
        private String tag;
        private String workDirName;

        public EngineBuilder(ModuleInfo moduleInfo) {
            this.moduleInfo = moduleInfo;
        }

        public EngineBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public EngineBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public EngineBuilder setPreferenceName(String preferenceName) {
            this.preferenceName = preferenceName;
            return this;
        }

        public EngineBuilder setTaskRootName(String taskRootName) {
            this.taskRootName = taskRootName;
            return this;
        }

        public EngineBuilder setChannelInfo(ChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
            return this;
        }

        public EngineBuilder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public EngineBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public EngineBuilder setWorkDirName(String workDirName) {
            this.workDirName = workDirName;
            return this;
        }

        public Engine build() {
            return new Engine(this);
        }
    }
}
