/*
 * Exercises IssueArchive against AppFixture's stub server. The test records one issue, creates its
 * files directory, and lists the archive through an asynchronous callback. It checks the
 * publication and issue fields, including an aspect ratio of 768/1024 = 0.75 drawn from the stub
 * data. It then deletes the issue and checks that the record is gone at once and the directory is
 * gone once the refresh callback has run.
 */
package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueArchive;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ResourceCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The archive of downloaded issues (SQLite "dbIssues"): listed grouped by publication with the
 * page aspect ratio from the feed, and deleted with the issue's files.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueArchiveTest {

    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void archivedIssueIsListedThenDeletedWithItsFiles() throws Exception {
        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        archive.insertIssue("pub", "pdf", "Pub", "PDF issue");
        File issueFiles = new File(ResourceCache.getInstance().getFilesIssueDirectory(new Issue("pub", "pdf")));
        // mkdirs returns false when the directory already exists, so isDirectory also accepts one
        // that is left over.
        assertTrue(issueFiles.mkdirs() || issueFiles.isDirectory());

        AtomicReference<JSONArray> listed = new AtomicReference<>();
        // The list arrives later through the callback, and the AtomicReference carries it across
        // threads to the await.
        archive.loadArchivedIssues(listed::set);
        AppFixture.await(() -> listed.get() != null, 10000);
        JSONObject publication = listed.get().getJSONObject(0);
        assertEquals("pub", publication.getString("publicationId"));
        assertEquals("Pub", publication.getString("publicationName"));
        JSONObject issue = publication.getJSONArray("issues").getJSONObject(0);
        assertEquals("pdf", issue.getString("issueId"));
        // 768/1024 is 0.75, compared with a tolerance of 0.001.
        assertEquals(768 / 1024.0, issue.getDouble("aspectRatio"), 0.001);

        AtomicBoolean refreshed = new AtomicBoolean();
        archive.deleteIssue("pub", "pdf", () -> refreshed.set(true));
        // hasIssue is already false right after deleteIssue returns, while the files are checked
        // only once the callback has run.
        assertFalse(archive.hasIssue("pub", "pdf"));
        AppFixture.await(refreshed::get, 10000);
        assertFalse(issueFiles.exists());
    }
}
