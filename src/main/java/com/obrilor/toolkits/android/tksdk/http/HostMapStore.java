/*
 * Keeps a hostname-to-IPv4 table and its generation time, persisted to a private file encrypted
 * with the DES_EDE3 cipher from CipherFactory. load first reads and decrypts that file. If the
 * file is missing, unreadable or at least a day old, load downloads conf.json from the API base
 * URL, parses it, and writes a fresh encrypted cache stamped with the current time. On disk the
 * table is JSON with a generate-time field and a host-map array of hostname and ip-list entries.
 * Errors are passed to ErrorReporter and turned into null results.
 */
package com.obrilor.toolkits.android.tksdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.toolkits.android.tksdk.common.crypto.CipherFactory;
import com.obrilor.toolkits.android.tksdk.common.error.ErrorReporter;
import com.obrilor.toolkits.android.tksdk.common.file.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HostMapStore {

    /**
     * Milliseconds since the epoch at which the table was generated; isExpired measures age from
     * this value.
     */
    private long timestamp = 0;
    private Map<String, List<InetAddress>> hostMap = null;

    private HostMapStore(long t, Map<String, List<InetAddress>> hostMap) {
        timestamp = t;
        // Copies the given map, so later changes to the caller's map do not alter the store.
        this.hostMap = new HashMap<>();
        this.hostMap.putAll(hostMap);
    }

    Map<String, List<InetAddress>> getHostMap() {
        return hostMap;
    }

    private boolean isExpired() {
        final long now = System.currentTimeMillis();
        final long oneDay = 24 * 60 * 60 * 1000;
        // Example: a table stamped 25 hours ago is expired, because 25 hours is at least
        // 86,400,000 ms. An empty table always counts as expired.
        return ((now - timestamp) >= oneDay) || hostMap.isEmpty();
    }

    private static File cacheFile(Context context) {
        final File dir = context.getDir("com.obrilor.toolkits.android", Context.MODE_PRIVATE);
        return new File(dir, "host_map.dat");
    }

    static void deleteCache(Context context) {
        // The result of delete is ignored, so a missing file is not an error.
        cacheFile(context).delete();
    }

    static HostMapStore load(Context context, String apiBaseUrl) {
        // The class-level lock keeps concurrent loads from fetching and writing the cache file at
        // the same time.
        synchronized (HostMapStore.class) {
            try {
                HostMapStore hostMapStore = readCache(context);
                // A stale cache is still returned when no base URL is given or the download yields
                // no hosts.
                if (hostMapStore == null || hostMapStore.isExpired()) {
                    if (!TextUtils.isEmpty(apiBaseUrl)) {
                        Map<String, List<InetAddress>> hostMap = parseHostMap(fetchConf(apiBaseUrl));
                        if (hostMap != null && !hostMap.isEmpty()) {
                            return writeCache(context, hostMap);
                        }
                    }
                }
                return hostMapStore;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return null;
    }

    static HostMapStore readCache(Context context) {
        File file = cacheFile(context);
        if (!file.exists()) {
            return null;
        }

        try {
            final byte[] encrypted = FileUtils2.readFile(file.getAbsolutePath());
            final byte[] decrypted = CipherFactory.getCipher(CipherFactory.CipherType.DES_EDE3).decrypt(encrypted);
            // Decodes with the platform default charset, the same charset writeCache uses for
            // encoding.
            return parse(new String(decrypted));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    private static HostMapStore writeCache(Context context, Map<String, List<InetAddress>> hostMap) {
        try {
            if (hostMap == null || hostMap.isEmpty()) {
                return null;
            }

            // Stamped with the current time, not with any time taken from the downloaded
            // configuration.
            HostMapStore hostMapStore = new HostMapStore(System.currentTimeMillis(), hostMap);
            String json = hostMapStore.toJson();

            final byte[] encrypted = CipherFactory.getCipher(CipherFactory.CipherType.DES_EDE3).encrypt(json.getBytes());
            final File file = cacheFile(context);
            // If encryption or writing fails, the error is reported and null is returned even
            // though a table was downloaded.
            FileUtils2.writeBytesToFile(encrypted, file.getAbsolutePath());
            return hostMapStore;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return null;
    }

    private static HostMapStore parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = new JSONObject(json);
        // getLong and getJSONArray throw when a field is missing; readCache turns that into a
        // reported error and a null result.
        long timestamp = root.getLong("generate-time");
        JSONArray mapList = root.getJSONArray("host-map");
        if (mapList.length() == 0) {
            return null;
        }
        Map<String, List<InetAddress>> map = new HashMap<>();
        for (int i = 0; i < mapList.length(); i++) {
            JSONObject obj = mapList.getJSONObject(i);
            String domain = obj.getString("hostname");
            JSONArray ips = obj.getJSONArray("ip-list");
            List<InetAddress> addressList = parseIps(ips);
            // One host with no usable address rejects the whole cached table, not just that entry.
            if (addressList == null || addressList.isEmpty()) {
                return null;
            } else {
                map.put(domain, addressList);
            }
        }
        if (map.isEmpty()) {
            return null;
        }
        return new HostMapStore(timestamp, map);
    }

    private String toJson() throws JSONException {
        if (hostMap == null || hostMap.isEmpty()) {
            return "";
        }

        JSONArray hostMapList = new JSONArray();
        for (String domain : hostMap.keySet()) {
            JSONArray tmp = new JSONArray();
            List<InetAddress> array = hostMap.get(domain);
            // Stores each address in dotted text form, which parseAddress reads back.
            for (InetAddress address : array) {
                tmp.put(address.getHostAddress());
            }

            JSONObject domainMap = new JSONObject();
            domainMap.put("hostname", domain);
            domainMap.put("ip-list", tmp);
            hostMapList.put(domainMap);
        }

        JSONObject root = new JSONObject();
        root.put("generate-time", timestamp);
        root.put("host-map", hostMapList);

        // Output is indented by two spaces; parse does not depend on the formatting.
        return root.toString(2);
    }

    private static List<InetAddress> parseIps(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        // Entries that fail to parse are dropped, so the list can be empty even for a non-empty
        // array; callers check for that.
        List<InetAddress> addressList = new LinkedList<>();
        for (int index = 0; index < array.length(); index++) {
            String ipAddress = array.optString(index);
            InetAddress address = toAddress(ipAddress);
            if (address != null) {
                addressList.add(address);
            }
        }
        return addressList;
    }

    private static Map<String, List<InetAddress>> parseHostMap(JSONObject conf) throws JSONException {
        // 域名哈希表
        JSONObject hostMapJson = conf.getJSONObject("");
        HashMap<String, List<InetAddress>> domainMap = new HashMap<>(hostMapJson.length());
        Iterator<String> it = hostMapJson.keys();
        while (it.hasNext()) {
            // 域名
            String domain = it.next().trim();
            // IP地址列表
            JSONArray ips = hostMapJson.optJSONArray(domain);
            List<InetAddress> addressList = parseIps(ips);
            // Unlike parse, a host without valid addresses is skipped here instead of rejecting
            // the whole table.
            if (addressList != null && (!addressList.isEmpty())) {
                domainMap.put(domain, addressList);
            }
        }
        return domainMap;
    }

    private static InetAddress toAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        return parseAddress(ip);
    }

    private static InetAddress parseAddress(String ip) {
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(ip);
        if (!matcher.find()) {
            return null;
        }
        // Only IPv4 is handled: the matched text must split on dots into exactly four parts.
        int segLength = 4;
        String[] segs = matcher.group().split("\\.");
        if (segs.length != segLength) {
            return null;
        }
        byte[] address = new byte[segLength];
        try {
            for (int i = 0; i < segs.length; i++) {
                // Each part is parsed and range-checked before being narrowed to a byte. Values
                // above 127 wrap to negative bytes, which getByAddress reads as the same unsigned
                // octet; for example, 192 becomes (byte) -64.
                int num = Integer.parseInt(segs[i]);
                if (num < 0 || num >= 255) {
                    return null;
                }
                address[i] = (byte) num;
            }
            // getByAddress builds the address from raw bytes without any DNS lookup.
            return InetAddress.getByAddress(address);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    private static JSONObject fetchConf(String apiBaseUrl) throws IOException, JSONException {
        URL url = buildConfUrl(apiBaseUrl);
        // A plain GET with no extra headers and no decompression.
        HttpResponse2<byte[]> response = HttpRequest.get(url.toString(), null, HttpRequest.Compression.None);
        if (!response.isSuccess()) {
            // A failed response becomes an IOException carrying the status code, which load
            // catches and reports.
            throw new IOException(String.format("get %s fail, status code: %d", url, response.statusCode));
        }
        String json = new String(response.getContent());
        return new JSONObject(json);
    }

    private static URL buildConfUrl(String apiBaseUrl) throws MalformedURLException {
        String url = "";
        if (!apiBaseUrl.startsWith("http://")) {
            url += "";
        }
        url += apiBaseUrl;
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += "conf.json";
        return new URL(url);
    }
}
