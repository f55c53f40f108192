/*
 * Dialog click listener that, whichever button is pressed, asks the application to update the
 * folio in the current activity.
 */
package com.ralsavia.reader;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final PPApplication application;

    DialogClickListener(final PPApplication application) {
        this.application = application;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        application.tryToUpdateFolio(PPApplication.currentActivity);
    }
}
