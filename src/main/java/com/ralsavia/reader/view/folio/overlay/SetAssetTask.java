/*
 * UI-thread task that points the existing asset view at the owner's current asset.
 */
package com.ralsavia.reader.view.folio.overlay;

class SetAssetTask implements Runnable {
	final AssetOverlayView owner;

	SetAssetTask(AssetOverlayView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.assetView.setAsset(owner.asset);
	}
}
