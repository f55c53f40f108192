/*
 * Posts the first bridge argument as a JSON body to the push URL on a background thread. On HTTP
 * 200 or 201 it saves the same text under PushService/infoPushService.json, where PushInfoGetter
 * reads it. onPostExecute then reports success or error through PushRegistrar.sendResult.
 */
package com.ralsavia.reader.jsapi.push;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.HttpConnectionHelper;
import com.ralsavia.reader.util.JsonResultListener;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import org.json.JSONArray;

class PushRegistrationTask extends AsyncTask<Void, Void, Boolean> {

	final PushRegistrar owner;
	final String url;
	final JSONArray args;
	final JsonResultListener callback;

	PushRegistrationTask(PushRegistrar owner, String url, JSONArray args, JsonResultListener callback) {
		this.owner = owner;
		this.url = url;
		this.args = args;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {

		boolean result = false;

		// An empty or null URL, or null args, skips the network entirely and returns false.
		if (!TextUtils.isEmpty(url) && args != null) {

			try {
				HttpURLConnection urlConnection = new HttpConnectionHelper().createConnection(url);
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.connect();

				// The argument is read after connect(); if it is missing, the exception is caught
				// below and the result stays false.
				String data = args.getString(0);
				
				OutputStreamWriter wr= new OutputStreamWriter(urlConnection.getOutputStream());
		        wr.write(data);
		        wr.flush();
				
				// Reading the response code completes the request. Any other code, such as 400,
				// leaves result false and writes no file.
				int responseCode = urlConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
					new FileHelper(PPApplication.getInstance()).writeStringToFile(data, "PushService", "infoPushService.json");
					result = true;
				}

			} catch (Exception e) { }
			
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean done) {
		super.onPostExecute(done);
		// done comes from doInBackground's primitive result, so unboxing it here does not meet
		// null.
		if (done) {
			owner.sendResult("success", url, callback);
		} else {
			owner.sendResult("error", url, callback);
		}
	}
}
