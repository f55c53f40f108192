/*
 * Runs a group's actions in list order on the thread ActionGroupData starts. A nested group
 * returns at once after starting its own run.
 */
package com.ralsavia.reader.model.markup.action;

class SequenceRunner implements Runnable {
	
	final ActionGroupData group;
	

	SequenceRunner(ActionGroupData group) {
		this.group = group;
	}

	@Override
	public void run() {
		for (ActionData action : group.actions) {
			action.doAction();
		}
	}

}
