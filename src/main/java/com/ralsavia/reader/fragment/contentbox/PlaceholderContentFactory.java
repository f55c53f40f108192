/*
 * Builds a static map from section names to placeholder slides out of numbered configuration
 * entries, keeping only entries whose link can be resolved. Each instance copies the list for its
 * section, or the "[default]" list if its section has none, and hands out random placeholders
 * without replacement until reload() copies the list again. loadPlaceholders must run before an
 * instance is created or reloaded, or the copy finds nothing.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaceholderContentFactory {
    /**
     * Shared by all instances and keyed by section names exactly as written in the configuration;
     * the map is never cleared.
     */
    private static final Map<String, List<ManifestSlide>> placeholdersBySection = new HashMap<String, List<ManifestSlide>>();

    private List<ManifestSlide> contentList = new CopyOnWriteArrayList<ManifestSlide>();

    private final String contentName;

    public PlaceholderContentFactory(String contentName) {
        this.contentName = contentName;
        reload();
    }

    private ManifestSlide pickRandom(List<ManifestSlide> list) {
        // The picked slide is removed, so each placeholder comes back at most once per reload; an
        // empty list would make nextInt throw, which getNewPlaceholder guards against.
        return list.remove(new Random().nextInt(list.size()));
    }

    public static void loadPlaceholders(AppConfiguration config) {
        // Numbering starts at 1 and stops at the first index missing sections or url, so with
        // entries 1, 2 and 4 entry 4 is never read; an entry with an unresolvable link is skipped
        // without ending the loop.
        int i = 1;
        boolean finished = false;
        while (!finished) {
            String sections = config.getConfiguration("newsstand-placeholder-" + i + "-sections");
            String url = config.getConfiguration("newsstand-placeholder-" + i + "-url");
            if (!TextUtils.isEmpty(sections) && !TextUtils.isEmpty(url)) {
                if (isLinkResolvable(url, config)) {
                    String imgPath = config.getConfiguration("newsstand-placeholder-" + i + "-image").replace("file://", "");
                    if (!imgPath.startsWith("/")) {
                        imgPath = "/" + imgPath;
                    }
                    String imgUrl = String.format("file://%s%s", PPUtilities.getHomeFolderPath(), imgPath);

                    // One slide object is shared by every section listed in the entry.
                    ManifestSlide content = new ManifestSlide("", "", imgUrl, "center", ItemType.PLACEHOLDER, "", "", url, false, false);
                    // Names are not trimmed, so "news, sport" registers "news" and " sport".
                    String[] sectionArray = sections.split(",");
                    for (String section : sectionArray) {
                        List<ManifestSlide> list = placeholdersBySection.get(section);
                        if (list == null) {
                            list = new CopyOnWriteArrayList<ManifestSlide>();
                            placeholdersBySection.put(section, list);
                        }
                        // Each call appends to the existing lists, so running loadPlaceholders
                        // twice duplicates the entries.
                        list.add(content);
                    }
                }
            } else {
                finished = true;
            }
            i++;
        }
    }

    private static boolean isLinkResolvable(String targetUrl, AppConfiguration config) {
        boolean isResolvable;
        if (!TextUtils.isEmpty(targetUrl)) {
            if (targetUrl.startsWith("ralsavia://")) {
                if (!targetUrl.startsWith("ralsavia://read")) {
                    // internal links are resolved through the "<host>-url" configuration entry
                    String targetConfigName = Uri.parse(targetUrl).getHost() + "-url";
                    isResolvable = isLinkResolvable(config.getConfiguration(targetConfigName), config);
                } else {
                    isResolvable = true;
                }
            } else {
                isResolvable = true;
            }
        } else {
            isResolvable = false;
        }

        return isResolvable;
    }

    public void reload() {
        // An empty name, or a name with neither its own list nor a default, leaves the current
        // list unchanged.
        if (!TextUtils.isEmpty(contentName)) {
            if (placeholdersBySection.containsKey(contentName)) {
                contentList = new CopyOnWriteArrayList<ManifestSlide>(placeholdersBySection.get(contentName));
            } else if (placeholdersBySection.containsKey("[default]")) {
                contentList = new CopyOnWriteArrayList<ManifestSlide>(placeholdersBySection.get("[default]"));
            }
        }
    }

    public ManifestSlide getNewPlaceholder() {
        ManifestSlide placeholder = null;
        // Returns null once the list is used up, until reload() fills it again.
        if (!contentList.isEmpty()) {
            placeholder = pickRandom(contentList);
            DebugUtils.debugLog("Ralsavia", "PlaceholderContentElementFactory.getNewPlaceholder - placeholder image url: " + placeholder.getImageUrl());
        }
        return placeholder;
    }
}
