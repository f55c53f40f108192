package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Gallery;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPImageGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The image gallery opened on a gallery JSON shows its images; an empty gallery closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class GalleryTest {

	private ServicesFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ServicesFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	private PPImageGalleryActivity open(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixture.server.url(path)));
		return Robolectric.buildActivity(PPImageGalleryActivity.class, intent).setup().get();
	}

	@Test
	public void galleryShowsItsImages() throws Exception {
		PPImageGalleryActivity activity = open("services/gallery/gallery.json");
		final Gallery gallery = (Gallery) activity.findViewById(R.id.image_gallery_gallery);

		assertTrue(ServicesFixture.await(() -> gallery.getAdapter() != null, 5000));
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(((String) gallery.getAdapter().getItem(1)).endsWith("/services/gallery/two.png"));
	}

	@Test
	public void emptyGalleryCloses() throws Exception {
		final PPImageGalleryActivity activity = open("services/gallery/empty.json");

		assertTrue(ServicesFixture.await(() -> activity.isFinishing(), 5000));
	}
}
