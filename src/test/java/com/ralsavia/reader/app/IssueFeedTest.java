/*
 * Unit tests of Issue.parseFeed on one-item feeds built in memory. They check which folio entry
 * survives the viewer-version filter, how the Folio.xml URL is derived from the entry that is
 * kept, and that a pages entry with no height or a PDF-only item still yields the PDF URL without
 * HTML or folio.
 */
package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsavia.reader.model.cache.Issue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/**
 * The feed item of an issue: the folio rendition is picked among the entries the reader can
 * show (viewer version 29.0.0 at most), and an item with only a PDF has neither HTML nor folio.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueFeedTest {

    /**
     * Wraps the given elements in a one-item feed whose pubid and issueid are the same as those of
     * the Issue it is parsed into.
     */
    private static Issue parse(String item) throws Exception {
        String feed = "<rss xmlns:pp=\"http://www.ralsavia.example/pp\"><channel><item>"
                + "<pp:pubid>pub</pp:pubid><pp:issueid>iss</pp:issueid>" + item
                + "</item></channel></rss>";
        Issue issue = new Issue("pub", "iss");
        issue.parseFeed(new ByteArrayInputStream(feed.getBytes("UTF-8")));
        return issue;
    }

    @Test
    public void folioAboveTheReaderVersionIsDropped() throws Exception {
        // The first folio targets viewer 30.0.0 and is dropped; the second, at 26.0.0, is the one
        // kept.
        Issue issue = parse("<pp:folio url=\"http://h/new/folio.pp5\" targetViewer=\"30.0.0\" narrowDimension=\"768\""
                + " wideDimension=\"1024\" description=\"\" length=\"10\"/>"
                + "<pp:folio url=\"http://h/old/folio.pp5\" targetViewer=\"26.0.0\" narrowDimension=\"768\""
                + " wideDimension=\"1024\" description=\"\" length=\"10\"/>"
                + "<pp:pdf url=\"http://h/issue.pdf\" length=\"10\"/>");

        assertFalse(issue.hasHtml());
        assertTrue(issue.hasFolio());
        assertEquals("http://h/old/Folio.xml", issue.getFolioUrl());
    }

    @Test
    public void pagesWithAnArchiveButNoHeightAreSkipped() throws Exception {
        // The pages entry has an archive but no height attribute; parsing still reaches the PDF
        // entry after it.
        Issue issue = parse("<pp:pages url=\"http://h/pages/{000}.jpg\" archive=\"http://h/pages.zip\"/>"
                + "<pp:pdf url=\"http://h/issue.pdf\" length=\"10\"/>");

        assertEquals("http://h/issue.pdf", issue.getPdfUrl());
    }

    @Test
    public void pdfOnlyItemHasNoHtmlNorFolio() throws Exception {
        // An item with nothing but a PDF entry.
        Issue issue = parse("<pp:pdf url=\"http://h/issue.pdf\" length=\"10\"/>");

        assertFalse(issue.hasHtml());
        assertFalse(issue.hasFolio());
        assertEquals("http://h/issue.pdf", issue.getPdfUrl());
    }
}
