package com.ralsavia.reader;

import android.media.AudioManager;

/**
 * Listener used when requesting audio focus
 */
final class AudioFocusListener
        implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Focus changes are ignored; the listener exists only to satisfy the request call.
     */
    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Nothing to do here
    }
}
