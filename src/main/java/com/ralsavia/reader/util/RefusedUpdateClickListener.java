/*
 * Handles the republish dialog's buttons and records the user's choice in the refused-updates
 * preferences under the publication/issue key. Accepting clears any stored refusal and asks the
 * owner to check for a republish. Declining stores the offered value, so the same update can be
 * recognised as refused later. Any button commits the editor and clears owner.dialog.
 */
package com.ralsavia.reader.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RefusedUpdateClickListener implements DialogInterface.OnClickListener {

   final RepublishChecker owner;


final SharedPreferences preferences;

   
   final String key;
   
   
   /**
    * The value saved when the user declines, read back by RefusedUpdateCheckTask as the previous
    * refusal.
    */
   final String value;
   
   RefusedUpdateClickListener(RepublishChecker owner, SharedPreferences preferences, String key, String value) {
      
      this.owner = owner;
      this.preferences = preferences;
      this.key = key;
      this.value = value;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      SharedPreferences.Editor editor = preferences.edit();
      
      String publicationId = owner.issue.getPublicationId();
      String issueId = owner.issue.getIssueId();
      
      // Other buttons, such as a neutral one, change no preference but still reach the commit and
      // the dialog reset below.
      switch(which) {
         case DialogInterface.BUTTON_POSITIVE:
            // user wants to download the update
            editor.remove(key);
            owner.checkForRepublish(publicationId, issueId);
            break;
         case DialogInterface.BUTTON_NEGATIVE:
            // user wants to keep the older version, remember this choice
            editor.putString(key, value);
            break;
      }
      
      // commit writes synchronously on the calling thread, so the choice is stored before the
      // dialog reference is cleared.
      editor.commit();
      owner.dialog = null;
   }
   
}
