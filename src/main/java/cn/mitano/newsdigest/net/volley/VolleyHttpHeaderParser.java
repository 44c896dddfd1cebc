package cn.mitano.newsdigest.net.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Cache entry for a reply. The server's headers give the soft expiry (when a fresh copy is
 * fetched); the entry itself is kept at least KEEP_MS, so that a stored list can still be shown
 * before the refresh arrives or while there is no network.
 */
public class VolleyHttpHeaderParser {

    private static final long KEEP_MS = 7L * 24 * 60 * 60 * 1000;

    public static Cache.Entry volleyParseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            // The server forbade storing (no-cache / no-store): the reply is still kept, but
            // always counts as stale.
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.allResponseHeaders = response.allHeaders;
            entry.serverDate = now;
            entry.softTtl = now;
        }
        entry.ttl = Math.max(entry.ttl, now + KEEP_MS);
        return entry;
    }
}
