package com.ralsavia.reader.model.cache;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class implements callbacks methods on Folio download.
 */
class FolioCallbacks extends ImageLoadListener {

    /**
     * The listener to notify.
     */
    private final ImageLoadListener listener;

    /**
     * The item involved in the download process.
     */
    private final Issue item;

    /**
     * Constructor.
     * @param listener the listener to be invoked on the callback
     * @param item the item involved in the download process
     */
    public FolioCallbacks(ImageLoadListener listener, Issue item) {
        this.listener = listener;
        this.item = item;
    }

    /**
     * Called to notify the progress in the load.
     * @param progress the progress value
     * @param total the max value
     */
    @Override
    public void onProgress(int progress, int total) {
        // Truncates to a whole percentage, e.g. 30 of 120 gives 25; with total 0 the float
        // division yields NaN or infinity rather than throwing. The value is never passed on.
        int progressValue = (int) (((float) progress / (float) total) * 100);
    }

    /**
     * Called when the file loading stops due to an error.
     * @param e the error that interrupted the load
     */
    @Override
    public void onError(Exception e) {
        listener.onEditionError(item, e);
    }

    /**
     * Called when the file load is completed.
     * @param url the url
     * @param contents the contents of the loaded file
     */
    @Override
    public void onFileLoaded(String url, File contents) {
        // Copies the loaded file to Folio.xml in the download path.
        try {
            // The file is always written under the fixed name Folio.xml inside the issue's
            // download path.
            String destination = String.format(
                "%s/Folio.xml",
                item.getDownloadPath());

            PPUtilities.writeStreamToFile(
                new FileInputStream(contents),
                destination);

            // Save the current reader session object.
            PPApplication.getInstance().setReaderSession(item);

            // The listener is notified last, after both the file and the session are in place.
            listener.onEditionLoaded(item);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onEditionError(item, e);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onEditionError(item, e);
        }
    }

}
