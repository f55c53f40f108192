/*
 * Carries one widget's RemoteViews, id and AppWidgetManager through the cached image load that
 * PPAppWidgetProvider.onUpdate starts, so the loaded bitmap is drawn into that same widget.
 */
package com.ralsavia.reader.widget;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class WidgetBitmapCallback extends ImageLoadListener {

    final PPAppWidgetProvider provider;
    final RemoteViews views;
    final int widgetId;
    final AppWidgetManager manager;

    WidgetBitmapCallback(PPAppWidgetProvider provider, RemoteViews views, int widgetId, AppWidgetManager manager) {
        this.provider = provider;
        this.views = views;
        this.widgetId = widgetId;
        this.manager = manager;
    }
    
    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // Delegating to the provider clears the background, sets the bitmap and pushes the views
        // for this id only.
        provider.updateWidgetImage(views, bitmap, widgetId, manager);
        // Tagged as onUpdate so it groups with the provider's messages.
        Log.d("Ralsavia", PPAppWidgetProvider.class.getSimpleName() + ".onUpdate - " + url + " is " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
