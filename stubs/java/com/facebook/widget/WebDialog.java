// Stand-in for the Facebook Android SDK 3.x (com.facebook), whose 3.x line with these calls is not served.
// The dialog shows nothing from the network: cancelling it answers FacebookOperationCanceledException,
// complete(values) answers as the real dialog does when it finishes (a test's own call).
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final String action;
	private final Bundle params;
	private OnCompleteListener listener;
	private boolean completed;

	WebDialog(Context context, String action, Bundle params) {
		super(context);
		this.action = action;
		this.params = params;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish(null, new FacebookOperationCanceledException("User canceled"));
			}
		});
	}

	public String getAction() {
		return action;
	}

	public Bundle getParams() {
		return params;
	}

	public void complete(Bundle values) {
		finish(values, null);
		dismiss();
	}

	private void finish(Bundle values, FacebookException error) {
		if (!completed && listener != null) {
			completed = true;
			listener.onComplete(values, error);
		}
	}

	private static class BuilderBase<T extends BuilderBase<T>> {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		BuilderBase(Context context, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(context, action, params);
			dialog.listener = listener;
			return dialog;
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		/**
		 * The session is ignored here, whereas the SDK's builder takes the app id and access token
		 * from it and throws when the session is not open; the feed builder below does the same.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, "apprequests", params);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, "feed", params);
		}
	}
}
