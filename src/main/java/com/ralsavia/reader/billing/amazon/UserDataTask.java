/*
 * Stores the Amazon user id from a successful user data response as the app's user agent, then,
 * back on the main thread, requests that user's purchase updates.
 */
package com.ralsavia.reader.billing.amazon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.UserDataResponse;
import com.ralsavia.reader.PPApplication;

/**
 * @brief Manages the result of the user data query
 */
public class UserDataTask extends AsyncTask<UserDataResponse, Void, Boolean>{

	@Override
	protected Boolean doInBackground(UserDataResponse... params) {
		return handleUserData(params);
	}
	
	protected Boolean handleUserData(UserDataResponse... params) {
		final UserDataResponse response = params[0];
		
		boolean isOk = false;
		
		if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
			final String currentUserId = response.getUserData().getUserId();
			final PPApplication app = PPApplication.getInstance();
			app.setUserAgent(currentUserId);
			isOk = true;
		}
		else {
			Log.v("Ralsavia", "onGetUserDataResponse: Unable to get user ID.");
		}
		
		return isOk;		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if (result) {
			// Requested only after the id is stored, so update handling sees the new user; a
			// failed lookup requests nothing.
			PurchasingService.getPurchaseUpdates(true);
		}
	}
	
}
