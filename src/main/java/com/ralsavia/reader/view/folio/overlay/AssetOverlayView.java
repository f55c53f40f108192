/*
 * Shows a button overlay as an image asset that switches between a "normal" and a "down" asset
 * according to the model's current frame. The constructor builds a full-size frame container, puts
 * a touch-catching view in it, and wires that view through GestureTouchListener to a gesture
 * detector driven by ButtonTapListener. Each visibility change calls updateAsset. updateAsset
 * finds the matching asset, creates or retargets the asset view, loads it, and adds it to the
 * container through UI-thread tasks.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.folio.ButtonOverlayData;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.AssetView;
import com.ralsavia.reader.view.folio.FolioItemView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

public class AssetOverlayView extends OverlayView {

	FolioItemView assetView;
	private final Context context;
	final ButtonOverlayData folioModel;
	private View overlayView;
	FrameLayout container;
	OverlayAsset asset;
	GestureDetector gestureDetector;
	private OnTouchListener touchListener;

	public AssetOverlayView(Context context, ButtonOverlayData buttonOverlay,
			boolean forward2, float scale2, FolioHost folioHost,
			PPScrollView pagesContainer, PPFolioViewPager pager) {
		super(context, buttonOverlay, forward2, scale2, folioHost, pagesContainer, pager);
		this.context = context;
		this.folioModel = buttonOverlay;
		forward = forward2;
		scale = scale2;
		folioView = folioHost;
		// With PPApplication.enabled set, the overlay gets a semi-transparent debug tint.
		if (PPApplication.enabled) {
			int color = Color.argb(90, 255, 0, 114);
			debugColor = color;
		}
		setUpViews();
	}
	
	/**
	 * Returns the first asset whose landscape flag and tag both match, or null if none does;
	 * updateAsset passes the forward flag as the landscape value.
	 */
	private OverlayAsset findAsset(boolean landscape, String tag) {
		for (OverlayAsset asset : overlayData.getOverlayAssets()) {
			if(asset.isLandscape() == landscape && asset.getTag().equals(tag)) {
				return asset;
			}
		}
		return null;
	}
	
	private void updateAsset() {
		// Frame 0 selects the "normal" asset; any other frame selects "down".
		String tag = folioModel.getCurrentFrame() == 0 ? "normal" : "down";
		asset = findAsset(forward, tag);
		Activity activity = (Activity)getContext();
		if(asset != null) {
			// On the first call the view is built with the asset; after that only its asset is
			// swapped, on the UI thread.
			if(assetView == null) {
				assetView = new AssetView(context, asset, scale, folioView);
			} else {
				activity.runOnUiThread(new SetAssetTask(this));
			}
			assetView.load(null);
			
			// indexOfChild gives -1 when the asset view is not yet a child, so only then is the
			// add posted.
			if(container.indexOfChild((View) assetView) == -1) {
				activity.runOnUiThread(new AddViewTask(this));
			}
		}
		setVisibilityOnUi(overlayView, folioModel.getCurrentFrame());
	}

	private void setUpViews() {
		container = new FrameLayout(context);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		addView(container);

		overlayView = new View(context);
		FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		overlayView.setLayoutParams(overlayParams);
		container.addView(overlayView);

		gestureDetector = new GestureDetector(new ButtonTapListener(this));
		touchListener = new GestureTouchListener(this);
		overlayView.setOnTouchListener(touchListener);
		overlayView.setOnClickListener(null);
	}
	
	@Override
	protected void setVisibilityAnimated(int visibility, double duration) {
		updateAsset();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the asset view's content when the overlay leaves the window, if a view was ever
		// created.
		if(assetView != null) {
			assetView.clear();
		}
		super.onDetachedFromWindow();
	}
}
