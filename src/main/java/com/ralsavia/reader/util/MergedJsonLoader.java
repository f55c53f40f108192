/*
 * Fills an unloaded AppConfiguration from merged.json in the home folder, if that file exists.
 */
package com.ralsavia.reader.util;

import android.app.Activity;

import com.ralsavia.reader.model.AppConfiguration;

import java.io.File;

public class MergedJsonLoader {

   public void loadMerged(AppConfiguration configuration, Activity splashScreen) {
      // An already loaded configuration is left alone. A missing file also leaves the
      // configuration unloaded, with no error.
      if( !configuration.isLoaded() ) {
         final String mergedFilePath = PPUtilities.getHomeFolderPath() + "/" + "merged.json";
         File mergedFile = new File(mergedFilePath);
         if( mergedFile.exists() ) {
            String jsonConfig = PPUtilities.readFileContents(mergedFilePath);
            configuration.loadFromJson(jsonConfig);
         }
      }
   }
}
