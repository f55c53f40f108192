/*
 * Opens the scheduled key/value on the owner's activity at page 0.
 */
package com.ralsavia.reader.util;

class ScheduledActionRunnable implements Runnable {

   final ScheduledAction action;

   ScheduledActionRunnable(ScheduledAction action) {
      this.action = action;
   }
   
   @Override
   public void run() {
      action.owner.activity.openIssueAtPage(action.key, action.value, 0);
   }
   
}
