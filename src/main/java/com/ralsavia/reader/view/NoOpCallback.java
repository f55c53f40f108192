/*
 * Callback whose onComplete does nothing, for callers that require a Callback but need no
 * follow-up.
 */
package com.ralsavia.reader.view;

class NoOpCallback implements Callback {
    final PPReaderView reader;

    NoOpCallback(PPReaderView reader) {
        this.reader = reader;
    }

    @Override
    public void onComplete() {
        // Do nothing.
    }
}
