/*
 * Represents one bookmarked page and renders it as a self-closing <Favorite> XML element. It is
 * built either from a publication name, issue name and page number, from which getUrl composes a
 * read URL, or from a read URL restored from storage. That URL is the favorite's identity in
 * FavoriteList and is written as UniqueId, with Title taken from publicationId and Subtitle from
 * issueId.
 */
package com.ralsavia.reader.model.favorite;

import com.ralsavia.reader.model.folio.XmlParser;

public class Favorite {

    private String publicationName;
    private String issueName;
    private int pageNumber;

    private final String publicationId;
    private final String issueId;

    private String imageUrl;
    private final String author;

    private String readUrl;

    public Favorite(String publicationName, String issueName, int pageNumber,
                    String publicationId, String issueId, String imageUrl, String author) {
        this.publicationName = publicationName;
        this.issueName = issueName;
        this.pageNumber = pageNumber;

        this.publicationId = publicationId;
        this.issueId = issueId;

        this.imageUrl = imageUrl;
        this.author = author;
    }

    /**
     * Restores a favorite from stored attributes. publicationName and issueName stay null and
     * pageNumber stays 0, so getTitle and getIssueId give null and getPageNumberText gives "000".
     */
    public Favorite(String readUrl, String publicationId, String issueId, String imageUrl,
                    String author) {
        this.readUrl = readUrl;

        this.publicationId = publicationId;
        this.issueId = issueId;

        this.imageUrl = imageUrl;
        this.author = author;
    }

    public String getTitle() {
        return publicationName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIssueId() {
        return issueName;
    }

    public String getUrl() {
        if (readUrl == null) {
            String pageNumberText = getPageNumberText();
            readUrl = String.format("ralsavia://read/%s/%s/%s",
                    publicationName, issueName, pageNumberText);
        }
        return readUrl;
    }

    public String getPageNumberText() {
        return String.format("%03d", pageNumber);
    }


    public String getPublicationId() {
        return publicationId;
    }

    public String getSubtitle() {
        return issueId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    // Escapes a value so it can be written inside an XML attribute
    private static String escapeXml(String value) {
        // & is replaced first so the & of entities added by the later replacements is not escaped
        // a second time. Double quotes are escaped because toString wraps each value in double
        // quotes.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Return a <Favorite> xml string
     */
    @Override
    public String toString() {

        // Each attribute, with a trailing space, is emitted only when isBlank rejects its value. A
        // favorite with just a URL gives <Favorite UniqueId="..." />, and one with no values gives
        // <Favorite />.
        String favUniqueIdStr = XmlParser.isBlank(getUrl()) ? "" :
                                String.format("UniqueId=\"%s\" ", escapeXml(getUrl()));
        String favTitleStr = XmlParser.isBlank(publicationId) ? "" :
                             String.format("Title=\"%s\" ", escapeXml(publicationId));
        String favSubtitleStr = XmlParser.isBlank(issueId) ? "" :
                                String.format("Subtitle=\"%s\" ", escapeXml(issueId));
        String favAuthorStr = XmlParser.isBlank(author) ? "" :
                              String.format("Author=\"%s\" ", escapeXml(author));
        String favImageStr = XmlParser.isBlank(imageUrl) ? "" :
                             String.format("ImageUrl=\"%s\" ", escapeXml(imageUrl));

        return String.format("<Favorite %s%s%s%s%s/>",
                favUniqueIdStr, favTitleStr, favSubtitleStr, favAuthorStr, favImageStr);
    }
}
