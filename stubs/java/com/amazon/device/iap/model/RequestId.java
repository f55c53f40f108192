// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class RequestId {
	private final String id = UUID.randomUUID().toString();

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("requestId", id);
		} catch (JSONException e) {
			// not reached
		}
		return json;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RequestId && ((RequestId) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
