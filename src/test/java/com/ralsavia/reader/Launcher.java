package com.ralsavia.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralsavia.reader.activity.PPSplashScreenActivity;
import com.ralsavia.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher against the stub server and follows the activities it starts,
 * the way the system would, until one of the given kind shows or the time runs out.
 */
public final class Launcher {

	private Launcher() {
	}

	/**
	 * Starts the stub server and points the app's configuration at its archive `configFolder`.zip
	 * through the `plist` setting; call it from @BeforeClass, since the app reads the setting as it
	 * starts.
	 */
	public static StubServer serve(String configFolder) throws IOException {
		// The path is relative to the working directory of the test run.
		StubServer server = new StubServer(new File("stubs/data")).start();
		HostApplication.configurationUrl = server.url(configFolder + ".zip");
		return server;
	}

	/** Stops the server of serve(). */
	public static void stop(StubServer server) {
		HostApplication.configurationUrl = null;
		server.stop();
	}

	/**
	 * Starts from the splash screen and follows it for at most 20 s; on timeout it returns the
	 * last activity shown, which may not be `until`, so callers must check it.
	 */
	public static Activity startApp(Class<? extends Activity> until) {
		// Run with -Dlauncher.log to send the app's log output to standard output.
		if (System.getProperty("launcher.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		return follow(Robolectric.buildActivity(PPSplashScreenActivity.class).setup().get(), until, 20000);
	}

	/** Runs the main looper, starting each activity the current one asks for, until one is `until`. */
	public static Activity follow(Activity current, Class<? extends Activity> until, long timeoutMs) {
		// The deadline is wall-clock time, while each pass moves the looper's clock on by only 50
		// ms.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!until.isInstance(current) && System.currentTimeMillis() < end) {
			// the app's delayed posts (the splash time) run only as the looper's clock moves on
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent with no component is taken from the queue and dropped without being
			// started.
			if (next != null && next.getComponent() != null) {
				current = start(next);
				continue;
			}
			// A real pause lets the app's background threads, such as downloads, progress between
			// idles.
			sleep(50);
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name a component; a null one fails here with a NullPointerException.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			return c.setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// A window not yet laid out measures 0, and createBitmap rejects a width or height of 0,
		// so 1 keeps the call valid.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The `target` directory must already exist.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Runs the main looper until the condition holds or the time runs out. */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller instead of losing it.
			Thread.currentThread().interrupt();
		}
	}
}
