// Stand-in for the Facebook Android SDK 3.x (com.facebook), whose 3.x line with these calls is not served.
// The "me" request answers on the main looper with a fixed user when the session is open, with
// no user otherwise.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = session != null && session.getState() == SessionState.OPENED
						? new GraphUser("100000000000001", "Stub User") : null;
				callback.onCompleted(user, new Response());
			}
		});
	}
}
