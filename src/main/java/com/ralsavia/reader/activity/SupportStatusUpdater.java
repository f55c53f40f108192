/*
 * Writes a support submission's status text into the support activity's warning text view;
 * SupportSubmitTask posts it when finished.
 */
package com.ralsavia.reader.activity;

class SupportStatusUpdater implements Runnable {

    final SupportSubmitTask task;
    final String status;

    SupportStatusUpdater(SupportSubmitTask task, String status) {
        this.task = task;
        this.status = status;
    }

    @Override
    public void run() {
        task.activity.warningText.setText(status);
    }
}
