package com.ralsavia.reader.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPSplashScreenActivity;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.PPUtilities;

public class PPAppWidgetProvider extends AppWidgetProvider {

    /**
     * Return the id for the publication to which the app widget related.
     * @param context an Android Context
     */
    private String getPublicationId(Context context) {
        // The preference stored under this class's name wins over the resource default; an empty
        // result from either falls through to the package-name fallback.
        String publicationId = context.getSharedPreferences("Ralsavia", 0).
            getString(PPAppWidgetProvider.class.getName() + ".publicationId",
                    context.getString(R.string.widget_publication_id));
        
        // Fall back to the last segment of the package name
        if (TextUtils.isEmpty(publicationId)) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // With no dot in the package name, lastIndexOf returns -1, so the whole package name
            // is used.
            publicationId = appInfo.packageName.substring(appInfo.packageName.lastIndexOf('.') + 1);
        }
        
        return publicationId;
    }
    
    /**
     * Refresh bitmap -and widget object- with that bitmap and update widget display
     * @param views the widget object
     * @param bitmap the bitmap to display
     */
    final void updateWidgetImage(RemoteViews views, Bitmap bitmap, int appWidgetId, AppWidgetManager appWidgetManager) {
        // Clears the placeholder background colour to 0 (fully transparent) so only the loaded
        // image shows.
        views.setInt(R.id.widget_image, "setBackgroundColor", 0);
        views.setImageViewBitmap(R.id.widget_image, bitmap);
        // Pushes the whole RemoteViews again, including the click intent set in onUpdate.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    };
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Each widget id is handled on its own, so a failure for one still lets the rest
            // update.
            try {
                int appWidgetId = appWidgetIds[i];
                
                Log.d("Ralsavia", PPAppWidgetProvider.class.getSimpleName() + ".onUpdate - " + appWidgetId);
    
                // Create an Intent to launch the splash screen
                Intent intent = new Intent(context, PPSplashScreenActivity.class);
                // Request code 0 for every widget id, so all widgets share one PendingIntent that
                // opens the splash screen.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                // Get the layout for the App Widget and attach an on-click listener to the button
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
                views.setOnClickPendingIntent(R.id.widget_image, pendingIntent);
                
                // Build the widget URL from parameters
                final String url;
                
                // If there's a widget url coming from config
                // then this is what we will use for widget's image
                String widgetUrl = AppConfiguration.getInstance().getConfiguration("widget-url");
                // A configured widget-url is used as is, without the height and publicationId
                // placeholders being filled in.
                if (widgetUrl != null) {
                    url = widgetUrl;
                } else {
                    String height = "480";
                    url = PPUtilities.replaceParameters(PPApplication.getInstance().getString(R.string.widget_url)
                            .replace("{height}", height)
                            .replace("{publicationId}", getPublicationId(context)));
                }

                // Get whatever is cached if we have it, otherwise make a request to get it
                ResourceCache.getInstance().getCachedUrlWithAge(url, 30*60, new WidgetBitmapCallback(this, views, appWidgetId, appWidgetManager));
            } catch (Exception ex) {
                Log.e("Ralsavia", PPAppWidgetProvider.class.getSimpleName() + ".onUpdate - " + ex.getMessage(), ex);
            }
        }
    }
}
