/*
 * Refreshable that, when refreshed, posts a runnable through PPApplication to open an issue using
 * the stored key and value.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.PPApplication;

class ScheduledAction implements Refreshable {
   final RepublishChecker owner;
   final String key;
   final String value;
   
   ScheduledAction(RepublishChecker owner, String key, String value) {
      
      this.owner = owner;
      this.key = key;
      this.value = value;
   }
   @Override
   public void refresh() {
      // Posting defers the open to PPApplication's posted-task queue instead of running it inside
      // refresh.
      PPApplication.post( new ScheduledActionRunnable(this) );
   }
}
