// Stand-in for OkGo 3 (not served on Maven Central): a request's settings, run through okhttp3 and its Converter.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    /** responses kept for CacheMode.IF_NONE_CACHE_REQUEST: key -> {time saved, response} */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected OkHttpClient client;
    protected Converter<T> converter;
    protected int retryCount;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected long cacheTime = -1;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) { this.tag = tag; return (R) this; }

    public R client(OkHttpClient client) { this.client = client; return (R) this; }

    public R converter(Converter<T> converter) { this.converter = converter; return (R) this; }

    public R retryCount(int retryCount) { this.retryCount = retryCount; return (R) this; }

    public R cacheMode(CacheMode cacheMode) { this.cacheMode = cacheMode; return (R) this; }

    public R cacheKey(String cacheKey) { this.cacheKey = cacheKey; return (R) this; }

    public R cacheTime(long cacheTime) { this.cacheTime = cacheTime; return (R) this; }

    public R headers(HttpHeaders headers) { this.headers.put(headers); return (R) this; }

    public R params(HttpParams params) { this.params.put(params); return (R) this; }

    public R params(Map<String, String> params) { this.params.put(params); return (R) this; }

    public R params(String key, Object value, boolean... isReplace) { params.put(key, value); return (R) this; }

    /** the okhttp3 request for the url, parameters and headers */
    protected abstract okhttp3.Request.Builder generateRequest();

    public okhttp3.Call getRawCall() {
        okhttp3.Request.Builder builder = generateRequest().tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return (client != null ? client : OkGo.getInstance().getOkHttpClient()).newCall(builder.build());
    }

    public Call<T> adapt() {
        return this::execute;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(adapt());
    }

    private Response<T> execute() throws Exception {
        // Without a cacheKey the bare url is the key, so requests that differ only in parameters
        // share one entry here; OkGo builds its default key from the url together with its
        // parameters.
        String key = cacheKey != null ? cacheKey : url;
        Object[] cached = CACHE.get(key);
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cached != null
                && (cacheTime < 0 || System.currentTimeMillis() - (Long) cached[0] < cacheTime)) {
            return (Response<T>) cached[1];
        }
        for (int tries = 0; ; tries++) {
            okhttp3.Response raw;
            try {
                raw = getRawCall().execute();
            } catch (IOException e) {
                if (tries >= retryCount) throw e;
                continue;
            }
            Response<T> response;
            try {
                response = new Response<>(raw.code(), raw.message(), converter.convertResponse(raw));
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new IOException(t);
            } finally {
                raw.close();
            }
            if (cacheMode != CacheMode.NO_CACHE && response.isSuccessful()) {
                CACHE.put(key, new Object[]{System.currentTimeMillis(), response});
            }
            return response;
        }
    }
}
