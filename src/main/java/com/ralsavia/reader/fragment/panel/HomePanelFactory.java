/*
 * Builds the ordered list of home-screen panels from configuration and turns each one into a
 * fragment. init reads numbered panel keys, resolves their URLs against the home folder or config
 * aliases, and fills the panel and section lists. getFragment and fragmentFor then pick a built-in
 * template by the URL's host, or fall back to the item's own fragment. Current pages and zoom
 * levels recorded by updatePanel feed the counting methods, which sum pages across a titled panel
 * and the untitled ones after it. A cache serves second-level navigation entries for the last
 * magazine id asked for.
 */
package com.ralsavia.reader.fragment.panel;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.fragment.panel.content.FilePanelFragment;
import com.ralsavia.reader.fragment.contentbox.PlaceholderContentFactory;
import com.ralsavia.reader.fragment.panel.gallery.AreaVideoPhotoPanel;
import com.ralsavia.reader.fragment.panel.gallery.M310Panel;
import com.ralsavia.reader.fragment.panel.gallery.M500Panel;
import com.ralsavia.reader.fragment.panel.gallery.PhotogalleryPanel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard2Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard4Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard6aPanel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard7Panel;
import com.ralsavia.reader.fragment.panel.layouts.M001Panel;
import com.ralsavia.reader.fragment.panel.layouts.M300Panel;
import com.ralsavia.reader.fragment.panel.layouts.Uo4xPanel;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.fragment.webpanel.WebPanelModel;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomePanelFactory {

    /**
     * Copy-on-write: each add or remove copies the backing array, and iteration works on a
     * snapshot. Order is configuration order plus any web panels inserted by addPanel.
     */
    private final List<ContentItem> panels = new CopyOnWriteArrayList<ContentItem>();
    /**
     * One section per titled panel, in configuration order, rebuilt by init.
     */
    private final List<PanelSection> sections = new ArrayList<PanelSection>();
    /**
     * Hosts of built-in templates; resolveUrl leaves ralsavia URLs with these hosts unresolved.
     */
    private final List<String> supportedTypes = new PanelTypeList(this);
    /**
     * Keyed by the index given to setPageCount, but getPageCount reads by position in ascending
     * key order. With keys 2 and 5 stored, getPageCount(1) returns the count for key 5.
     */
    private final SparseIntArray pageCounts = new SparseIntArray();
    /**
     * Result of the last getSecondLevelPanels call, reused while currentSecondLevel matches the
     * requested id.
     */
    private ArrayList<NavigationItem> secondLevelPanels = new ArrayList<NavigationItem>();
    private String currentSecondLevel;
    /**
     * Replaced by init; resolveUrl and getSecondLevelPanels read it.
     */
    private AppConfiguration config;
	
    public HomePanelFactory(AppConfiguration config) {
    	this.config = config;
    }
    
    public int size() {
        return panels.size();
    }

    public int getPageCount(int index) {
        return pageCounts.valueAt(index);
    }

    /**
     * Sums the current pages of each panel titled title before i, plus the untitled panels that
     * follow it, stopping at the next titled one. It then adds the zoom level of panel i. Example:
     * A(3), untitled(2), B(4), with target i=3 at zoom 1 and title A, gives 3 + 2 + 1 = 6. When
     * panels is non-empty, i must be below size or get throws.
     */
    public int countPagesBefore(int i, String title) {
        int count = 0;
        boolean countPages = false;
        for (int j = 0; j < i; ++j) {
        	ContentItem item = panels.get(j);
            String currentTitle = item.getTitle();
            if (countPages) {
                if (TextUtils.isEmpty(currentTitle)) {
                    count += item.getCurrentPage();
                } else {
                    countPages = false;
                }
            }
            // This runs after the stop check, so a later panel with the same title restarts
            // counting and adds its own page.
            if (!TextUtils.isEmpty(currentTitle) && currentTitle.equals(title)) {
                countPages = true;
                count = item.getCurrentPage() + count;
            }
        }
        // The zoom level holds the page position stored by updatePanel, acting as the offset
        // within panel i.
        if (!panels.isEmpty()) {
            count += this.panels.get(i).getZoomLevel();
        }
        return count;
    }

    /**
     * Returns the first panel whose URL equals url exactly, or -1. Panels with a null URL are
     * skipped.
     */
    public int indexOf(String url) {
        int i = -1;
        for (int j = 0; j < this.panels.size(); ++j) {
            String u = panels.get(j).getUrl();
            if (u == null || !u.equals(url)) {
                continue;
            }
            i = j;
            break;
        }
        return i;
    }

    public Fragment getFragment(int i, int position, boolean visible) {
        Fragment f;
        // An index at or past the end yields a placeholder with an error message instead of
        // throwing.
        if (i < this.panels.size()) {
            f = fragmentFor(position, panels.get(i), visible);
        } else {
            f = EmptyHomePanelFragment.lookupTrackId("Configuration Error");
        }
        return f;
    }

    public Fragment fragmentFor(int position, ContentItem item, boolean visible) {
        Fragment fragment = createPanelFragment(position, item, visible);
        // null means no built-in template matched the URL host, which includes every non-ralsavia
        // URL, so the item builds its own fragment.
        if (fragment == null) {
            fragment = item.createFragment(position, visible);
        }
        return fragment;
    }

    /**
     * Matches by section equality on the title and section strings, returning the first hit or
     * null.
     */
    public ContentItem findPanelBySection(PanelSection targetSection) {
    	ContentItem result = null;
        for (ContentItem item : this.panels) {
            PanelSection section = item.getSource();
            if (section != null && section.equals(targetSection)) {
            	result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Checks the template lists in a fixed order and takes the first list that contains the host.
     * A host present in two lists goes to the earlier one, and null comes back when none match.
     */
    private Fragment createPanelFragment(int pagePosition, ContentItem item, boolean visible) {
        FilePanelFragment panel = null;
        String type = extractHost(item.getUrl());
        if (Dashboard1Panel.pageNames.contains(type)) {
            panel = Dashboard1Panel.create(item, pagePosition, visible);
        } else if (Dashboard2Panel.pageNames.contains(type)) {
            panel = Dashboard2Panel.create(item, pagePosition, visible);
        } else if (Dashboard4Panel.pageNames.contains(type)) {
            panel = Dashboard4Panel.create(item, pagePosition, visible);
        } else if (Dashboard6aPanel.pageNames.contains(type)) {
            panel = Dashboard6aPanel.create(item, pagePosition, visible);
        } else if (Dashboard7Panel.pageNames.contains(type)) {
            panel = Dashboard7Panel.create(item, pagePosition, visible);
        } else if (AreaVideoPhotoPanel.pageNames.contains(type)) {
            panel = AreaVideoPhotoPanel.create(item, pagePosition, visible);
        } else if (M310Panel.pageNames.contains(type)) {
            panel = M310Panel.create(item, pagePosition, visible);
        } else if (PhotogalleryPanel.pageNames.contains(type)) {
            panel = PhotogalleryPanel.create(item, pagePosition, visible);
        } else if (M300Panel.pageNames.contains(type)) {
            panel = M300Panel.create(item, pagePosition, visible);
        } else if (M001Panel.pageNames.contains(type)) {
            // The same host maps to the layouts variant on tablets and to the gallery variant on
            // any other display type.
            if (PPApplication.getDisplayType() == DisplayType.DISPLAY_TABLET) {
                panel = M001Panel.create(item, pagePosition, visible);
            } else {
                panel = com.ralsavia.reader.fragment.panel.gallery.M001Panel.create(item, pagePosition, visible);
            }
        } else if (Uo4xPanel.pageNames.contains(type)) {
            panel = Uo4xPanel.create(item, pagePosition, visible);
        } else if (M500Panel.pageNames.contains(type)) {
            panel = M500Panel.create(item, pagePosition, visible);
        }
        return panel;
    }

    public void setPageCount(int i, int count) {
        // append acts like put when the key is not above all existing keys, so repeating an index
        // replaces its count.
        this.pageCounts.append(i, count);
    }

    /**
     * Stores pagePosition in the zoom-level slot; countPagesBefore later adds it as the offset
     * into that panel.
     */
    public void updatePanel(int pagePosition, int currentPage, int position) {
    	ContentItem item = panels.get(position);
        item.setCurrentPage(currentPage);
        item.setZoomLevel(pagePosition);
    }

    public void addPanel(WebPanelFragment fragment, int index) {
        WebPanelModel model = new WebPanelModel(fragment);
        // Inserts at index and shifts later panels; index must lie between 0 and size.
        // removeAddedPanels takes these models out again.
        this.panels.add(index, model);
    }

    /**
     * Rebuilds panels and sections from config, discarding all earlier entries, including web
     * panels added by addPanel.
     */
    public void init(AppConfiguration config) {
    	this.panels.clear();
        this.sections.clear();
        // Assigned before the loop because resolveUrl reads this.config.
        this.config = config;
        String homeFolder = PPUtilities.getHomeFolderPath();
        long startTime = System.currentTimeMillis();
        // index of the last panel that opened a named section
        int parentId = -1;
        // Scans newsstand-panel-1 through newsstand-panel-200. Gaps are allowed, since a missing
        // or empty URL just skips that number.
        for (int i = 1; i < 201; ++i) {
            final String prefix = "newsstand-panel-" + i;

            String url = config.getConfiguration(prefix + "-url");
            if (!TextUtils.isEmpty(url)) {
                String title = config.getConfiguration(prefix + "-name");
                String category = config.getConfiguration(prefix + "-section");
                String sectionTitle = config.getConfiguration(prefix + "-section-header-image");
                String image = config.getConfiguration(prefix + "-icon");
                PanelSection section = new PanelSection(this, title, category);
                // Every panel gets a section object, but only a titled panel is listed in sections
                // and becomes the parent of the untitled panels after it. Titled 1, untitled 2,
                // titled 3 give parent ids 1, 1, 3, and untitled panels before any titled one get
                // -1.
                if (!TextUtils.isEmpty(title)) {
                    this.sections.add(section);
                    parentId = i;
                }
                String resolvedUrl = this.resolveUrl(url);
                if (!TextUtils.isEmpty(image)) {
                    image = homeFolder + "/" + image.replace("file://", "");
                } else {
                    image = null;
                }
                ContentItem item = 
                		new ContentItem(title, sectionTitle, url, resolvedUrl, image, section, i, parentId);
                this.panels.add(item);
            }
        }
        // With no configured panels, a single Home panel pointing at index.html in the home folder
        // is added, so init always leaves at least one panel.
        if (panels.isEmpty()) {
        	String url = localFileUrl("index.html");
        	ContentItem item = new ContentItem("Home", "", "", url, "", new PanelSection(this, "Home", ""), 1, -1);
            this.panels.add(item);
        }
        PlaceholderContentFactory.loadPlaceholders(this.config);
        DebugUtils.debugLog("Readerly", "PPHomePanelFactory.init - end parsing panels: " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public List<PanelSection> getSections() {
        return this.sections;
    }

    /**
     * Same walk as countPagesBefore, but over all panels and without the zoom offset. A(3),
     * untitled(2), B(4) with title A gives 5.
     */
    public int countPagesFor(String title) {
        int count = 0;
        boolean countPages = false;
        for (ContentItem item : panels) {
            String currentTitle = item.getTitle();
            if (countPages) {
                if (TextUtils.isEmpty(currentTitle)) {
                    count += item.getCurrentPage();
                } else {
                    countPages = false;
                }
            }
            if (!TextUtils.isEmpty(currentTitle) && currentTitle.equals(title)) {
                count += item.getCurrentPage();
                countPages = true;
            }
        }
        return count;
    }

    public String getPanelName(int index) {
        // Out-of-range indexes give null, which the backward walks below treat like an empty title
        // and step past.
        return index > -1 && index < panels.size() ? panels.get(index).getTitle() : null;
    }

    public void removeAddedPanels() {
        // Models are gathered first and removed afterwards. remove drops the first equal element
        // for each one.
        List<WebPanelModel> removePanels = new ArrayList<WebPanelModel>();
        for (ContentItem panel : this.panels) {
            if (panel instanceof WebPanelModel) {
                removePanels.add((WebPanelModel) panel);
            }
        }
        if (!removePanels.isEmpty()) {
            for (WebPanelModel model : removePanels) {
                this.panels.remove(model);
            }
        }
    }

    /**
     * Returns the cached list itself when magazineId equals the last requested id, with two nulls
     * counting as equal. Otherwise it scans second-level-<lowercased id>-panel-0 through -200. An
     * empty id yields a new empty list, which is cached as well.
     */
    public ArrayList<NavigationItem> getSecondLevelPanels(String magazineId) {
        ArrayList<NavigationItem> panels = new ArrayList<NavigationItem>();
        if (TextUtils.equals(this.currentSecondLevel, magazineId)) {
            panels = secondLevelPanels;
        } else if (!TextUtils.isEmpty(magazineId)) {
            for (int i = 0; i < 201; ++i) {
                String prefix = "second-level-" + magazineId.toLowerCase() + "-panel-" + i;
                String url = config.getConfiguration(prefix + "-url");
                if (!TextUtils.isEmpty(url)) {
                    String name = config.getConfiguration(prefix + "-name");
                    String category = config.getConfiguration(prefix + "-section");
                    panels.add(new NavigationItem(category, name, url));
                }
            }
        }
        currentSecondLevel = magazineId;
        // The caller gets the cached instance, so any change it makes shows up on the next call
        // with the same id.
        secondLevelPanels = panels;
        return panels;
    }

    public String getPanelTarget(int index) {
        return index > -1 && index < panels.size() ? panels.get(index).getId() : null;
    }

    /**
     * Walks backward from fpos to the first non-empty title: titles A, "", "" with fpos 2 give A.
     * If none is found it returns the last name read, which may be empty or null.
     */
    public String findPreviousSection(int fpos) {
        String name = null;
        while (TextUtils.isEmpty(name) && fpos > -1) {
            name = getPanelName(fpos);
            --fpos;
        }
        return name;
    }

    /**
     * Returns the index where the backward walk stopped. If no titled panel exists at or below
     * fpos the walk ends at 0, and only a negative fpos gives -1. Example: titles "", A, "" with
     * fpos 2 return 1.
     */
    public int findPreviousIndex(int fpos) {
        String name = null;
        int index = -1;
        while (TextUtils.isEmpty(name) && fpos > -1) {
            name = getPanelName(fpos);
            index = fpos;
            --fpos;
        }
        return index;
    }

    /**
     * Only URLs with a scheme are rewritten; a scheme-less string comes back unchanged. For an
     * alias, a ralsavia value is resolved again, an http or https value is used as is, and
     * anything else becomes a file under the home folder.
     */
    private String resolveUrl(String url) {
        String type = extractHost(url);
        Uri uri = Uri.parse(url);
        String protocol = uri.getScheme();
        if (protocol != null) {
            if (protocol.equals("ralsavia")) {
                // Unsupported ralsavia hosts are aliases: they look up "<host>-url" in config and
                // resolve that value. A config value pointing back to the same alias would recurse
                // without end.
                if (!this.supportedTypes.contains(type)) {
                    String host = uri.getHost();
                    if (host != null) {
                        String configValue = config.getConfigurationWithDefault(host + "-url", "");
                        if (configValue.startsWith("ralsavia://")) {
                            url = resolveUrl(configValue);
                        } else if (!configValue.startsWith("http://") && !configValue.startsWith("https://")) {
                            configValue = configValue.replace("file://", "");
                            url = String.format("file://%s/%s", PPUtilities.getHomeFolderPath(), configValue);
                        } else {
                            url = configValue;
                        }
                    }
                }
            }
            if (url.startsWith("file://") && !url.startsWith("file:///")) {
                String fileName = url.replace("file://", "");
                url = String.format("file://%s/%s", PPUtilities.getHomeFolderPath(), fileName);
            }
        }
        return url;
    }

    private String localFileUrl(String fileName) {
        String url;
        if (fileName.startsWith("file://")) {
            fileName = fileName.replace("file://", "");
        }
        url = "file://" + PPUtilities.getHomeFolderPath() + "/" + fileName;
        return url;
    }

    /**
     * Returns the host only for the ralsavia scheme; any other scheme yields "". The host itself
     * may be null.
     */
    private String extractHost(String url) {
        Uri uri = Uri.parse(url);
        return "ralsavia".equals(uri.getScheme()) ? uri.getHost() : "";
    }
}
