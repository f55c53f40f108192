/*
 * Listener that, once a configuration file has loaded, gets the folio's archive update level from
 * HtmlCache and acts on it. A full update shows an alert only if the app is initialized and a URL
 * is being opened. A structure update sends the affected URLs to each registered download
 * listener, or keeps them in pendingUrls when there is none. Load errors are only logged.
 */
package com.ralsavia.reader;

import android.util.Log;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.UpdateLevel;
import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.home.ListCallback;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Check if the configuration contains the updates
 */
class ConfigUpdateTask extends ImageLoadListener {

    final AppConfiguration folio;
    final PPApplication application;
    final boolean isOpeningUrl;
    final String folioName;
    final String folioPath;

    ConfigUpdateTask(final PPApplication application, final AppConfiguration folio, final boolean isOpeningUrl, final String folioName, final String folioPath) {
        this.application = application;
        this.folio = folio;
        this.isOpeningUrl = isOpeningUrl;
        this.folioName = folioName;
        this.folioPath = folioPath;
    }

    @Override
    public void onFileLoaded(final String url, final File file) {
        // Verify if there is configuration update
        ArrayList<String> urls = new ArrayList<>();
        // urls starts empty and is passed to getArchiveState; this same list is what gets
        // forwarded or stored below.
        UpdateLevel updateLevel = HtmlCache.getArchiveState(folio, urls);
        if (PPApplication.appInitialized && isOpeningUrl && updateLevel == UpdateLevel.FULL) {
            application.showAlertDialog(folioName, folioPath);
        } else if (updateLevel == UpdateLevel.STRUCTURE) {
            if (application.downloadListeners.isEmpty()) {
                application.pendingUrls = urls;
            } else {
                // Each entry is cast to ListCallback, so any other type in downloadListeners would
                // throw.
                for (Object listener : application.downloadListeners) {
                    ((ListCallback) listener).onStructureUpdate(urls);
                }
            }
        }
    }

    @Override
    public void onLoadError(final String url, final Exception exception) {
        Log.w("Inkleaf", "PPApplication.tryToUpdateConfiguration#onUrlError - exception downloading configuration update ", exception);
    }
}
