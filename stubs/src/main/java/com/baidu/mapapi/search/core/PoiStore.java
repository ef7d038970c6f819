// Part of the Baidu search stand-in (no vendor class): the places of stubs/data/baidu_pois.json, matched by keyword or distance; answers go to the main looper.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiStore {
    public static final String FILE = "stubs/data/baidu_pois.json";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String city, province;
    private static List<PoiInfo> pois;
    private static List<String> lines;

    private static synchronized void load() {
        if (pois != null) return;
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(new File(FILE).toPath()), StandardCharsets.UTF_8));
            city = o.getString("city");
            province = o.getString("province");
            List<PoiInfo> list = new ArrayList<>();
            JSONArray a = o.getJSONArray("pois");
            for (int i = 0; i < a.length(); i++) {
                JSONObject p = a.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.uid = p.getString("uid");
                info.name = p.getString("name");
                info.address = p.getString("address");
                info.location = new LatLng(p.getDouble("lat"), p.getDouble("lng"));
                list.add(info);
            }
            List<String> names = new ArrayList<>();
            JSONArray l = o.getJSONArray("lines");
            for (int i = 0; i < l.length(); i++) names.add(l.getString(i));
            lines = names;
            pois = list;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + new File(FILE).getAbsolutePath(), e);
        }
    }

    // Places of the city whose name or address holds the keyword (a leading city or province name is dropped).
    public static List<PoiInfo> search(String inCity, String keyword) {
        load();
        List<PoiInfo> found = new ArrayList<>();
        if (inCity != null && !inCity.isEmpty() && !city.startsWith(inCity) && !inCity.startsWith(city)) return found;
        String k = keyword == null ? "" : keyword.trim();
        for (String prefix : new String[]{province, city + "市", city}) if (k.startsWith(prefix)) k = k.substring(prefix.length()).trim();
        for (PoiInfo p : pois) if (k.isEmpty() || p.name.contains(k) || p.address.contains(k) || k.contains(p.name)) found.add(p);
        return found;
    }

    // Places within radius metres of ll, nearest first.
    public static List<PoiInfo> near(final LatLng ll, double radius) {
        load();
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : pois) if (DistanceUtil.getDistance(ll, p.location) <= radius) found.add(p);
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(ll, a.location), DistanceUtil.getDistance(ll, b.location));
            }
        });
        return found;
    }

    public static String line(int seed) {
        load();
        return lines.get(Math.abs(seed % lines.size()));
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
