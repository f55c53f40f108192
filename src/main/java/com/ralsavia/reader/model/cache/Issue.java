/*
 * Holds one publication issue, built in two stages. parseFeed reads the RSS issue feed, reached
 * through buildFeedUrl by loadFeed, loadFromFile or loadFromString, into ids, names, resource
 * URLs, page image formats, PDF enclosures and a chosen folio URL. parsePages reads a separate
 * pages XML into Page objects with their sections and clipped media annotations. Annotations with
 * NITF URLs are also filed into per-URL region indexes, and original URLs into an override map.
 * isReady is true only after both parsers have run to the end, and lookups such as getPage,
 * getEnclosureForPage and formatPageName depend on that parsed state.
 */
package com.ralsavia.reader.model.cache;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AnchorPosition;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ItemIndex;
import com.ralsavia.reader.model.PageInfo;
import com.ralsavia.reader.model.PageRef;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.PPUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Issue {
    /**
     * Maps an annotation URL to the original URL from its OR attribute; a repeated URL keeps the
     * last value read.
     */
    private final Map<String, String>           urlOverrides     = new HashMap<String, String>();
    /**
     * Folio entries gathered across every feed item; selectFolioUrl removes entries from this same
     * list while choosing folioUrl.
     */
    private final List<FolioEntry>              folios           = new ArrayList<FolioEntry>();
    /**
     * Keyed by NITF annotation URL and filled on demand through getRegionIndex.
     */
    private final Map<String, ItemIndex>        regionIndexes    = new HashMap<String, ItemIndex>();
    /**
     * PDF volumes in feed order, each a PageInfo whose width is its first-page offset and whose
     * height is its page count.
     */
    private final ArrayList<PageInfo>           enclosures       = new ArrayList<PageInfo>();

    /**
     * Whole-issue PDF with start 0 and Integer.MAX_VALUE pages, the fallback in
     * getEnclosureForPage; stays null when the feed has no pdf tag.
     */
    private PageInfo                            pdf;
    private String                              publicationId;
    private String                              issueId;
    private String                              publicationName  = null;
    private String                              issueName        = null;
    private String                              title            = null;
    private String                              description      = null;
    private String                              htmlUrl          = null;
    private String                              targetViewer     = null;
    private String                              metadataUrl      = null;
    private String                              fullMetadataUrl  = null;
    private String                              pdfUrl           = null;
    private String                              folioUrl;
    private String                              thumbnailUrl     = null;
    private String                              archive;
    // dimensions, scale and format for page images
    private int                                 wideDimension;
    private String                              wideFormat;
    /**
     * narrowDimension is the pages height closest to the application's max dimension.
     */
    private int                                 narrowDimension;
    private String                              narrowFormat;
    // total pages number
    private int                                 pageCount;

    private final ArrayList<Page>               pages            = new ArrayList<Page>();
    private final List<PageRef>                 sections         = new ArrayList<PageRef>();
    /**
     * Both flags are set only when their parser reaches the end of the document, so an exception
     * part way leaves isReady false.
     */
    private boolean                             feedParsed       = false;
    private boolean                             pagesParsed      = false;
    /**
     * Fetched lazily in selectFolioUrl.
     */
    private PPApplication                       app;

    /**
     * Constructor used just when downloading issue
     * @param iss The issue that starts the download.
     */
    public Issue(Issue iss) {
        publicationId = iss.getPublicationId();
        issueId = iss.getIssueId();
        issueName = iss.getIssueName();
        publicationName = iss.getPublicationName();
        folioUrl = iss.getFolioUrl();
    }

    public Issue(String pub, String iss) {
        publicationId = pub;
        issueId = iss;
    }

    /**
     * Returns null for an empty list, otherwise a URL with folio.pp5 turned into Folio.xml.
     * Entries with a null version survive the filter. If the filter removes every entry, the URL
     * of the first entry from before filtering is returned; otherwise it is the first entry under
     * FolioEntry's own sort order.
     */
    private String selectFolioUrl(List<FolioEntry> folioList) {
        String ret = null;
        if (app == null) {
            app = PPApplication.getInstance();
        }
        if (folioList.isEmpty() == false) {
            FolioEntry folioEntry;
            ret = folioList.get(0).getUrl().replace("folio.pp5", "Folio.xml");
            String version;

            // Drop the entries whose version compares above the minimum folio version
            String prop_minFolioVersion = "29.0.0";
            Iterator<FolioEntry> it = folioList.iterator();
            while (it.hasNext()) {
                version = it.next().getVersion();
                if (version != null) {
                    if (PPUtilities.compareVersions(prop_minFolioVersion, version) < 0) {
                        it.remove();
                    }
                }
            }
            if (folioList.size() > 0) {
                Collections.sort(folioList);
                boolean exit = false;
                FolioEntry lastFolioEntry = folioList.get(0);

                // The scan stops early when an entry's narrow or wide dimension exceeds the
                // application's limits, or when compareVersions of the first entry against the
                // next one is non-negative; dimensions go through Integer.parseInt, so a missing
                // or non-numeric value throws NumberFormatException.
                for (int i = 1; i < folioList.size() && !exit; i++) {
                    folioEntry = folioList.get(i);
                    if ((Integer.parseInt(folioEntry.getNarrowDimension()) > app.getMinDimension()) || (Integer.parseInt(folioEntry.getWideDimension()) > app.getMaxDimension())) {
                        exit = true;
                    } else if (((i + 1) < folioList.size()) && (PPUtilities.compareVersions(lastFolioEntry.getVersion(), folioList.get(i + 1).getVersion()) >= 0)) {
                        exit = true;
                    }
                }
                ret = lastFolioEntry.getUrl().replace("folio.pp5", "Folio.xml");
            }
        }
        return ret;
    }

    /**
     * Reads the attributes of the current folio start tag into a new FolioEntry; absent attributes
     * are passed on as null.
     */
    private void parseFolio(XmlPullParser parser) {
        String url = parser.getAttributeValue(null, "url");
        String targetViewer = parser.getAttributeValue(null, "targetViewer");
        String narrowDimension = parser.getAttributeValue(null, "narrowDimension");
        String wideDimension = parser.getAttributeValue(null, "wideDimension");
        String description = parser.getAttributeValue(null, "description");
        String size = parser.getAttributeValue(null, "length");
        folios.add(new FolioEntry(url, targetViewer, narrowDimension, wideDimension, description, size));
    }

    /**
     * Consumes events from the current item start tag until its matching item end tag or the end
     * of the document. Tags in the pp namespace URI fill issue fields; title and description in
     * any other namespace overwrite the values parseFeed stored. After the item, folioUrl is
     * recomputed from every folio collected so far.
     */
    private void parseFeedItem(XmlPullParser parser, String pp) throws IOException, XmlPullParserException {
        String tagName;
        String namespace;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            tagName = parser.getName();
            namespace = parser.getNamespace();
            if (eventType == XmlPullParser.END_TAG && tagName.equalsIgnoreCase("item")) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG) {
                // When parseFeed found no pp prefix, pp is null and equalsIgnoreCase(null) is
                // false, so no namespaced tag is read.
                if ((namespace != null) && (namespace.equalsIgnoreCase(pp))) {
                    if (tagName.equalsIgnoreCase("pubid")) {
                        // nextText leaves the parser on the element's end tag, which the loop then
                        // steps past.
                        publicationId = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("pubname")) {
                        publicationName = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("issueid")) {
                        issueId = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("issuename")) {
                        issueName = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("html")) {
                        htmlUrl = parser.getAttributeValue(null, "url");
                    } else if (tagName.equalsIgnoreCase("folio")) {
                        parseFolio(parser);
                    } else if (tagName.equalsIgnoreCase("pdf")) {
                        pdfUrl = parser.getAttributeValue(null, "url");
                        // Integer.MAX_VALUE pages lets this PageInfo cover any page number as the
                        // fallback; a missing length attribute makes parseInt throw.
                        Integer pages = 0x7fffffff;
                        Integer size = Integer.parseInt(parser.getAttributeValue(null, "length"));
                        pdf = new PageInfo(pdfUrl, 0, pages, size);
                    } else if (tagName.equalsIgnoreCase("metadata")) {
                        metadataUrl = parser.getAttributeValue(null, "url");
                    } else if (tagName.equalsIgnoreCase("fullmetadata")) {
                        // not used exactly now
                        fullMetadataUrl = parser.getAttributeValue(null, "url");
                    } else if (tagName.equalsIgnoreCase("thumbnail")) {
                        thumbnailUrl = parser.getAttributeValue(null, "url");
                    } else if (tagName.equalsIgnoreCase("pages")) {
                        // If we have both links select the one with height closer to the max height available
                        String height = parser.getAttributeValue(null, "height");
                        String url = parser.getAttributeValue(null, "url");
                        // addPageSize calls Integer.parseInt on height and url.replace on url, so
                        // both are required here.
                        if ((height != null) && (url != null)) {
                            addPageSize(height, url);
                        }

                        String archiveUrl = parser.getAttributeValue(null, "archive");
                        if (archiveUrl != null) {
                            archive = archiveUrl;
                        }

                    } else if (tagName.equalsIgnoreCase("enclosure")) {
                        // Pagination for PDF volumes
                        PageInfo lastEncl;
                        // Each enclosure starts where the previous one ends: a first volume of 10
                        // pages starts at 0, so the second starts at 0 + 10 = 10.
                        int startPage = 0;

                        if (enclosures.size() > 0) {
                            lastEncl = enclosures.get(enclosures.size() - 1);
                            startPage = lastEncl.getHeight() + lastEncl.getWidth();
                        }
                        String url = parser.getAttributeValue(null, "url");
                        // A missing numberofpages or length makes these conversions throw
                        // NumberFormatException, which aborts the whole feed parse.
                        Integer pages = new Integer(parser.getAttributeValue(null, "numberofpages"));
                        Integer size2 = Integer.parseInt(parser.getAttributeValue(null, "length"));
                        // we are using width as StartPage and height as PageNumber
                        PageInfo enclosure = new PageInfo(url, startPage, pages, size2);
                        enclosures.add(enclosure);
                    }
                } else if (tagName.equalsIgnoreCase("title")) {
                    title = parser.nextText();
                } else if (tagName.equalsIgnoreCase("description")) {
                    description = parser.nextText();
                }
            }
            eventType = parser.next();
        }
        // selectFolioUrl also prunes the shared folios list, so entries removed for one item are
        // gone when a later item recomputes the choice.
        folioUrl = selectFolioUrl(folios);
    }

    /**
     * Maps a content type to the first keyword it contains, tested in the order video, audio,
     * gallery, url, alt, layer, so "videogallery" becomes "video"; null becomes the empty string
     * and other text is returned unchanged.
     */
    private String classifyType(String t) {
        if (t == null) {
            t = "";
        }
        if (t.contains("video")) {
            t = "video";
        } else if (t.contains("audio")) {
            t = "audio";
        } else if (t.contains("gallery")) {
            t = "gallery";
        } else if (t.contains("url")) {
            t = "url";
        } else if (t.contains("alt")) {
            t = "alt";
        } else if (t.contains("layer")) {
            t = "layer";
        }
        return t;
    }

    /**
     * Parse a string in the format of "x,y,w,h" into a bounding rectangle. Returns null if the string is invalid.
     */
    private static Rect parseBounds(String s) {
        // Any parse failure, including fewer than four parts, is caught and logged and gives null.
        // Example: "10,20,100,50" gives left 10, top 20, right 110, bottom 70.
        String parts[] = TextUtils.split(s, ",");
        Rect out = null;
        try {
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            int w = Integer.parseInt(parts[2]);
            int h = Integer.parseInt(parts[3]);
            out = new Rect(x, y, x + w, y + h);
        } catch (Exception ex) {
            Log.e("Newsreader", "PPIssue.parseBounds - ", ex);
        }
        return out;
    }

    /**
     * Returns 0 for either side until addPageSize has run.
     */
    public int getDimension(boolean wide) {
        return wide ? wideDimension : narrowDimension;
    }

    /**
     * @param page The index of the enclosure
     * @return The enclosure at the given index.
     */
    public PageInfo getEnclosure(int page) {
        return enclosures.get(page);
    }

    /**
     * The format comes from addPageSize: a pages URL with {000} becomes a %03d format, so page 7
     * is written as 007.
     */
    public String formatPageName(int pno, boolean wide) {
        return String.format(wide ? wideFormat : narrowFormat, pno);
    }

    /**
     * Null when no annotation declared an original URL for this key.
     */
    public String getUrlOverride(String key) {
        return urlOverrides.get(key);
    }

    /**
     * Resolves the feed URL and has the resource cache fetch it asynchronously, handing the
     * listener and this issue to DownloadCallbacks.
     */
    public void loadFeed(ImageLoadListener listener) {
        String url = buildFeedUrl();

        ResourceCache.getInstance().getCachedUrlAsync(url, new DownloadCallbacks(listener, this));
    }

    /**
     * Namespace processing is on so the pp prefix declared on the rss element resolves to a URI,
     * which parseFeedItem compares with each tag's namespace. Title and description are read both
     * here and inside items; whichever is read last wins.
     */
    public void parseFeed(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(stream, null);
        int eventType = parser.getEventType();
        String tagName;
        String pp = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                tagName = parser.getName();
                if (tagName.equalsIgnoreCase("rss")) {
                    // getNamespace(prefix) gives the URI bound to pp, or null when it is unbound;
                    // an item read before rss also sees null.
                    pp = parser.getNamespace("pp");
                } else if (tagName.equalsIgnoreCase("title")) {
                    title = parser.nextText();
                } else if (tagName.equalsIgnoreCase("description")) {
                    description = parser.nextText();
                } else if (tagName.equalsIgnoreCase("item")) {
                    parseFeedItem(parser, pp);
                }
            }
            eventType = parser.next();
        }

        feedParsed = true;
    }

    /**
     * Add the given pages url to the respective wide/narrow pages group.
     */
    public void addPageSize(String height, String url) {
        // Both placeholder spellings become %03d for formatPageName before the URL goes through
        // PPUtilities.stripFragment.
        String format = PPUtilities.stripFragment(url.replace("{000}", "%03d").replace("{0:000}", "%03d"));

        // A non-numeric height throws NumberFormatException. Narrow keeps the height closest to
        // the max dimension and wide keeps the largest; ties keep the earlier URL. With max 1024,
        // heights 800 then 1200 give narrow 800 (224 is less than 1024 from the initial 0), then
        // narrow 1200 (176 is less than 224) and wide 1200.
        int current = Integer.parseInt(height);
        int maxDimension = PPApplication.getInstance().getMaxDimension();
        int diffCurrent = current - maxDimension;
        diffCurrent = Math.abs(diffCurrent);
        int diffNarrow = narrowDimension - maxDimension;
        diffNarrow = Math.abs(diffNarrow);
        if (diffCurrent < diffNarrow) {
            narrowDimension = current;
            narrowFormat = format;
        }
        if (current > wideDimension) {
            wideDimension = current;
            wideFormat = format;
        }
    }

    public boolean hasFolio() {
        return folioUrl != null;
    }

    public String getFolioUrl() {
        return folioUrl;
    }

    /**
     * This method is used for getting the pdf pieces
     * @return The enclosure that contains that page or the normal PDF file for that issue if this one doesnt have enclosures.
     */
    public PageInfo getEnclosureForPage(int pageNo) {
        PageInfo encl_final = null;
        for (PageInfo enclosure : enclosures) {
            if ((enclosure.getHeight() + enclosure.getWidth()) >= pageNo) {
                encl_final = enclosure;
                break;
            }
        }
        if (encl_final == null) {
            encl_final = pdf;
        }
        return encl_final;
    }

    /**
     * A miss creates and stores an empty index, so plain lookups also add keys that hasRegionAt
     * will iterate.
     */
    public ItemIndex getRegionIndex(String key) {
        ItemIndex reg = regionIndexes.get(key);
        if (reg == null) {
            reg = new ItemIndex();
            regionIndexes.put(key, reg);
        }
        return reg;
    }

    /**
     * Parse the given pages xml stream and populate internal page array.
     */
    public void parsePages(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(stream, null);
        Page curPage = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagname = parser.getName();
                    if (tagname.equalsIgnoreCase("P")) {
                        // Get the page number.
                        String attr = parser.getAttributeValue(null, "I");
                        int pno = Integer.parseInt(attr);

                        // Pages are only added when the "B" attribute holds valid bounds.
                        attr = parser.getAttributeValue(null, "B");
                        Rect bounds = parseBounds(attr);
                        if (bounds != null) {
                            String sectionName = parser.getAttributeValue(null, "S");
                            curPage = new Page(this, pno, bounds, sectionName);
                            pages.add(curPage);
                            // Example: S values News, News, Sport, News on pages 1 to 4 give
                            // sections News at 1, Sport at 3 and News at 4; a page without S
                            // starts no section.
                            PageRef lastSection = sections.isEmpty() ? new PageRef(0, "") : sections.get(sections.size() - 1);
                            // Add section only if its name is not empty -> new section AND if its name is different from last one
                            if ((!TextUtils.isEmpty(sectionName)) && (!lastSection.getTitle().equals(sectionName))) {
                                PageRef section = new PageRef(pno, sectionName);
                                sections.add(section);
                            }
                        }
                    } else if (tagname.equalsIgnoreCase("A")) {
                        String tmpStr;
                        // Get the attributes from the annotation.
                        // Get the V attribute
                        tmpStr = parser.getAttributeValue(null, "V");
                        // V carries one leading field before x,y,w,h, so only the text after the
                        // first comma is parsed; with no comma indexOf gives -1 and the whole
                        // string is used. A missing V throws.
                        Rect bounds = parseBounds(tmpStr.substring(tmpStr.indexOf(",") + 1));
                        String url = parser.getAttributeValue(null, "U");
                        String name = parser.getAttributeValue(null, "T");
                        String type = parser.getAttributeValue(null, "C");
                        String classification = classifyType(type);
                        boolean domEnabled = true;
                        String skipped = parser.getAttributeValue(null, "D");
                        if (skipped != null) {
                            // Boolean.parseBoolean gives true only for "true" in any case, so any
                            // other D value turns domEnabled off.
                            domEnabled = Boolean.parseBoolean(skipped);
                        }

                        String priority = parser.getAttributeValue(null, "Z");
                        int pri = 1;
                        if (priority != null) {
                            pri = Integer.parseInt(priority);
                        }
                        AnchorPosition anchor = AnchorPosition.fromString(parser.getAttributeValue(null, "L"));

                        String orgURL = parser.getAttributeValue(null, "OR");
                        if (orgURL != null) {
                            // Keyed by annotation URL; a later annotation with the same URL
                            // replaces the earlier original.
                            urlOverrides.put(url, orgURL);
                        }
                        String accesToken = parser.getAttributeValue(null, "S");
                        if (accesToken == null) {
                            accesToken = "";
                        }

                        // Clip the annotation to be in the bounds of the page.
                        Rect m_newRegionRect = curPage.getBounds();
                        if (bounds != null) {
                            // Flip the vertical position of the rectangle within the page.
                            int height = bounds.height();
                            // Measures y from the page top instead of the bottom: for a page 1000
                            // high, y 100 and h 50, top becomes 1000 - 100 - 50 = 850 and bottom
                            // 900.
                            bounds.top = curPage.getBounds().height() - bounds.top - height;
                            bounds.bottom = bounds.top + height;

                            // If the rectangles overlap then add a new annotation to the current page.
                            if (bounds.setIntersect(bounds, m_newRegionRect) && !bounds.isEmpty()) {
                                MediaAnnotation annot = new MediaAnnotation(bounds, url, orgURL, name, classification, accesToken, pri, domEnabled, anchor);
                                curPage.regions.add(annot);
                                if (TextUtils.equals(classification, "layer")) {
                                    curPage.layers.add(annot);
                                }

                                if (PPUtilities.isNitfUrl(url)) {
                                    // Stored under its URL with the page number, which hasRegionAt
                                    // later queries.
                                    getRegionIndex(url).add(annot, curPage.getNumber());
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }

        pagesParsed = true;
    }

    /**
     * Stored as given, with no check against the parsed pages.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTargetViewer(String targetViewer) {
        this.targetViewer = targetViewer;
    }

    /**
     * Returns the live list, so changes made by callers affect later getEnclosureForPage lookups.
     */
    public ArrayList<PageInfo> getEnclosures() {
        return enclosures;
    }

    /**
     * True as soon as any region index reports items for pno; false when no index exists.
     */
    public boolean hasRegionAt(int pno) {
        boolean ret = false;
        if (!regionIndexes.isEmpty()) {
            Iterator<Map.Entry<String, ItemIndex>> it = regionIndexes.entrySet().iterator();
            while (!ret && it.hasNext()) {
                ret = it.next().getValue().hasItems(pno);
            }
        }
        return ret;
    }

    public Page getPage(int pno) {
        // Page numbers are 1-based.
        if ((pno >= 1) && (pno <= pages.size())) {
            return pages.get(pno - 1);
        } else {
            return null;
        }
    }

    /**
     * @return True if this object has been fully populated with parsed feed data so it's ready to be used.
     */
    public boolean isReady() {
        return feedParsed && pagesParsed;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public PageInfo getPdf() {
        return pdf;
    }

    public boolean hasHtml() {
        return htmlUrl != null;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getTargetViewer() {
        return targetViewer;
    }

    /**
     * @return Array of the original URLs collected from the page annotations.
     */
    public List<String> getUrlOverrides() {
        // Changes to the returned list do not reach the map; its order follows the HashMap and is
        // unspecified.
        return new ArrayList<String>(urlOverrides.values());
    }

    public String getDownloadPath() {
        return ResourceCache.getInstance().getFilesIssueDirectory(this);
    }

    public String getArchive() {
        return archive;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Live list that parsePages keeps appending to.
     */
    public List<PageRef> getSections() {
        return sections;
    }

    @Override
    public String toString() {
        return "PPIssue - " + publicationId + "/" + issueId;
    }

    /**
     * The folio URL when one was selected, else the PDF URL, which may also be null.
     */
    public String getPreferredUrl() {
        return hasFolio() ? getFolioUrl() : getPdfUrl();
    }

    /**
     * Synchronously load the issue feed from the cached file.
     */
    public Issue loadFromFile() throws IOException, XmlPullParserException {
        String url = buildFeedUrl();
        File filePath = ResourceCache.getInstance().getFileSync(url, true);
        parseFeed(new FileInputStream(filePath));
        return this;
    }

    /**
     * Synchronously load the issue feed from the fetched content.
     */
    public Issue loadFromString() throws IOException, XmlPullParserException {
        String url = buildFeedUrl();
        String content = PPUtilities.fetchUrlContent(url);
        parseFeed(new ByteArrayInputStream(content.getBytes("UTF-8")));
        return this;
    }

    /**
     * Fills the configured feeds-url template with this issue's ids; Assert throws if there is no
     * feeds-url entry, and a null id makes String.replace throw.
     */
    public String buildFeedUrl() {
        // Get URL to file
        String feeds = AppConfiguration.getInstance().getConfiguration("feeds-url");
        Assert.assertNotNull(feeds);
        String url = feeds.replace("{publicationId}", publicationId);
        url = url.replace("{issueId}", issueId);
        url = PPUtilities.replaceParameters(url);
        return url;
    }

    /**
     * Height over width of page 1, so bounds 700 wide and 1000 high give about 1.43; 1.4 when no
     * pages have been parsed.
     */
    public float getAspectRatio() {
        float ar;
        Page pp1 = getPage(1);
        if (pp1 != null) {
            Rect b = pp1.getBounds();
            ar = (float) b.height() / b.width();
        } else {
            ar = 1.4f;
        }
        return ar;
    }

    public int getPageListSize() {
        return pages != null ? pages.size() : 0;
    }
}
