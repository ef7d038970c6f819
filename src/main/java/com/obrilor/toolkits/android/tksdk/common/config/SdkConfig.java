/*
 * Holds an SDK's enabled and forced flags together with the asset modules and SDK entries it
 * declares. The constructor copies both collections into sets, so duplicates (by the elements'
 * equality) collapse. The getters hand out those internal sets. AssetModule extends a named,
 * versioned module with its path inside the assets and adds that path to its JSON form.
 */
package com.obrilor.toolkits.android.tksdk.common.config;

import com.obrilor.toolkits.android.tksdk.common.channel.NamedModule;
import com.obrilor.toolkits.android.tksdk.common.update.ModuleRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    private final boolean enabled;
    private final boolean forced;

    /**
     * HashSet membership depends on the equals and hashCode of the element types. Iteration order
     * is not the order in which the elements were given.
     */
    private final Set<AssetModule> modules = new HashSet<>();
    private final Set<ModuleRegistry.SdkEntry> sdkIdentities = new HashSet<>();

    public SdkConfig(boolean enabled
            , boolean forced
            , Collection<AssetModule> assetModules
            , Collection<ModuleRegistry.SdkEntry> identities) {
        this.enabled = enabled;
        this.forced = forced;

        // A null collection leaves the matching set empty instead of failing.
        if (assetModules != null) {
            modules.addAll(assetModules);
        }

        if (identities != null) {
            sdkIdentities.addAll(identities);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * Returns the internal set itself, so changes made through it change this config.
     */
    public Collection<AssetModule> getModules() {
        return modules;
    }

    public Collection<ModuleRegistry.SdkEntry> getSdkIdentities() {
        return sdkIdentities;
    }

    public static class AssetModule extends NamedModule {
        public String assetPath;

        public AssetModule(String name, String version, String assetPath) {
            super(name, version);
            this.assetPath = assetPath;
        }

        /**
         * Builds a module whose name, version and path are all empty strings.
         */
        public AssetModule() {
            this("", "", "");
        }

        /**
         * Produces {"name", "version", "filepath-in-assets"} by extending the object built by
         * NamedModule.
         */
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = super.toJson();
            jsonObject.put("filepath-in-assets", assetPath);
            return jsonObject;
        }
    }
}
