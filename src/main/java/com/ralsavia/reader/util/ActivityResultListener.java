/*
 * Declares hooks for delivering an activity result, with begin and end notifications.
 */
package com.ralsavia.reader.util;

import android.content.Intent;

public interface ActivityResultListener {
    void onBegin();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onEnd();
}
