/*
 * Builds HTTP connections that carry app-state headers, gzip acceptance and WebView cookies, and
 * reads their responses with gzip decoding. createConnection prepares a request. saveCookies
 * stores any Set-Cookie values back into the same CookieManager. openResponseStream or
 * readResponse then opens the body. Cookies therefore round-trip through the single CookieManager
 * instance obtained in the constructor, which web views also use.
 */
package com.ralsavia.reader.util;

import android.webkit.CookieManager;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class HttpConnectionHelper {
    /**
     * Both timeouts are 60 000 ms and are applied to every connection made by createConnection.
     */
    private final int connectTimeoutMs = 60 * 1000;
    private final int readTimeoutMs = 60 * 1000;
    private final CookieManager cookieManager;

    public HttpConnectionHelper() {
        cookieManager = CookieManager.getInstance();
    }

    /**
     * Returns connection1's body, gunzipped when its Content-Encoding is exactly gzip. With
     * openBoth set, it also opens connection2 and lets the cache merge the two streams. With
     * openBoth false, connection2 is never touched, so it may be null, as in openResponseStream.
     */
    public InputStream readResponse(HttpURLConnection connection1, HttpURLConnection connection2, boolean openBoth, ResourceCache cache) throws IOException {
        boolean gzipped = false;
        String contentEncoding = connection1.getHeaderField("Content-Encoding");
        // getInputStream sends the request if it has not been sent yet and throws IOException when
        // the request fails.
        InputStream in = connection1.getInputStream();
        // The comparison is exact and case-sensitive, so a value such as "GZIP" or "x-gzip" is
        // returned undecoded.
        if (contentEncoding != null && contentEncoding.equals("gzip")) {
            gzipped = true;
        }
        if (gzipped) {
            in = new GZIPInputStream(in);
        }

        // Combine both responses through the cache.
        if (openBoth) {
            InputStream connection2Stream = connection2.getInputStream();
            // connection2 is decoded according to connection1's header, not its own.
            if (gzipped) {
                connection2Stream = new GZIPInputStream(connection2Stream);
            }
            in = cache.openStream(in, connection2Stream);
        }
        return in;
    }


    /**
     * Prepares a connection for urlStr and sets its headers without sending the request; the
     * caller triggers the request later, for example by reading the response.
     */
    public HttpURLConnection createConnection(String urlStr) throws IOException {
        HttpURLConnection urlConnection;
        try {
            // The cast fails for non-HTTP schemes such as file or ftp, which the first catch below
            // reports.
            urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
            urlConnection.setConnectTimeout(connectTimeoutMs);
            urlConnection.setReadTimeout(readTimeoutMs);
            urlConnection.setAllowUserInteraction(false);

            // Each header value is read from the app state JSON through getEncodedJsonString.
            JSONObject state = PPApplication.getInstance().getState();
            urlConnection.addRequestProperty("X-Ralsavia-Bundle-Id", PPUtilities.getEncodedJsonString(state, "bundleId"));
            urlConnection.addRequestProperty("X-Ralsavia-Bundle-Version", PPUtilities.getEncodedJsonString(state, "bundleVersion"));
            urlConnection.addRequestProperty("X-Ralsavia-System-Name", PPUtilities.getEncodedJsonString(state, "systemName"));
            urlConnection.addRequestProperty("X-Ralsavia-System-Version", PPUtilities.getEncodedJsonString(state, "systemVersion"));
            urlConnection.addRequestProperty("X-Ralsavia-Device-Type", PPUtilities.getEncodedJsonString(state, "deviceType"));
            // Width and height are joined with an x; for example, "1080" and "1920" give
            // "1080x1920".
            String screen = PPUtilities.getEncodedJsonString(state, "screenWidth") + "x" + PPUtilities.getEncodedJsonString(state, "screenHeight");
            urlConnection.addRequestProperty("X-Ralsavia-Device-Screen", screen);
            urlConnection.addRequestProperty("X-Ralsavia-Drm", PPUtilities.getEncodedJsonString(state, "drm"));

            // Requesting gzip explicitly turns off HttpURLConnection's own transparent
            // decompression, which is why readResponse checks Content-Encoding itself.
            urlConnection.setRequestProperty("Accept-Encoding","gzip");
            urlConnection.setRequestProperty("User-Agent", PPUtilities.getEncodedJsonString(state, "webViewUserAgent"));


            // getCookie returns null when no cookie is stored for this URL, and then no Cookie
            // header is sent.
            String cookie = cookieManager.getCookie(urlStr);
            if (cookie != null) {
                urlConnection.setRequestProperty("Cookie", cookie);
            }

            DebugUtils.debugLog("ReaderApp", "HttpUrlConnectionUtils.getNewConnection - created new connection [ " + urlConnection.getRequestProperty("User-Agent") + " ]");
        } catch (ClassCastException e) {
            throw new IOException("The given HTTP url is not valid or malformed: " + urlStr, e); 
        } catch (Exception e) {
            // Any other failure, including a MalformedURLException, is wrapped here, so callers
            // only ever see IOException.
            throw new IOException("Exception processing the following HTTP url: " + urlStr, e);
        }

        return urlConnection;
    }

    /**
     * Copies each Set-Cookie value into the CookieManager under the connection's URL, so later
     * connections and web views send it; getHeaderFields sends the request if needed.
     */
    public void saveCookies(HttpURLConnection connection1) {
        Map<String,List<String>> headerFields = connection1.getHeaderFields();
        // A response without this header yields null, and nothing is stored.
        List<String> cookies = headerFields.get("Set-Cookie");
        if (cookies != null && !cookies.isEmpty()) {
            String urlStr = connection1.getURL().toString();
            for (String c : cookies) {
                cookieManager.setCookie(urlStr, c);
            }
        }
    }

    public InputStream openResponseStream(HttpURLConnection connection1) throws IOException {
        return readResponse(connection1, null, false, ResourceCache.getInstance());
    }
}
