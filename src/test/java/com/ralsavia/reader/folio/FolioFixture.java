package com.ralsavia.reader.folio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavia.reader.model.cache.Issue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * A folio issue of stubs/data/folio copied to a scratch folder, seen by the app as a downloaded
 * issue, and a wait that runs the main looper while the app's background tasks work.
 */
public final class FolioFixture {

    private FolioFixture() {
    }

    /**
     * Each call copies into a new temp folder, so a test may edit its copy freely; the folder
     * returned holds the contents of name, not a folder called name.
     */
    public static File copy(String name) throws IOException {
        Path source = new File("stubs/data/folio", name).toPath();
        Path target = Files.createTempDirectory("folio");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk gives a folder before what it holds, so each file's target folder already
            // exists when the file is copied.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path dest = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(dest);
                } else {
                    Files.copy(path, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toFile();
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty; failures
     * are ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The issue as the feed gives it: its Folio.xml URL on the server, its files in folder. */
    public static Issue issue(final String folioUrl, final File folder) {
        return new Issue("pub", "issue1") {
            @Override
            public String getFolioUrl() {
                return folioUrl;
            }

            @Override
            public String getDownloadPath() {
                return folder.getAbsolutePath();
            }
        };
    }

    /**
     * Gives up after 15 s of wall time; the last idle runs what was posted in the final round
     * before the caller asserts.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
