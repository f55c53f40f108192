/*
 * Holds one content stack of a folio. It parses the stack's manifest entry first. Once the stack's
 * subfolio download finishes, it re-parses the downloaded content to fill regions, assets and
 * overlays. startDownload enqueues the job with this object as listener, and onProgress and
 * onFinished update the byte counts and LoadState. Each change is broadcast to status listeners as
 * "Status", "DownloadProgress" or "AlreadyDownloaded", and the owning Folio uses these to
 * aggregate progress. After each parse that finds assets, overlay visibility is recomputed by
 * walking every overlay tree from its root, following container states and match targets.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.DownloadTask;
import com.ralsavia.reader.model.LoadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentStack extends FolioItem implements HasChildren, DownloadListener {

    private int pageIndex = 0;    // current page index
    private int pageCount = 0;    // valid page count
    /**
     * Read from the "subfolio" attribute. It is URL-encoded into the download URI in startDownload
     * and also appears in log messages.
     */
    private final String subfolioId;
    /**
     * Set only when the content has a previews element and a non-blank toc value; otherwise it
     * stays null.
     */
    private Uri tableOfContents;
    /**
     * Starts as NEEDSLOADING. startDownload sets LOADING, onFinished sets LOADED or ERROR, and
     * retryIfFailed restarts only from ERROR.
     */
    private LoadState state = LoadState.NEEDSLOADING;
    /**
     * Called in registration order; Folio registers itself on each stack it builds.
     */
    private final List<OverlayListener> statusListeners = new ArrayList<>();
    /**
     * These lists stay null until a parse finds the matching element, and each parse replaces the
     * list instead of appending to it.
     */
    private List<Overlay> overlays;
    private List<Asset> assets;
    private List<PageMetadata> regions;
    private Orientation orientation;
    /**
     * Copied from the folio at construction and replaced only if the downloaded subfolio declares
     * its own targetDimension.
     */
    private int narrowDimension;
    private int wideDimension;
    /**
     * Only a positive subfolioSize attribute overwrites this, so a later parse without one keeps
     * the earlier value.
     */
    private int subfolioSize;
    private int totalBytes;
    /**
     * Holds the progress value reported by the downloader and is forced to 100 when the subfolio
     * finishes. Folio averages these values across stacks.
     */
    private int downloadedBytes;
    private Uri contentUri;
    // cleared once the download job has finished
    private DownloadTask downloadJob;
    private SmoothScrollMode smoothScrolling;

    public ContentStack(Folio parentData, Element xmlElement) {
        super(parentData);

        // The id must be set before parseContent, because resolveUri and the log messages use
        // itemId.
        itemId = xmlElement.getAttribute("id");
        subfolioId = xmlElement.getAttribute("subfolio");
        orientation = Orientation.ALWAYS;
        // The folio must already have parsed its target dimensions, since these defaults are read
        // from it.
        narrowDimension = parentData.getNarrowDimension();
        wideDimension = parentData.getWideDimension();
        smoothScrolling = SmoothScrollMode.NEVER;

        parseContent(xmlElement);
    }

    /**
     * Recursively pushes a visibility value down one overlay tree. Containers filter the value for
     * their children by current state, then set their own frame. Leaves may be overridden by a
     * match target. Example: a VISIBLE container in state "s1" whose item ids are ["a"] leaves
     * child "a" VISIBLE and makes child "b" GONE.
     */
    private void updateVisibility(Overlay targetOverlay, int visibility, double timeStamp) {

        // update sub-tree visibility including all descendants
        ContainerOverlayData targetContainerData = null;
        if (targetOverlay instanceof ContainerOverlayData) {
            targetContainerData = (ContainerOverlayData)targetOverlay;
        }

        if (targetContainerData != null) {
            // A container that is hidden until triggered and not yet triggered is forced to GONE,
            // and that GONE passes down to every descendant.
            if (targetContainerData.isHiddenUntilTriggered() && !targetContainerData.isTriggered()) visibility = View.GONE;
            String currentStateId = targetContainerData.getCurrentStateId();

            List<String> itemIds = null;
            // If a state id is set but getCurrentState yields null, the exception is logged and
            // itemIds stays null, so the children simply inherit the container's visibility.
            try {
                if (!TextUtils.isEmpty(currentStateId)) {
                    itemIds = targetContainerData.getCurrentState().getItemIds();
                }
            }
            catch (NullPointerException e) {
                Log.w("FolioReader", "Cannot find state items: ", e);
            }

            List<Overlay> children = targetContainerData.getChildOverlays();
            // A null child list is treated as empty.
            for (Overlay overlay : children != null ? children : new ArrayList<Overlay>()) {
                // only the items of the current state stay visible
                int computedVisibility = visibility;
                // The state filter only narrows VISIBLE, so a GONE container never reveals any
                // child.
                if (itemIds != null) {
                    if (computedVisibility == View.VISIBLE) {
                        if (itemIds.contains(overlay.getId())) {
                            computedVisibility = View.VISIBLE;
                        } else {
                            computedVisibility = View.GONE;
                        }
                    }
                }

                // when the container is in its default state, sub-containers are reset to their default state
                if ((currentStateId != null) && (currentStateId.equals((targetContainerData.getDefaultStateId())))) {
                    ContainerOverlayData subContainerData = null;
                    if (overlay instanceof ContainerOverlayData) {
                        subContainerData = (ContainerOverlayData)overlay;
                    }

                    if ((subContainerData != null) && (subContainerData.getDefaultStateId() != null) && (!subContainerData.getCurrentStateId().equals(subContainerData.getDefaultStateId()))) {
                        subContainerData.setState(subContainerData.getDefaultStateId(), timeStamp);
                    }
                }

                updateVisibility(overlay, computedVisibility, timeStamp);
            }

            // The container's frame is set after its children are done, and unlike a leaf it is
            // set even when unchanged.
            targetContainerData.setFrame(visibility, timeStamp);
        } else {

            // recursion exit point
            if (targetOverlay.getMatchTarget() != null) {
                if (visibility == View.VISIBLE) {
                    ContainerOverlayData targetStateData = null;

                    // findById searches from this stack downward, so the target must lie within
                    // this stack's trees.
                    FolioItem targetContainer = findById(targetOverlay.getMatchTarget());
                    if (targetContainer instanceof ContainerOverlayData) {
                        targetStateData = (ContainerOverlayData)targetContainer;
                    }

                    checkAssert((targetStateData != null), String.format("FolioData.updateVisibility - match target %s was not found", targetOverlay.getMatchTarget()));
                    if (targetStateData != null) {
                        visibility = targetStateData.getCurrentStateId().equals(targetOverlay.getMatchValue()) ? View.GONE : View.VISIBLE;
                    }
                }
            }

            // A leaf gets setFrame only when the computed value differs from its current frame.
            if (targetOverlay.getCurrentFrame() != visibility) {
                targetOverlay.setFrame(visibility, timeStamp);
            }
        }
    }

    /**
     * Each listener's onEvent is called directly and in list order, on the thread that made the
     * change.
     */
    private void notifyListeners(String sender) {
        for (OverlayListener listener : statusListeners)
            listener.onEvent(sender);
    }

    /**
     * Called from the constructor with the manifest element, and again from onFinished with the
     * downloaded subfolio's contentStack element. Data already parsed stays in place whenever the
     * new element lacks the matching section.
     */
    private void parseContent(Element xmlElement) {
        int newSubfolioSize = XmlParser.getIntAttribute(xmlElement, "subfolioSize", 0);
        // A zero or missing attribute keeps the previous size.
        if (newSubfolioSize > 0) subfolioSize = newSubfolioSize;

        // On each parse, a missing attribute resets these to ALWAYS and NEVER.
        orientation = (Orientation) XmlParser.getEnumAttribute(xmlElement, "orientation", Orientation.ALWAYS, Orientation.class);
        smoothScrolling = (SmoothScrollMode) XmlParser.getEnumAttribute(xmlElement, "smoothScrolling", SmoothScrollMode.NEVER, SmoothScrollMode.class);

        // Only the first content element is read; without one, nothing below changes.
        Element xmlContent = (Element)xmlElement.getElementsByTagName("content").item(0);
        if (xmlContent != null) {

            Element xmlPreviews = (Element)xmlContent.getElementsByTagName("previews").item(0);
            if (xmlPreviews != null) {
                // The toc value is read from the content element, but only when a previews element
                // exists.
                String tableOfContentsName = XmlParser.getStringValue(xmlContent, "toc", "", true);
                if (!XmlParser.isBlank(tableOfContentsName)) {
                    // Passing false resolves the name under folioDirectory/itemId, the same folder
                    // startDownload downloads into.
                    tableOfContents = resolveUri(tableOfContentsName, false);
                }
            }

            Element xmlRegions = (Element)xmlContent.getElementsByTagName("regions").item(0);
            if (xmlRegions != null) {
                regions = new ArrayList<>();
                NodeList nodesRegion = xmlRegions.getElementsByTagName("region");
                for (int regionIndex = 0; regionIndex < nodesRegion.getLength(); regionIndex++) {
                    Element xmlRegion = (Element)nodesRegion.item(regionIndex);
                    // Each region gets this stack as its parent and is kept in document order.
                    PageMetadata regionData = new PageMetadata(this, xmlRegion);
                    regions.add(regionData);
                }
            }

            Element xmlAssets = (Element)xmlContent.getElementsByTagName("assets").item(0);
            // Overlay parsing and the visibility pass both sit inside the assets check, so content
            // without assets leaves the overlays untouched.
            if (xmlAssets != null) {
                assets = new ArrayList<>();
                NodeList nodesAsset = xmlAssets.getElementsByTagName("asset");
                for (int assetIndex = 0; assetIndex < nodesAsset.getLength(); assetIndex++) {
                    Element xmlAsset = (Element)nodesAsset.item(assetIndex);
                    Asset assetData = new Asset(this, xmlAsset);
                    assets.add(assetData);
                }

                Element xmlOverlays = (Element)xmlContent.getElementsByTagName("overlays").item(0);
                if (xmlOverlays != null) {
                    overlays = new ArrayList<>();
                    NodeList nodes = xmlOverlays.getElementsByTagName("overlay");
                    for (int index = 0; index < nodes.getLength(); index++) {
                        Element xmlOverlay = (Element)nodes.item(index);
                        // getElementsByTagName returns every descendant, so this check keeps only
                        // the direct children of the overlays element as roots.
                        if (xmlOverlay.getParentNode() != xmlOverlays) {
                            // only direct children are root overlays
                            continue;
                        }
                        Overlay overlay = Overlay.create(this, xmlOverlay);
                        // Overlay.create may return null, and those entries are dropped.
                        if (overlay != null) overlays.add(overlay);
                    }
                } else {
                    Log.d("FolioReader", String.format("ContentStackData - stack %s has no data and a subfolio %s", itemId, subfolioId));
                }

                // Visibility is computed with timestamp 0.0 right after parsing, so the overlays
                // start in a state consistent with their containers.
                updateAllVisibility(0.0);
            }
        }
    }

    /**
     * Example: "img.png" with useFolioPath false becomes "<folioDirectory>/<itemId>/img.png".
     */
    public Uri resolveUri(String uriString, boolean useFolioPath) {
        return resolveUri(uriString, useFolioPath, 0);
    }

    public Uri resolveUri(String uriString, boolean useFolioPath, int index) {
        Uri result;
        if (!XmlParser.isBlank(uriString)) {
            int offset = uriString.lastIndexOf("#");

            // relative paths are resolved against the folio location
            if (!uriString.contains("://")) {
                if (useFolioPath) {
                    // Example: a folio URI ending in ".../issue/Folio.xml" plus "img.png" gives
                    // ".../issue/img.png", because everything from the last "/" is cut off.
                    String folioPath = getFolio().getFolioUri().toString();
                    if (!XmlParser.isBlank(folioPath)) {
                        offset = folioPath.lastIndexOf("/");
                        folioPath = folioPath.substring(0, offset);
                    }

                    uriString = folioPath + "/" + uriString;
                } else {
                    uriString = String.format("%s/%s/%s", getFolio().getFolioDirectory(), itemId, uriString);
                }
            }

            result = Uri.parse(uriString);
        } else {
            // Blank input yields Uri.EMPTY rather than null.
            result = Uri.EMPTY;
        }

        return result;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void updateAllVisibility(double timeStamp) {
        if (overlays != null) {
            // Every root starts VISIBLE; container states and match targets then narrow it.
            int visibility = View.VISIBLE;
            for (Overlay rootDataOverlay : overlays) {
                updateVisibility(rootDataOverlay, visibility, timeStamp);
            }
        }

        if (PPApplication.getInstance().isDebuggable()) {
        }
    }

    public void setPageIndex(int aPageIndex) {
        pageIndex = aPageIndex;
    }

    @Override
    public void onProgress(int newDownloadedBytes, int newTotalBytes) {
        // The values are stored as given, and "DownloadProgress" makes Folio recompute its overall
        // percentage.
        downloadedBytes = newDownloadedBytes;
        totalBytes = newTotalBytes;
        notifyListeners("DownloadProgress");
    }

    public void addStatusListener(OverlayListener listener) {
        statusListeners.add(listener);
    }

    public void setState(LoadState newState) {
        state = newState;
        // Every state change is sent as "Status". Folio does not recompute progress for it, but
        // forwards it to its own parent.
        notifyListeners("Status");
    }

    public List<PageMetadata> getRegions() {
        return regions;
    }

    public void removeStatusListener(OverlayListener listener) {
        statusListeners.remove(listener);
    }

    public void setPageCount(int aPageCount) {
        pageCount = aPageCount;
    }

    @Override
    public void onFinished(DownloadTask task) {
        // Any exception in the steps below, including XML parse failures, is caught, logged and
        // sets ERROR.
        try {
            downloadJob.removeListener(this);

            // An error is tracked and sets ERROR. If the task still reports a file path, the
            // parsing below still runs and can move the state on to LOADED.
            if (task.getError() != null) {
                Log.w("FolioReader", "ContentStackData.DownloadJob_Completed - exception: ", task.getError());

                String contentDownloadNetworkType = PPApplication.getInstance().getConnectionType();
                AnalyticsManager.getInstance().trackIssueAction(getFolio().getLoader(), task.getRemoteUrl(), contentDownloadNetworkType);
                setState(LoadState.ERROR);

                String failedUrl = task.getRemoteUrl();
            }

            String subfolioPath = task.getFilePath();

            if (subfolioPath != null) {
                // Completion is stored as 100, the scale on which Folio averages per-stack
                // progress.
                downloadedBytes = 100;

                File contentStackFile = new File(subfolioPath + "/Folio.xml");
                // The subfolio folder holds its own Folio.xml, which is parsed with the builder
                // that resolves external entities to nothing.
                Document document = Folio.newDocumentBuilder().parse(contentStackFile);

                // the subfolio may define its own target dimensions
                Element targetDimensionsElemnet = (Element)document.getElementsByTagName("targetDimensions").item(0);
                if (targetDimensionsElemnet != null) {
                    Element targetDimensionElement = (Element)targetDimensionsElemnet.getElementsByTagName("targetDimension").item(0);
                    assertCondition(targetDimensionElement != null);
                    if (targetDimensionElement != null) {
                        // Any attribute missing here falls back to the folio's dimensions, which
                        // the Folio getters return as min and max.
                        narrowDimension = XmlParser.getIntAttribute(targetDimensionElement, "narrowDimension", getFolio().getNarrowDimension());
                        wideDimension = XmlParser.getIntAttribute(targetDimensionElement, "wideDimension", getFolio().getWideDimension());
                    }
                }

                // Only the first contentStack element of the subfolio is parsed, using the same
                // parseContent as the manifest, which fills regions, assets and overlays.
                parseContent((Element)document.getElementsByTagName("contentStack").item(0));
                setState(LoadState.LOADED);
                Log.d("FolioReader", String.format("ContentStackData.DownloadJob_Completed - '%s' loaded", subfolioId));
            }

            // -- notify folio
            if (!task.isAlreadyExists()) {
                notifyListeners("DownloadProgress");
            } else {
                notifyListeners("AlreadyDownloaded");
            }

        } catch (Exception e) {
            Log.w("FolioReader", "ContentStackData.DownloadJob_Completed - exception: ", e);
            setState(LoadState.ERROR);
        }

        // The job is cleared only when the finishing task is the current one, so a newer job
        // started by retry is kept.
        if (task == downloadJob)
            downloadJob = null;
    }

    public SmoothScrollMode getSmoothScrolling() {
        return smoothScrolling;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        // This is the same list as getOverlays, and it is null before a parse finds overlays.
        // FolioItem's applyState and findById recurse through it.
        return overlays;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Uri getTableOfContents() {
        return tableOfContents;
    }

    public LoadState getState() {
        return state;
    }

    public void startDownload() {
        try {
            setState(LoadState.LOADING);
            // Example: a folio URI ".../Folio.xml" with subfolio "s 1" becomes ".../folio/s%201".
            // An enqueue failure is logged and sets ERROR.
            contentUri = Uri.parse(getFolio().getFolioUri().toString().replace("Folio.xml", "folio/" + Uri.encode(subfolioId)));
            downloadJob = PPApplication
                    .getInstance()
                    .getDownloadQueue()
                    .enqueueDownload(getFolio().getFolioUri(), contentUri, getFolio().getFolioDirectory() + "/" + itemId, this);
        }
        catch (Exception ex) {
            Log.w("FolioReader", String.format("ContentStackData.DownloadAsync - error while downloading '%s', ", subfolioId), ex);
            setState(LoadState.ERROR);
        }
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void cancelDownload() {
        // With no pending job, nothing happens.
        if (downloadJob != null) {
            PPApplication.getInstance().getDownloadQueue().moveToFront(downloadJob);
        }
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getSubfolioSize() {
        return subfolioSize;
    }

    public void retryIfFailed() {
        // Only a stack in ERROR is restarted; stacks that are LOADING or LOADED are left alone.
        if (getState() == LoadState.ERROR)
            startDownload();
    }

    public int getNarrowDimension() {
        return narrowDimension;
    }

    public int getWideDimension() {
        return wideDimension;
    }
}
