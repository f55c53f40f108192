package com.ralsavia.reader.activity.folioreader;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.model.folio.FolioLoader;

/**
 * Loads the Folio.xml of the reader session's issue off the main thread (its stacks start
 * downloading), then hands the folio to the activity and runs the given runnable. A folio that
 * cannot be read closes the reader with a message.
 */
class LoadPublicationTask extends AsyncTask<Void, Void, Folio> {

    final PPFolioReaderActivity activity;
    final Runnable runnable;

    LoadPublicationTask(final PPFolioReaderActivity activity, final Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    protected Folio doInBackground(final Void... params) {
        try {
            return new FolioLoader(PPApplication.getInstance().getReaderSession()).getFolio();
        } catch (Exception e) {
            Log.w("FolioReader", "LoadPublicationTask - can't load the folio: ", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(final Folio folio) {
        // The reader may have closed while loading. Then nothing is touched, not even the error
        // toast.
        if (activity.isFinishing()) {
            return;
        }
        if (folio == null) {
            Toast.makeText(activity, R.string.reader_loadingError, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        // The folio and the page adapter must be in place before the runnable, which sets the
        // pager up on them.
        activity.publication = folio;
        folio.setParent(activity);
        activity.createPageAdapter();
        runnable.run();
    }
}
