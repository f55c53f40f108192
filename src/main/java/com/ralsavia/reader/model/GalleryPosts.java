/*
 * Process-wide cache of one gallery post: the image items chosen for a target width, plus each
 * attachment's title and description. getGalleryPosts returns the cached items when the
 * publication and issue match, ignoring case. Otherwise it clears the items, starts an
 * asynchronous fetch and returns null, and the listener's onReady later signals that getImages
 * holds results. parsePost skips work when the same JSON text arrives again.
 */
package com.ralsavia.reader.model;

import android.util.Log;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryPosts {
    static final GalleryPosts INSTANCE = new GalleryPosts();
    private List<String> titles = new ArrayList<String>();
    private List<String> descriptions = new ArrayList<String>();

    /**
     * Set by GalleryLoadCallback only after a successful parse, so a failed fetch leaves the cache
     * treated as stale.
     */
    String publicationId = null;
    String issueId = null;
    ArrayList<Item> images = null;

    /**
     * Last JSON text parsed without error; identical text is not parsed again.
     */
    String lastJson = null;

    private GalleryPosts() {

    }

    private void loadPost(String url, String publicationId, String issueId, ImageLoadListener listener, int widthPixel) {
        ResourceCache.getInstance().getCachedUrlAsync(url,
                new GalleryLoadCallback(this, widthPixel, publicationId, issueId, listener));
    }

    /**
     * Of the large, medium, small and thumbnail sizes, picks the one whose width is closest to
     * widthPixel, keeping the earlier size on a tie. Example: widths 1024, 300, 150 and 75 with a
     * target of 400 pick medium (difference 100). Sizes that are missing or unreadable are
     * skipped; if none can be read, the item has an empty size and URL.
     */
    private void selectImage(JSONObject images, int widthPixel) {
        String url = "";
        String size = "";
        int minDiff = Integer.MAX_VALUE;
        String[] possibleImages = new String[] { "large", "medium", "small", "thumbnail"};

        for (int i = 0; i <possibleImages.length; i++) {
            try {
                JSONObject img = images.getJSONObject(possibleImages[i]);
                int width = img.getInt("width");
                String imageUrl = img.getString("url");

                if (Math.abs(width - widthPixel) < minDiff) {
                    minDiff = Math.abs(width - widthPixel);
                    url = imageUrl;

                    try {
                        size = possibleImages[i];
                    }
                    catch (Exception e) { }
                }
            } catch (Exception e) { }
        }

        this.images.add(new Item(this, size, url));
    }

    /**
     * Will parse post if necessary and return true if ok
     */
    boolean parsePost(String jsonFile, int widthPixel) {
        boolean result = true;

        // Parsing replaces all three lists with new ones, so lists obtained earlier keep the old
        // data.
        if (lastJson == null || lastJson.compareTo(jsonFile) != 0) {
            this.titles = new ArrayList<String>();
            this.descriptions = new ArrayList<String>();
            images = new ArrayList<Item>();

            try {
                // Find images
                JSONObject json = new JSONObject(jsonFile);
                JSONArray attachments = json.getJSONObject("post").getJSONArray("attachments");

                for (int i = 0; i < attachments.length(); i++) {
                    JSONObject attachment = attachments.getJSONObject(i);

                    // The image is added before the title and description are read, so an
                    // attachment missing either text keeps its image but adds no text, and the
                    // lists can then differ in length.
                    try {
                        JSONObject images = attachment.getJSONObject("images");
                        selectImage(images, widthPixel);

                        String desc = attachment.getString("description");
                        String title = attachment.getString("title");

                        this.descriptions.add(desc);
                        this.titles.add(title);
                    }
                    catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                Log.e("exception", "Exception", e);
                return false;
            }

            this.lastJson = jsonFile;
        }

        return result;
    }

    public static GalleryPosts getInstance() {
        return INSTANCE;
    }

    public ArrayList<Item> getGalleryPosts(String publicationId, String issueId, ImageLoadListener listener, int widthPixel) {
        ArrayList<Item> result;

        // A null stored id or a null images list forces a new fetch.
        if (this.publicationId == null || this.publicationId.compareToIgnoreCase(publicationId) != 0 ||
                this.issueId == null || this.issueId.compareToIgnoreCase(issueId) != 0 || images == null) {
            this.images = null;
            String url = "http://www.publisher.example/site/pubsgallery-post.php?publicationId={publicationId}&galleryId={issueId}";
            url = PPUtilities.replaceParameter(url, "{publicationId}", publicationId, true);
            url = PPUtilities.replaceParameter(url, "{issueId}", issueId, true);

            result = null;
            // Load the post
            loadPost(url, publicationId, issueId, listener, widthPixel);
        }
        else
            result = images;

        return result;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Fetches the given URL and keeps the stored publication and issue ids; it always returns
     * null, and results arrive through the listener.
     */
    public ArrayList<Item> loadGallery(String url, ImageLoadListener listener, int widthPixel) {
        loadPost(url, this.publicationId, this.issueId, listener, widthPixel);
        return null;
    }

    public ArrayList<Item> getImages() {
        return images;
    }
}
