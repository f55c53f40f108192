/*
 * Dialog that shows the tweet text for editing. Its send button dismisses the dialog and starts a
 * TweetTask with the edited text, the url and the listener. Its cancel button, and any other
 * cancel such as the back key, goes through the cancel listener, which reports "User canceled" to
 * the listener as an error.
 */
package com.ralsavia.reader.view.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.share.ShareTextListener;
import com.ralsavia.reader.social.twitter.TweetTask;

/**
 * Lets the user edit the tweet before it is posted by TweetTask; cancelling reports an error to
 * the listener.
 */
public class TwitterShareDialog extends Dialog {

	private final Activity activity;
	private final String message;
	private final String url;
	private final ShareTextListener listener;

	public TwitterShareDialog(Activity activity, String message, String url, ShareTextListener listener) {
		super(activity);
		this.activity = activity;
		this.message = message;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_share_dialog);

		// Final so the send listener can read the edited text at the moment it is clicked.
		final EditText text = (EditText) findViewById(R.id.twitter_share_text);
		text.setText(message);

		((Button) findViewById(R.id.twitter_share_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not run the cancel listener, so a send reports no error here and
				// TweetTask alone reports the outcome.
				dismiss();
				new TweetTask(activity, text.getText().toString(), url, listener).execute();
			}
		});
		((Button) findViewById(R.id.twitter_share_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Cancelling through the button or the back key both end here, so the listener hears of a
		// cancel once either way.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				listener.onError("User canceled");
			}
		});
	}
}
