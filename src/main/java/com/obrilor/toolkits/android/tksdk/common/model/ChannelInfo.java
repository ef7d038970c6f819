/*
 * Holds an immutable channel identity plus a mutable loggable flag. create falls back to cid as
 * the channel id when the app's sub id is null or blank. udid is a random UUID picked when the
 * object is constructed, so each ChannelInfo object carries its own id.
 */
package com.obrilor.toolkits.android.tksdk.common.model;

import java.util.UUID;

/**
 * The SDK cid is the origin channel; the app's channel id, when given, is the channel id. The
 * udid is generated once per channel info (there is no context to keep it in).
 */
public final class ChannelInfo {
    private final String originChannelId;
    private final String channelId;
    private final String client;
    private final String udid = UUID.randomUUID().toString();
    private volatile boolean loggable;

    private ChannelInfo(String originChannelId, String channelId, String client, boolean loggable) {
        this.originChannelId = originChannelId;
        this.channelId = channelId;
        this.client = client;
        this.loggable = loggable;
    }

    public static ChannelInfo create(String cid, String subId, String name, boolean loggable) {
        // Example: create("a", "  ", n, false) gives origin "a" and channel "a", because the blank
        // sub id is rejected by isEmptyString; with subId "b" the channel becomes "b".
        return new ChannelInfo(cid, isEmptyString(subId) ? cid : subId, name, loggable);
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.trim().isEmpty();
    }

    public boolean isLoggable() {
        return loggable;
    }

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    public String getOriginChannelId() {
        return originChannelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUdid() {
        return udid;
    }

    /**
     * Returns the same value as getUdid, since only the one generated id exists.
     */
    public String getOriginUdid() {
        return udid;
    }

    public String getClient() {
        return client;
    }

    @Override
    public String toString() {
        return String.format("%s/%s, client: %s", originChannelId, channelId, client);
    }
}
