/*
 * Wraps one action so ActionGroupData can run it on an AsyncTask executor. doInBackground calls
 * doAction off the calling thread and returns null.
 */
package com.ralsavia.reader.model.markup.action;

import android.os.AsyncTask;

class ActionTask extends AsyncTask<Void, Void, Void> {
	
	final ActionGroupData group;
    private final ActionData action;
    
	ActionTask(ActionGroupData group, ActionData action) {
		this.group = group;
		this.action = action;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		action.doAction();

		return null;
	}
}
