/*
 * Drives the splash screen's progress bar while a download runs, then hands the resulting home URL
 * to the splash activity. Download progress arrives through onProgress, failures through onError,
 * and completion through onReady. onReady sets the launch target and registers the configuration
 * callback, unless the listener was built with alreadyLoaded set.
 */
package com.ralsavia.reader.util;

import android.util.Log;
import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPSplashScreenActivity;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;
import com.ralsavia.reader.util.cache.ImageLoadListener;

public class ConfigLoadingListener extends ImageLoadListener {

   private final PPSplashScreenActivity activity;
   private final ProgressBar progressBar;
   /**
    * Taken at construction and used to decide when the bar may switch from indeterminate to
    * determinate.
    */
   private final long startTime;
   private final boolean alreadyLoaded;
   private final ConfigurationListener configCallback;

   public ConfigLoadingListener(PPSplashScreenActivity activity, ProgressBar progressBar, boolean alreadyLoaded, ConfigurationListener configCallback) {
      this.activity = activity;
      this.progressBar = progressBar;
      startTime = System.currentTimeMillis();
      this.alreadyLoaded = alreadyLoaded;
      this.configCallback = configCallback;
   }
   
   @Override
   public void onProgress(int progress, int total) {
      DebugUtils.debugLog("Ralsavia", String.format("PPConfigurationLoadingCallback.onProgress - downloading zip: %d of %d", progress, total));
      // Only partial progress is shown: 0 of 200 and 200 of 200 both leave the bar untouched.
      if (progress > 0 && total > progress) {
         progressBar.setMax(total);
         progressBar.setProgress(progress);
         // For example, a 50-of-200 update arriving 5 seconds after construction shows a
         // determinate bar at 50/200; before 4000 ms the bar keeps its indeterminate look.
         if (System.currentTimeMillis() > startTime + 4000) {
            progressBar.setIndeterminate(false);
         }
      }
   }

   @Override
   public void onError(Exception e) {
      PPUtilities.showAlertDialog(activity, R.string.htmlCacheErrorMessage, R.string.exitButtonText);
   }

   @Override
   public void onReady(String homeUrl) {
      // The bar goes back to indeterminate while the configuration is still pending after the
      // download.
      progressBar.setIndeterminate(true);
      
      Log.d("Ralsavia", "PPSplashScreenActivity.onCreate - html5 updated, homeUrl: " + homeUrl);
      if (!alreadyLoaded) {
         // Offline with a non-file URL means the home page cannot be reached, so an alert is shown
         // instead. A local file: URL may still launch offline, with an offline notice.
         if (!PPApplication.getInstance().isNetworkConnected() && !homeUrl.startsWith("file:")) {
            PPUtilities.showAlertDialog(activity, R.string.htmlCacheErrorMessage, R.string.exitButtonText);
         } else {
            if (!PPApplication.getInstance().isNetworkConnected()) {
               PPConnectionChangeReceiver.showOfflineError();
            }

            activity.setLaunchTarget(homeUrl);

            AppConfiguration configuration = AppConfiguration.getInstance();
            configuration.addListener(configCallback);
            // If the configuration finished loading before the listener was added, the callback is
            // called at once. That way it is not missed.
            if (configuration.isLoaded()) {
               configCallback.onAppConfigurationChanged(configuration);
            }
         }
      }
   }

}
