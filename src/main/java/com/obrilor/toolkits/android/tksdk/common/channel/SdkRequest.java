/*
 * Builds the JSON request an SDK sends to describe its channel, device ids and the SDKs involved,
 * and makes names unique per app. prefixWithPackage prepends the app package unless the name
 * already ends in an underscore-separated suffix, and combineName strips such a prefix before
 * joining two names. buildRequestJson reads channel data from ChannelInfo, adds the optional
 * main-SDK identity and the required caller identity, then nests any extension objects under
 * "ext-object". The public fields are only used by toString here; buildRequestJson does not read
 * them.
 */
package com.obrilor.toolkits.android.tksdk.common.channel;

import android.content.Context;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrilor.toolkits.android.tksdk.common.model.ChannelInfo;

public final class SdkRequest {
    public String client;
    public String source;
    public String originChannelId;
    public String originUdid;
    public String channelId;
    public String fudid;
    public String version;
    public SdkIdentity callerSdk;
    public SdkIdentity mainSdk;

    /**
     * A name passes when it matches the dotted-identifier-plus-suffix pattern or, failing that,
     * when its last '_' has at least one char on each side. For example "com.app_7" and "a_b"
     * pass, while "cid", "_x" and "x_" fail.
     */
    private static boolean isValidName(String name) {
        // Regex : a Dot-Package identification, with an underline suffix.
        if (Pattern.matches("[a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)*_[a-zA-Z0-9]+"
                , name)) {
            return true;
        }

        // Other cases, the last underline must be neither the first nor the last char.
        int index = name.lastIndexOf('_');
        return index > 0 && index < name.length() - 1;

    }

    /**
     * Add package-name as prefix. avoid name conflictions.
     */
    public static String prefixWithPackage(Context context, String name) {
        // With no context the name is returned as is, since there is no package to add.
        if (context == null) {
            return name;
        }

        // Example: with package "com.app", "cid" becomes "com.app_cid", while "x_y" is already
        // valid and is kept.
        if (isValidName(name)) {
            return name;
        }

        return context.getPackageName() + "_" + name;
    }

    /**
     * The SDK cid made unique per app, as prefixWithPackage does.
     */
    public static String resolveCid(Context context, String cid) {
        return prefixWithPackage(context, cid);
    }

    /**
     * Example: with package "com.app" and name "cid", the result is "ncom.app_cid".
     */
    public static String prefixWithN(Context context, String name) {
        return "n" + prefixWithPackage(context, name);
    }

    /**
     * Example: combineName("main", "com.app_cid") gives "cid_main", and combineName("main", "abc")
     * gives "abc_main".
     */
    public static String combineName(String name, String suffix) {
        return stripPackagePrefix(suffix) + "_" + name;
    }

    /**
     * Keeps only the text after the last '_' of a valid name, so "com.app_cid" becomes "cid".
     * Names that fail isValidName are returned whole.
     */
    private static String stripPackagePrefix(String name) {
        if (isValidName(name)) {
            int index = name.lastIndexOf("_");
            if (index != -1 && index != name.length() - 1) {
                name = name.substring(index + 1);
            }
        }

        return name;
    }

    public static class SdkIdentity {
        public final String name;
        public final String version;

        public SdkIdentity(String name, String version) {
            this.name = name;
            this.version = version;
        }

        /**
         * It is private, but the enclosing class can still call it from buildRequestJson under
         * Java's nested-class access rules.
         */
        private JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("version", version);
            return jsonObject;
        }

        @Override
        public String toString() {
            return String.format("%s-%s", name, version);
        }
    }

    @Override
    public String toString() {
        return String.format(
                "version: %s, source: %s, client: %s, origin-channelId: %s, channelId: %s," +
                        " origin-udid: %s, fudid: %s, main-sdk: %s, caller-sdk: %s"
                , version, source, client
                , originChannelId, channelId
                , originUdid, fudid
                , mainSdk == null ? "null" : mainSdk.toString()
                , callerSdk == null ? "null" : callerSdk.toString());
    }

    /**
     * channelInfo and caller must be non-null, because both are dereferenced. mainSdk and more may
     * be null.
     */
    public static JSONObject buildRequestJson(ChannelInfo channelInfo
            , SdkIdentity mainSdk
            , SdkIdentity caller
            , Map<String, JSONObject> more) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A fixed protocol version string, independent of the version field.
        jsonObject.put("command_version", "1.1");

        jsonObject.put("origin_channel_id", channelInfo.getOriginChannelId());

        // channel_id is sent as a number, 0 when the channel id is not numeric.
        String channelId = channelInfo.getChannelId();
        jsonObject.put("string_channel_id", channelId);
        int numChannelId;
        try {
            numChannelId = Integer.valueOf(channelId);
        } catch (Throwable ignored) {
            numChannelId = 0;
        }
        jsonObject.put("channel_id", numChannelId);

        // "source" is filled with the same channel id string as "string_channel_id", not with a
        // separate value.
        jsonObject.put("source", channelInfo.getChannelId());
        jsonObject.put("fudid", channelInfo.getUdid());
        jsonObject.put("origin_fudid", channelInfo.getOriginUdid());

        jsonObject.put("client", channelInfo.getClient());
        jsonObject.put("loggable", channelInfo.isLoggable());

        // "tksdk-main" is omitted entirely when there is no main SDK, rather than being written as
        // null.
        if (mainSdk != null) {
            jsonObject.put("tksdk-main", mainSdk.toJson());
        }

        jsonObject.put("sdk-caller", caller.toJson());

        putExtensions(jsonObject, more);
        return jsonObject;
    }

    private static void putExtensions(JSONObject dstObject, Map<String, JSONObject> more)
            throws JSONException {
        // With a null or empty map, no "ext-object" key is written at all.
        if (more == null || more.isEmpty()) {
            return;
        }

        JSONObject extensions = new JSONObject();
        for (String key : more.keySet()) {
            JSONObject jsonObject = more.get(key);
            extensions.put(key, jsonObject);
        }

        dstObject.put("ext-object", extensions);
    }
}
