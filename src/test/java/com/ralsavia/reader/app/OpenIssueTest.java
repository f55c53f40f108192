package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPHeaderWebViewActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * ralsavia://read/pub/issue[/page]: authorization, the feed, then the reader the feed asks for
 * (HTML before folio before PDF).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenIssueTest {

    /**
     * Rebuilt before each test and stopped after it; it supplies the stub server and the
     * foreground activity.
     */
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Returns the intent the link started, or null when an alert was shown instead, which is what
     * the missing-issue test expects.
     */
    private Intent open(String url) throws Exception {
        PPApplication.openUrl(fixture.foreground, url);
        return AppFixture.awaitStartOrAlert(20000);
    }

    @Test
    public void eachIssueOpensInTheReaderItsFeedAsksFor() throws Exception {
        // The HTML issue opens in the header page from a local file: URL that ends in index.html.
        Intent html = open("ralsavia://read/pub/html");
        assertEquals(PPHeaderWebViewActivity.class.getName(), html.getComponent().getClassName());
        assertTrue(html.getDataString(), html.getDataString().matches("file:.*/index\\.html"));
        // the downloaded HTML issue is now in the archive
        assertTrue(PPApplication.getInstance().getIssueArchive().hasIssue("pub", "html"));

        // The trailing 3 reaches the folio reader as its page number, and the issue name is the
        // one the feed gives, "Folio issue".
        Intent folio = open("ralsavia://read/pub/folio/3");
        assertEquals(PPFolioReaderActivity.class.getName(), folio.getComponent().getClassName());
        assertEquals("folio", folio.getStringExtra("READER_INTENT_ISSUE_ID"));
        assertEquals("Folio issue", folio.getStringExtra("READER_INTENT_ISSUE_NAME"));
        assertEquals(3, folio.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));

        // With no page in the link, only the publication and issue ids are checked.
        Intent pdf = open("ralsavia://read/pub/pdf");
        assertEquals(PPPdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("pub", pdf.getStringExtra("READER_INTENT_PUBLICATION_ID"));
        assertEquals("pdf", pdf.getStringExtra("READER_INTENT_ISSUE_ID"));
    }

    @Test
    public void unauthorizedIssueGoesToThePaywall() throws Exception {
        // The issue is not authorized, so the header page opens the server's paywall with the
        // issue's id in the query.
        Intent paywall = open("ralsavia://read/pub/locked");

        assertEquals(PPHeaderWebViewActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals(fixture.server.url("app/paywall.html?issue=locked"), paywall.getDataString());
        // No request for the issue's feed reached the server, so authorization is decided before
        // the feed is fetched.
        assertTrue(fixture.server.requests().stream().noneMatch(r -> r.path.contains("feeds/pub-locked")));
    }

    @Test
    public void issueMissingFromTheFeedShowsTheLoadingError() throws Exception {
        // Null means an alert was shown instead of a reader.
        assertNull(open("ralsavia://read/pub/missing"));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reader_loadingError),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No activity was started behind the alert.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
