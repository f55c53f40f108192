/*
 * Root of a folio's item tree. It reads metadata, target dimensions and options from the Folio.xml
 * root element. It then builds one ContentStack per contentStack element and starts each stack's
 * subfolio download, plus an optional HTML resources download. The stacks and the HTML listener
 * report back through onEvent, which recomputes the overall download percentage and forwards every
 * event to an optional parent listener. create is the entry point: it parses Folio.xml from the
 * issue directory.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.util.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Folio extends FolioItem implements OverlayListener, HasChildren {

    private final FolioLoader loader;
    private final Uri folioUri;
    private final String folioDirectory;
    private String magazineTitle;
    private String description;
    private String folioNumber;
    private final String version;
    private final Orientation orientation;
    private int narrowDimension;
    private int wideDimension;
    private final BindingDirection bindingDirection;
    private final Date date;
    private final List<ContentStack> contentStacks;
    /**
     * The average of per-stack progress values, recomputed on each progress event.
     */
    private int downloadPercent;
    /**
     * The sum of every stack's subfolioSize plus the HTML resources size; it is reported to
     * analytics on completion.
     */
    private int subfolioTotal;
    /**
     * Rebuilt from zero on each progress event as the sum of the stacks' and the HTML totals.
     */
    private int totalBytes;
    /**
     * A single listener that receives every event this folio handles.
     */
    private OverlayListener parent;
    /**
     * Zero when no htmlResources element exists, in which case the HTML download is left out of
     * the percentage.
     */
    private int htmlResourcesSize;
    /**
     * Package-private so that FolioDownloadListener can write the HTML progress before calling
     * onEvent.
     */
    int htmlDownloaded = 0;// html resources download progress
    int htmlTotal = 0;// html resources total size

    public Folio(FolioLoader loader, Uri folioUri, Element folioElement, String folioDirectory) {
        // The root item has no parent, so getFolio from any descendant stops here.
        super(null, folioElement);

        this.loader = loader;
        this.folioUri = folioUri;
        this.folioDirectory = folioDirectory;

        Element xmlMetadata = (Element)folioElement.getElementsByTagName("metadata").item(0);
        if (xmlMetadata != null) {
            magazineTitle = XmlParser.getStringValue(xmlMetadata, "magazineTitle", null, true);
            description = XmlParser.getStringValue(xmlMetadata, "description", null, true);
            folioNumber = XmlParser.getStringValue(xmlMetadata, "folioNumber", null, true);
        }

        itemId = folioElement.getAttribute("id");
        version = folioElement.getAttribute("version");

        orientation = (Orientation) XmlParser.getEnumAttribute(folioElement, "orientation", Orientation.PORTRAIT, Orientation.class);

        Element xmlTargetDimensions = (Element)folioElement.getElementsByTagName("targetDimensions").item(0);
        // If target dimensions are missing, an assertion fires and both dimensions stay 0.
        assertCondition(xmlTargetDimensions != null);
        if (xmlTargetDimensions != null) {
            Element xmlTargetDimension = (Element)xmlTargetDimensions.getElementsByTagName("targetDimension").item(0);
            assertCondition(xmlTargetDimension != null);
            if (xmlTargetDimension != null) {
                narrowDimension = XmlParser.getIntAttribute(xmlTargetDimension, "narrowDimension", 0);
                wideDimension = XmlParser.getIntAttribute(xmlTargetDimension, "wideDimension", 0);
            }
        }

        bindingDirection = (BindingDirection) XmlParser.getEnumAttribute(folioElement, "bindingDirection", BindingDirection.LEFT, BindingDirection.class);
        // A missing date falls back to the current time.
        date = XmlParser.getDateAttribute(folioElement, "date", new Date());

        Element xmlContentStacks = (Element)folioElement.getElementsByTagName("contentStacks").item(0);
        // This is only asserted; the element is used unconditionally below.
        DebugUtils.assertTrue(xmlContentStacks != null);

        contentStacks = new ArrayList<>();

        // Constructing a folio records an issue-open analytics event and archives the issue.
        AnalyticsManager.getInstance().trackIssueOpen(loader);

        PPApplication.getInstance().getIssueArchive().archiveIssue(loader);

        // -- Html resources
        parseHtmlResources(folioElement);

        NodeList nodes = xmlContentStacks.getElementsByTagName("contentStack");
        for (int index = 0; index < nodes.getLength(); index++) {
            Element xmlContentStack = (Element)nodes.item(index);
            // Each stack copies the folio's dimensions at construction, which is why the
            // dimensions are parsed above first.
            ContentStack contentStack = new ContentStack(this, xmlContentStack);
            // The listener is registered before startDownload, so the stack's LOADING status
            // change already reaches this folio.
            contentStack.addStatusListener(this);
            subfolioTotal += contentStack.getSubfolioSize();	// keep track of total size
            contentStacks.add(contentStack);

            contentStack.startDownload();
        }
    }

    /**
     * A builder for folio XML that resolves every external entity to nothing, so that a downloaded
     * file reads no local file and makes no request.
     */
    static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilder builder = DocumentBuilderFactory
                .newInstance()
                .newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Parses "<folioDirectory>/Folio.xml" and logs how long construction took; any failure is
     * logged and rethrown.
     */
    public static Folio create(FolioLoader loader, Uri folioUri, Uri folioDirectory) throws IOException, ParserConfigurationException, SAXException {
        Date now = new Date();
        try {
            File folioFilePath = new File(folioDirectory.toString(), "Folio.xml");
            Document document = newDocumentBuilder().parse(folioFilePath);

            Folio folio = new Folio(loader, folioUri, document.getDocumentElement(), folioDirectory.toString());
            Log.d("FolioReader", String.format("FolioData.Create - created %s in %d ms", folio.itemId, (new Date().getTime() - now.getTime())));
            return folio;
        } catch (Exception e) {
            Log.w("FolioReader", "FolioData.Parse - can't parse Folio.xml, exception: ", e);
            throw e;
        }
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setParent(OverlayListener value) {
        parent = value;
    }

    public void loadHtmlResources(DownloadQueue dataStore, String htmlResourcesName) {
        // Example: ".../Folio.xml" with resources named "res.zip" gives ".../folio/res.zip".
        // Unlike subfolio ids, the name is not encoded.
        Uri htmlResourcesUri = Uri.parse(getFolioUri().toString().replace("Folio.xml", "folio/" + htmlResourcesName));
        // Progress and completion arrive through FolioDownloadListener, which marks completion as
        // 100 just as stacks do.
        dataStore.enqueueDownload(getFolioUri(), htmlResourcesUri, getFolioDirectory() + "/HTMLResources", new FolioDownloadListener(this));
    }

    public void parseHtmlResources(Element xmlFolio) {
        Element xmlHtmlResources = (Element)xmlFolio.getElementsByTagName("htmlResources").item(0);
        if (xmlHtmlResources != null) {
            String resourcesName = xmlHtmlResources.getAttribute("name");
            htmlResourcesSize = XmlParser.getIntAttribute(xmlHtmlResources, "size", 0);
            subfolioTotal += htmlResourcesSize;

            loadHtmlResources(PPApplication.getInstance().getDownloadQueue(), resourcesName);
        }
    }

    public int getTotalSize() {
        return subfolioTotal;
    }

    /**
     * The parent is cleared only when the given listener is the current parent, so a newer parent
     * is not dropped.
     */
    public void clearParent(OverlayListener value) {
        if (parent == value) {
            parent = null;
        }
    }

    public FolioLoader getLoader() {
        return loader;
    }

    @Override
    public void onEvent(String sender) {
        switch (sender) {
            case "DownloadProgress":
            case "AlreadyDownloaded":
                // The totals are rebuilt from scratch on each event, so repeated events do not
                // double count.
                totalBytes = 0;
                int downloadedTotal = 0;

                for (ContentStack cs : contentStacks) {
                    downloadedTotal += cs.getDownloadedBytes();
                    totalBytes += cs.getTotalBytes();
                }

                // html resources count as one more stack
                int stackCount = contentStacks.size();
                // The HTML download counts as one more stack in the average.
                if (htmlResourcesSize > 0) {
                    stackCount += 1;
                    downloadedTotal += htmlDownloaded;
                    totalBytes += htmlTotal;
                }

                // Integer division. Example: stacks at 100, 100 and 40 plus HTML at 100 give 340 /
                // 4 = 85.
                downloadPercent = (downloadedTotal / stackCount);

                if (sender.equals("DownloadProgress")) {
                    PPApplication application = PPApplication.getInstance();
                    application.getNotificationHelper();

                    // Analytics fire only at exactly 100 and only for "DownloadProgress", never
                    // for "AlreadyDownloaded".
                    if (downloadPercent == 100) {
                        String network = application.getConnectionType();
                        AnalyticsManager.getInstance().trackIssueEvent(loader, getTotalSize(), network);
                    }
                }

                break;
        }

        // Every sender, including "Status", is forwarded once a parent is set.
        if (parent != null) parent.onEvent(sender);
    }

    public int getNarrowDimension() {
        // Returns the smaller of the two parsed values. Example: narrow 1024 and wide 768 gives
        // 768; getWideDimension gives 1024.
        return Math.min(wideDimension, narrowDimension);
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        return contentStacks;
    }

    public int getWideDimension() {
        return Math.max(wideDimension, narrowDimension);
    }

    public String getFolioNumber() {
        return folioNumber;
    }

    public Uri getFolioUri() {
        return folioUri;
    }

    public String getFolioDirectory() {
        return folioDirectory;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public List<ContentStack> getContentStacks() {
        return contentStacks;
    }

    public String getMagazineTitle() {
        return magazineTitle;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void retryFailedStacks() {
        // Only stacks in ERROR restart; see ContentStack.retryIfFailed.
        for (ContentStack contentStack : getContentStacks()) {
            contentStack.retryIfFailed();
        }
    }
}
