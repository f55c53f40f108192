/*
 * Binds the support layout's fields and wires its checkbox and buttons to listeners;
 * sendSupportMessage copies the typed message and e-mail into a SupportSubmitTask run on a new
 * thread.
 */
package com.ralsavia.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;

/**
 * The support form: a message, an e-mail and an anonymous toggle, sent by SupportSubmitTask.
 */
public class PPSupportActivity extends Activity {

	/**
	 * Kept as fields so the listeners and sendSupportMessage, which run after onCreate, can read
	 * and update the form.
	 */
	EditText messageField;
	EditText emailField;
	TextView warningText;
	String lastMessage = "";
	String lastEmail = "";
	boolean anonymous;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_activity);
		messageField = (EditText) findViewById(R.id.support_message);
		emailField = (EditText) findViewById(R.id.support_email);
		warningText = (TextView) findViewById(R.id.support_warning);
		((CheckBox) findViewById(R.id.support_anonymous)).setOnCheckedChangeListener(new SupportFieldsToggleListener(this));
		findViewById(R.id.support_submit).setOnClickListener(new SupportSubmitClickListener(this, this));
		findViewById(R.id.support_close).setOnClickListener(new SupportCloseClickListener(this, this));
	}

	/**
	 * Sends the form off the main thread; SupportStatusUpdater shows the answer in warningText.
	 */
	void sendSupportMessage() {
		// The text is read here on the main thread, so the background task gets plain strings and
		// never touches the views.
		String message = messageField.getText().toString();
		String email = emailField.getText().toString();
		warningText.setText(R.string.support_sending);
		new Thread(new SupportSubmitTask(this, email, message)).start();
	}
}
