package com.ralsavia.reader.model.cache;

import android.graphics.Rect;

import com.ralsavia.reader.model.AnchorPosition;
import com.ralsavia.reader.util.PPUtilities;

public final class MediaAnnotation {
    final String baseUrl = "http://video.example/tv/file/";
    private final Rect bounds;
    private final String url;
    private final String tag;
    private final int position;
    private final AnchorPosition kind;
    private final String subtitle;
    private final String caption;
    private final String description;
    private boolean enabled = true;

    MediaAnnotation(
        Rect bounds,
        String url,
        String description,
        String subtitle,
        String caption,
        String tag,
        int position,
        boolean visibility,
        AnchorPosition type) {

        this.bounds = bounds;
        this.position = position;
        // The URL is normalised once at construction, so getUrl and getMediaType both see the
        // ".mp4" form.
        this.url = normalizeUrl(url);
        this.description = description;
        this.subtitle = subtitle;
        this.caption = caption;
        this.enabled = visibility;
        this.kind = type;
        this.tag = tag;
    }

    /**
     * Converts a ".mpv" url on the video server into its ".mp4" form.
     *
     * @param url the url to normalize
     * @return the normalized url
     */
    private String normalizeUrl(String url) {
        if (url != null && url.startsWith(baseUrl) && url.endsWith(".mpv")) {
            // Keeps baseUrl plus the next 8 characters as the prefix, so it requires at least 8
            // characters after baseUrl or substring throws.
            String prefix = url.substring(0, baseUrl.length() + 8);
            // The last path segment without its 4-character ".mpv" extension; e.g. ".../clip.mpv"
            // gives "clip", then joined as prefix + "clip.mp4".
            String suffix = url.substring(url.lastIndexOf("/") + 1, url.length() - 4);
            return String.format("%s%s.mp4", prefix, suffix); 
        }
        return url;
    }

    /**
     * @return The bounds of the annotation in the page.
     */
    public Rect getBounds() {
        return bounds;
    }

    /**
     * @return The media URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The media caption.
     */
    public String getCaption() {
        return caption;
    }

    /**
     * @return The order of annotation show
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return The show status of single annotation
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the annotation type
     */
    public AnchorPosition getKind() {
        return kind;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns an empty string when the URL matches none of the video, gallery or audio checks;
     * video is tested first.
     */
    public String getMediaType() {
        String type = "";
        if (PPUtilities.isVideoUrl(url)) {
            type = "video";
        } else if (PPUtilities.isGalleryUrl(url)) {
            type = "gallery";
        } else if (PPUtilities.isAudioUrl(url)) {
            type = "audio";
        }

        return type;
    }

    @Override
    public String toString() {
        String text = "PPAnnotation - V='%s' U='%s' M='%s' T='%s'";
        // Throws if bounds is null, since bounds is not checked before use.
        return String.format(text, bounds.toString(), url, caption, subtitle);
    }
}
