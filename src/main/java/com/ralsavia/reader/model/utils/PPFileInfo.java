/*
 * A string map of HTTP request headers for conditional fetches: ETag and last-modified values go
 * under If-None-Match and If-Modified-Since, a cache timestamp goes under a custom header, and
 * addHeadersToHttpConnection copies each entry onto a connection.
 */
package com.ralsavia.reader.model.utils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class PPFileInfo extends HashMap<String, String> {
	
	public static final String TIMESTAMP_HEADER_KEY = "X-Ralsavia-Cache-Timestamp";
	public static final String IF_MODIFIED_SINCE_HEADER_KEY = "If-Modified-Since";
	public static final String IF_NONE_MATCH_HEADER_KEY = "If-None-Match";
	
	public void addHeadersToHttpConnection(HttpURLConnection connection) {
		
        for (Map.Entry<String, String> mapEntry : this.entrySet()) {
            connection.addRequestProperty(mapEntry.getKey(), mapEntry.getValue());
        }
		
	}
	
	@Override
	public boolean equals (Object o) {
		if (o == null || !(o instanceof PPFileInfo)) {
			return false;
		} else {
			PPFileInfo fileInfo = (PPFileInfo) o;
			// Only the timestamp entry is compared; if the other map has no timestamp,
			// getTimestamp returns null and this call throws NullPointerException.
			return fileInfo.getTimestamp().equals(getTimestamp());
		}
	}

    public String getTimestamp() {
        return get(TIMESTAMP_HEADER_KEY);
    }

    public long getTimestampLong() {
        long ret = 0;
        String timestampStr = getTimestamp();
        // Parses the decimal string written by setTimestamp, e.g. "1500" gives 1500; a missing or
        // non-numeric entry throws NumberFormatException.
        ret = Long.valueOf(timestampStr);
        return ret;
    }

    public void setETag(String eTag) {
        put(IF_NONE_MATCH_HEADER_KEY, eTag);
    }

    public void setLastModified(String lastModified) {
        put(IF_MODIFIED_SINCE_HEADER_KEY, lastModified);
    }

    public void setTimestamp(long milliseconds) {
        put(TIMESTAMP_HEADER_KEY, String.valueOf(milliseconds));
    }

}
