/*
 * On any click, finishes the web activity held by the CloseButtonTouchAreaTask that installed this
 * listener.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {

    final CloseButtonTouchAreaTask owner;

    WebCloseClickListener(CloseButtonTouchAreaTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.finish();
    }
}
