/*
 * Loads an edition in the background, then on the UI thread decides whether to offer the user a
 * republished version of the owner's issue. The decision compares the edition's preferred URL with
 * the current one and with any refusal stored in the PP_REFUSED_UPDATES preferences.
 * RefusedUpdateClickListener writes that refusal after the dialog.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ralsavia.reader.model.cache.Issue;

class RefusedUpdateCheckTask extends AsyncTask<Void, Void, Void> {
   
   final RepublishChecker owner;


   private final Issue edition;
   
   public RefusedUpdateCheckTask(RepublishChecker owner, Issue edition) {
      super();
      
      this.owner = owner;
      this.edition = edition;
   }
   
   @Override
   protected Void doInBackground(Void... unused) {
      
      try {
         edition.loadFromString();
      } catch (Exception e) {
         // A load failure is only printed. onPostExecute still runs and works with whatever state
         // the edition has.
         e.printStackTrace();
      }
      
      return null;
   }
   
   @Override
   protected void onPostExecute(Void unused) {
      // Preference key is publicationId/issueId, e.g. "pub1/42"; the same key is removed or
      // written by the dialog's click listener.
      String key = owner.issue.getPublicationId()+"/"+owner.issue.getIssueId();
      String editionPreferredUrl = edition.getPreferredUrl();
      String currentPreferredUrl = owner.issue.getPreferredUrl();

      SharedPreferences preferences = owner.activity.getSharedPreferences("PP_REFUSED_UPDATES", Context.MODE_PRIVATE);
      // An empty string means the user has not refused any update for this issue.
      String value = preferences.getString(key, "");

      if (owner.shouldPromptRepublish(editionPreferredUrl, currentPreferredUrl, value)) {
         owner.showRepublishDialog(key, editionPreferredUrl, preferences);
      }
      // if no updates are available then do nothing
   }
};
