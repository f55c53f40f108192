/*
 * Runnable that adds the owner's asset view to the owner's container when run.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.View;

class AddViewTask implements Runnable {
	final AssetOverlayView owner;

	AddViewTask(AssetOverlayView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.container.addView((View)owner.assetView);
	}
}
