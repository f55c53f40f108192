package com.ralsavia.reader.activity.folioreader;

/**
 * Receives the playback position handed back by the full screen video player.
 */
public interface FolioCallback {

    /**
     * @param seekTime the position in milliseconds to resume from
     */
    void seekWhenReady(int seekTime);
}
