// Stand-in for OkGo 3 (not served on Maven Central): keeps cookies in memory per host, dropping expired ones.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore {
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        List<Cookie> kept = cookies.get(url.host());
        if (kept == null) cookies.put(url.host(), kept = new ArrayList<>());
        for (Cookie c : list) {
            for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) it.remove();
            }
            kept.add(c);
        }
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> kept = cookies.get(url.host());
        if (kept == null) return result;
        for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.expiresAt() < System.currentTimeMillis()) it.remove();
            else if (c.matches(url)) result.add(c);
        }
        return result;
    }
}
