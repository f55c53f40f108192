package com.ralsavia.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.ImageGalleryAdapter;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.util.ArrayList;

/**
 * Image gallery over a JSON list of media ([{"media":[{"image":url}]}]) given as the intent data;
 * ImageGalleryLoadCallback fills the gallery once the list is downloaded.
 */
public class PPImageGalleryActivity extends Activity {

	Gallery imageGallery;
	ImageGalleryAdapter galleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);

		imageGallery = (Gallery) findViewById(R.id.image_gallery_gallery);

		String galleryUrl = getIntent().getDataString();
		ResourceCache.getInstance().getCachedUrlAsync(galleryUrl,
				new ImageGalleryLoadCallback(this, new ArrayList<String>(), this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		PPApplication.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PPApplication.onActivityResume(this);
	}
}
