/*
 * Selector values accepted by ActionData.create, which maps each one to an action subclass through
 * valueOf.
 */
package com.ralsavia.reader.model.markup.action;

enum ActionSelector {
	changestate("changestate"),
	nextstate("nextstate"),
	playslideshow("playslideshow"),
	prevstate("prevstate"),
	sleep("sleep"),
	reset("reset"),
	start("start");
	
	private ActionSelector(String name) {
		
	}
	
}
