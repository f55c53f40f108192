/*
 * Drives the gallery and video screens against a stub server that setUp creates and tearDown stops
 * for each test. servePost registers a handler for the post gallery URL. openUrl routes a URL
 * through PPApplication.openUrl and returns the activity that was started, and open builds the
 * image gallery directly on a server path. Each test waits on ServicesFixture.await, which runs
 * the main looper until its condition holds or the timeout ends, before it reads adapters and text
 * views. The video test takes the same openUrl path and drives the player through the prepared and
 * completion listeners on its shadow.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The image gallery opened on a gallery JSON shows its images; an empty gallery closes; the native
 * gallery of a post shows its images, and the selection changes the title and description; each
 * gallery url opens the gallery that reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Built in setUp and stopped in tearDown, so every test gets its own stub server.
	 */
	private ServicesFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ServicesFixture();
	}

	/** Serves post.json as the post gallery pubsgallery-post.php. */
	private void servePost() throws Exception {
		final String post = new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/data/services/gallery/post.json").toPath()), "UTF-8")
				.replace("@SERVER@", fixture.server.url("").replaceAll("/$", ""));
		// The handler ignores the query, so postId=9 and postId=7 both get the same rewritten
		// post.json.
		fixture.server.handle("/services/gallery/pubsgallery-post.php", ex -> {
			byte[] body = post.getBytes("UTF-8");
			// The length is the byte count of the UTF-8 body, not the string length, so non-ASCII
			// text in the stub does not cut the response short.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	/** The activity PPApplication.openUrl starts for the url, as a hotspot or link opens it. */
	private android.app.Activity openUrl(String url) {
		// This plain activity only serves as the context that openUrl starts from.
		android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		com.ralsavia.reader.PPApplication.openUrl(page, url);
		// The started intent is looked for on the page activity first and then on the application,
		// so a route started from either context is found.
		Intent intent = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
		if (intent == null) {
			intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// The class of the returned activity tells which screen the URL was routed to.
		return com.ralsavia.reader.Launcher.start(intent);
	}

	@Test
	public void eachGalleryUrlOpensTheActivityThatReadsIt() throws Exception {
		servePost();
		// a device has been up longer than the 250 ms PPGallery holds its layout after a scroll
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
		// postId is only in the query, and the served body is the same for every id.
		android.app.Activity post = openUrl(fixture.server.url("services/gallery/pubsgallery-post.php?postId=9"));
		assertEquals(PPGalleryActivity.class, post.getClass());
		final Gallery posts = (Gallery) post.findViewById(R.id.native_gallery_gallery);
		final TextView title = (TextView) post.findViewById(R.id.native_gallery_title);
		// Waits until the adapter exists with two items and the title reads First, the title of
		// the first entry.
		assertTrue(ServicesFixture.await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2
				&& "First".equals(title.getText().toString()), 5000));

		// A .json gallery URL routes to PPImageGalleryActivity rather than to the post gallery.
		android.app.Activity json = openUrl(fixture.server.url("services/gallery/gallery.json"));
		assertEquals(PPImageGalleryActivity.class, json.getClass());
		final Gallery images = (Gallery) json.findViewById(R.id.image_gallery_gallery);
		assertTrue(ServicesFixture.await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2, 5000));
	}

	@Test
	public void postGallerySelectionShowsTitleAndDescription() throws Exception {
		servePost();
		String url = fixture.server.url("services/gallery/pubsgallery-post.php?postId=7&backgroundcolor=202020");
		// The activity is built directly instead of through openUrl, so the intent carries the URL
		// both as data and as the original_url extra.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("original_url", url);
		PPGalleryActivity activity = Robolectric.buildActivity(PPGalleryActivity.class, intent).setup().get();
		final Gallery gallery = (Gallery) activity.findViewById(R.id.native_gallery_gallery);

		assertTrue(ServicesFixture.await(() -> gallery.getAdapter() != null, 5000));
		assertEquals(2, gallery.getAdapter().getCount());
		// Calls the listener by hand with position 1 and id 1, as selecting the second image
		// would; the listener used here accepts a null view.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
		assertEquals("Second", ((TextView) activity.findViewById(R.id.native_gallery_title)).getText().toString());
		assertEquals("The green one", ((TextView) activity.findViewById(R.id.native_gallery_description)).getText().toString());
	}

	@After
	public void tearDown() {
		// Stops the server even when a test fails, so no server is left running into the next
		// test.
		fixture.stop();
	}

	private PPImageGalleryActivity open(String path) {
		// The path is resolved against the stub server, so the gallery JSON comes from stubs/data.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixture.server.url(path)));
		return Robolectric.buildActivity(PPImageGalleryActivity.class, intent).setup().get();
	}

	@Test
	public void galleryShowsItsImages() throws Exception {
		PPImageGalleryActivity activity = open("services/gallery/gallery.json");
		final Gallery gallery = (Gallery) activity.findViewById(R.id.image_gallery_gallery);

		assertTrue(ServicesFixture.await(() -> gallery.getAdapter() != null, 5000));
		assertEquals(2, gallery.getAdapter().getCount());
		// Items are image URLs held as strings; only the end is checked, so the test does not
		// depend on the server's base URL.
		assertTrue(((String) gallery.getAdapter().getItem(1)).endsWith("/services/gallery/two.png"));
	}

	@Test
	public void emptyGalleryCloses() throws Exception {
		final PPImageGalleryActivity activity = open("services/gallery/empty.json");

		// An empty list makes the activity finish itself; the test waits for isFinishing because
		// the list arrives only after the looper has run.
		assertTrue(ServicesFixture.await(() -> activity.isFinishing(), 5000));
	}

	@Test
	public void videoUrlOpensThePlayerWhichClosesAtTheEnd() throws Exception {
		String url = fixture.server.url("services/video/clip.mp4");
		android.app.Activity player = openUrl(url);
		assertEquals(com.ralsavia.reader.activity.PPVideoPlayerActivity.class, player.getClass());
		android.widget.VideoView video = (android.widget.VideoView) player.findViewById(R.id.video_player_video);
		org.robolectric.shadows.ShadowVideoView shadow = org.robolectric.Shadows.shadowOf(video);
		// The player is given the URL unchanged.
		assertEquals(url, shadow.getVideoURIString());
		// The progress view stays visible until the video is prepared.
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.video_player_progress).getVisibility());

		// Firing the prepared listener hides the progress view, and the completion listener then
		// finishes the player.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(android.view.View.INVISIBLE, player.findViewById(R.id.video_player_progress).getVisibility());
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
