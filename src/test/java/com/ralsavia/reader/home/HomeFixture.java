package com.ralsavia.reader.home;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A configuration with a few panels of different kinds, loaded into AppConfiguration the way the
 * app loads merged.json, with its home folder and the stub server for the panel archives.
 */
final class HomeFixture {

	final StubServer server;

	HomeFixture() throws Exception {
		// One stub server per fixture over stubs/data; stop() must be called to free it.
		server = new StubServer(new File("stubs/data")).start();
		// commit writes before returning, so the folder name is stored ahead of the path lookup
		// below.
		RuntimeEnvironment.getApplication().getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE).edit()
				.putString("HOME_FOLDER", "home").commit();
		File assets = new File(PPUtilities.getHomeFolderPath(), "assets");
		// No-op when the folder already exists.
		assets.mkdirs();
		Files.copy(new File("stubs/data/home/panel1/green.png").toPath(), new File(assets, "placeholder.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** A template panel URL: the manifest.xml of the panel1 archive. */
	String template(String name) {
		return "ralsavia://" + name + "?path=" + server.url("home/panel1.zip") + "&filename=manifest.xml&xpath=/panel&sectionId=home";
	}

	/** The default panels: a dashboard, a web panel and a gallery template, each its own section. */
	Map<String, String> panels(String mode) {
		// A mutable map, so tests can add or replace keys before load.
		Map<String, String> c = new TreeMap<String, String>();
		// With null the key is left out, and the app's default mode applies.
		if (mode != null) {
			c.put("newsstand-navigation-mode", mode);
		}
		// the boxes a manifest leaves empty get the placeholder of their section
		c.put("newsstand-placeholder-1-sections", "[default]");
		c.put("newsstand-placeholder-1-url", server.url("home/web/news.html"));
		c.put("newsstand-placeholder-1-image", "assets/placeholder.png");
		c.put("newsstand-panel-1-url", template("dashboard1"));
		c.put("newsstand-panel-1-name", "Home");
		c.put("newsstand-panel-1-section", "home");
		c.put("newsstand-panel-2-url", server.url("home/web/panel.html"));
		c.put("newsstand-panel-2-name", "Web");
		c.put("newsstand-panel-2-section", "web");
		c.put("newsstand-panel-3-url", template("areafoto_M100"));
		c.put("newsstand-panel-3-name", "Foto");
		c.put("newsstand-panel-3-section", "foto");
		return c;
	}

	void load(Map<String, String> config) {
		// Every value goes in as a JSON string.
		AppConfiguration.getInstance().loadFromJson(new JSONObject(config).toString());
	}

	/** Runs the main looper, with time for the background tasks, until the condition holds. */
	static boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
		return com.ralsavia.reader.Launcher.await(condition, timeoutMs);
	}

	/** The manager's fragments; its list stays null until the first one is added, which is "not there yet". */
	static List<Fragment> fragments(FragmentManager manager) {
		List<Fragment> list = manager.getFragments();
		return list != null ? list : Collections.<Fragment>emptyList();
	}

	void stop() {
		server.stop();
	}
}
