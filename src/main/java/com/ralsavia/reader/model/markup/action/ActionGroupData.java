/*
 * Holds the child actions parsed from the direct action and actiongroup children of its element,
 * and runs them when doAction is called. The type attribute picks the mode. SEQUENCE, the default,
 * runs the children one after another on a new thread through SequenceRunner. Any other mode hands
 * each child to its own ActionTask on the AsyncTask thread pool. In both modes doAction returns at
 * once without waiting for the children.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.ExecutionMode;
import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.HasChildren;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.XmlParser;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActionGroupData extends ActionData implements HasChildren {

	private final ExecutionMode type;
	final ArrayList<ActionData> actions;
	
	public ActionGroupData(Overlay owner, Element source) {
		super(owner, source);
		// The attribute is uppercased before lookup, so type="sequence" selects SEQUENCE. A
		// missing or unknown value also gives SEQUENCE.
		this.type = (ExecutionMode)XmlParser.getEnumAttribute(source, "type", ExecutionMode.SEQUENCE, ExecutionMode.class);
		actions = new ArrayList<ActionData>();
		// Only direct child actions and groups are collected; a nested group builds its own children.
		NodeList nActions = source.getChildNodes();
		for (int i = 0; i < nActions.getLength(); i++) {
			if (!(nActions.item(i) instanceof Element) || !((Element)nActions.item(i)).getTagName().matches("action|actiongroup")) {
				continue;
			}
			Element eAction = (Element)nActions.item(i);
			// Children receive the group's owner overlay as parent, not this group.
			ActionData action = ActionData.create(owner, eAction);
			if (action != null) {
			    actions.add(action);
			}
		}
	}

	// =========================================================
	// Interface
	// =========================================================

	@Override
	public void doAction() {
		// The sequence thread calls each child's doAction in list order, so a SleepAction delays
		// every action after it.
		if (this.type == ExecutionMode.SEQUENCE) {
			SequenceRunner sequenceRunner = new SequenceRunner(this);
			Thread thread = new Thread(sequenceRunner);
			thread.start();
		} else {
			// Each child becomes its own AsyncTask, so on the thread pool the children may run at
			// the same time and finish in any order.
			List<ActionTask> tasks = new ArrayList<ActionTask>();
			for (ActionData action : actions) {
				tasks.add(new ActionTask(this, action));
			}
			for (ActionTask task : tasks) {
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}		
	}

	@Override
	public List<? extends FolioItem> getChildren() {
		// Returns the internal list itself, not a copy, so changes made by callers affect later
		// runs.
		return this.actions;
	}

}
